package com.melsadex.join.homed.share;

public class WeiboShareManager {
}
