/*
 * Checked exception pairing a server error code with its text; the message joins them, so code 3
 * with "busy" gives "busy_3".
 */
package com.melsadex.join.homed.listener.api;

public class ApiException extends Exception {

    private int errorCode;
    private String errorMsg;

    public ApiException(int errorCode, String errorMsg) {
        super(errorMsg + "_" + errorCode);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
