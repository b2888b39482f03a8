/* Stand-in for OkGo 3's CacheMode: no cache is kept, so both modes go to the network. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
