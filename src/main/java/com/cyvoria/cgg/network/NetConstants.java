/*
 * Shared string constants for the network layer: request header names with a fixed user-agent
 * value, and server message markers, one of which RxCodeProcessor searches response bodies for.
 */
package com.cyvoria.cgg.network;

public class NetConstants {
    public static final String USER_AGENT = "user-agent";

    public static final String USER_AGENT_VALUE = "okHttp/3.5.0(java8)";

    public static final String AUTHORIZATION = "Authorization";

    public static final String INVALID_RECORD = "invalidRecord";

    public static final String NO_SUCH_EMPLOYMENT = "noSuchEmployment";

    public static final String ENTERPRISE_COMPANY_ONLY = "enterpriseCompanyOnly";
}
