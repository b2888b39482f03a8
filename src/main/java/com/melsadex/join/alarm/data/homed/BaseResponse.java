/*
 * Result code and message fields inherited by the extending response classes.
 */
package com.melsadex.join.alarm.data.homed;

import java.io.Serializable;

public class BaseResponse  implements Serializable{
    /**
     * ret : 0
     * message : 请求成功
     */
	public String message;
	
	public int ret;
	
	public String ret_msg;


}
