/*
 * Gson fills this through its private fields, since there are no setters; a missing field reads as
 * 0 or null.
 */
package com.garsavik.dmm.api;

/**
 * The server's answer: code 200 is success, msg tells why otherwise, data is the payload
 * (Gson reads an object there as a map, and its numbers as doubles).
 */
public class AppResponse {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
