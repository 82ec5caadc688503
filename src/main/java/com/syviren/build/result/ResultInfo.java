package com.syviren.build.result;

/**
 * Reply of an endpoint: code 0 with data on success, else an error code and its message.
 */
public class ResultInfo {
    private int code;
    private String message;
    private Object data;

    public ResultInfo(Object data) {
        this.data = data;
    }

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
