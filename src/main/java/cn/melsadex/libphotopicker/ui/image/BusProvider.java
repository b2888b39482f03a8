/*
 * Holds one static Otto event bus shared by every caller.
 */
package cn.melsadex.libphotopicker.ui.image;

import com.squareup.otto.Bus;

public class BusProvider {

    public final static Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
