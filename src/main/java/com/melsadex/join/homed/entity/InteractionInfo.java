package com.melsadex.join.homed.entity;

/**
 * Push or cast message. The codes follow the field comments; content holds the text body.
 */
public class InteractionInfo extends BaseResponse {
	public int platform;//1：Android平台 2:ios 3:express 4:java 5:廉价java
	public int apptype;//投屏app类型 1:media投屏
	public int type_id;//跳转类型 0 通知栏点击 1 获取link_url跳转
	public String title;
	public String desc;
	public Content content;
	public class Content
	{
		public String text;
	}
}
