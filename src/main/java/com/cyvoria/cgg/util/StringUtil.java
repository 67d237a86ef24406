/*
 * Null and zero-length strings both count as empty, while a whitespace-only string such as " "
 * does not.
 */
package com.cyvoria.cgg.util;

/**
 * description:判断字符串是否为空的工具类
 */

public class StringUtil {

    public static boolean isEmpty(String value){
        if(value == null){
            return true;
        }
        return value.isEmpty();
    }

}
