/* Stand-in for the renamed UPnP library's debug switch (shortened name): b turns its logging on. */
package org.cybergarage_ipnael.util;

public class a {
    public static boolean b = false;
}
