/*
 * Holds labelled groups; MessageGroup is non-static, so each instance needs an enclosing
 * MessageGroupList.
 */
package com.melsadex.join.homed.mobile.message;

import java.util.List;

public class MessageGroupList  {
	
	public List<MessageGroup> items;

       public class MessageGroup {
              public String  label;
              public int  offset;  //起始索引
              public int  length;   //长度

       }
}
