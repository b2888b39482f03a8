/*
 * Holds one Otto Bus shared by all callers in the process.
 */
package cn.melsadex.dlna.util;

import com.squareup.otto.Bus;

/**
 * 提供通信的总线对象 Otto相关帮助类。
 */
public class BusProvider {
    private static final Bus bus = new Bus();

    public static Bus getBus(){
        return bus;
    }
}
