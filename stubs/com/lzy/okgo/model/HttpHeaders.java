/* Stand-in for OkGo 3's HttpHeaders: headers sent with every request. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }

    public void clear() {
        headersMap.clear();
    }

    public Map<String, String> getHeaders() {
        return headersMap;
    }
}
