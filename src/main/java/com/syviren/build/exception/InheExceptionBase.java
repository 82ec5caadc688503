/*
 * Unchecked exception carrying an integer error code; code 7 gives the message "error 7".
 */
package com.syviren.build.exception;

public class InheExceptionBase extends RuntimeException {
    private final int errorCode;

    public InheExceptionBase(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
