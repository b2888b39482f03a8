/* Stand-in for the Weibo SDK's WeiboMultiMessage: text, picture and link card of one share. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
