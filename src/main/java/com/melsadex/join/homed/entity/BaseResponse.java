/*
 * Base reply type that the list and detail replies extend, holding the result code, two message
 * strings and three update_* strings.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private static final long serialVersionUID = -4474244910778049558L;
    public int ret;
    public String message;
    public String ret_msg;
    public String update_start_time;
    public String update_end_time;
    public String update_title;

    public int getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    /**
     * An int field left unset stays 0, so a reply lacking ret also counts as success.
     */
    public boolean isSuccess() {
        return ret == 0;
    }
}
