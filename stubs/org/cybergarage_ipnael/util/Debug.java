/* Stand-in for the renamed UPnP library's debug switch, Debug: enabled turns its logging on. */
package org.cybergarage_ipnael.util;

public class Debug {
    public static boolean enabled = false;
}
