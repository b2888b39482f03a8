/* Stand-in for the renamed UPnP library's lists of the local media server's files (shortened names): a the files, b their thumbnails. */
package org.cybergarage_ipnael.upnp.std.av.server.b.a;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final List<String> a = new ArrayList<>();
    public static final List<String> b = new ArrayList<>();
}
