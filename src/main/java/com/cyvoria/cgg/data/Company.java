/*
 * Holds a company's name, encoded logo string, user name and cwsManager flag as plain mutable
 * fields. The strings start empty and the flag false, so a getter returns null only after its
 * setter was given null.
 */
package com.cyvoria.cgg.data;

public class Company {
    private String name = "";
    private String encodedLogo = "";
    private String userName = "";
    private boolean cwsManager = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncodedLogo() {
        return encodedLogo;
    }

    public void setEncodedLogo(String encodedLogo) {
        this.encodedLogo = encodedLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isCwsManager() {
        return cwsManager;
    }

    public void setCwsManager(boolean cwsManager) {
        this.cwsManager = cwsManager;
    }
}
