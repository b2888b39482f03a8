package cn.melsadex.android.net.cache;

/**
 * The server answered with an HTTP status other than 2xx; code() is that status.
 */
public class HttpCodeException extends Exception {
    private final int code;

    public HttpCodeException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
