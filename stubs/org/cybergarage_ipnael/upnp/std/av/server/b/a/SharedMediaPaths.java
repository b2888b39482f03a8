/* Stand-in for the renamed UPnP library's lists of the local media server's files: videoPaths the files, coverPaths their thumbnails. */
package org.cybergarage_ipnael.upnp.std.av.server.b.a;

import java.util.ArrayList;
import java.util.List;

public class SharedMediaPaths {
    public static final List<String> videoPaths = new ArrayList<>();
    public static final List<String> coverPaths = new ArrayList<>();
}
