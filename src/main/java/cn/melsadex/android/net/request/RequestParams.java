package cn.melsadex.android.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name/value parameters of one API call, kept in the order they were put. JSONApiHelper sends
 * them as the query string, PostRequest2 as a form body.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public String get(String key) {
        return params.get(key);
    }

    /** key=value pairs joined by '&', each part URL-encoded in UTF-8. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The url with these parameters added to its query string. */
    public String appendTo(String url) {
        if (params.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + toQueryString();
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
