package com.melsadex.join.homed;

public class OnLineDeviceHelper {
}
