package com.melsadex.join.homed.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.util.LengthLimitedInputStream;
import com.google.android.exoplayer.util.Md5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

public class HomedDataSource {
    private static final String TAG = "Exo-HomedDataSource";
    public static int bufferSize = 128 * 1024; // 128KB
    private final static AtomicReference<byte[]> bufferPool = new AtomicReference<>();
    Socket socket;
    InputStream inputStream;
    SocketAddress localAddress;
    private long bytesRead;
    private long bytesSkipped;
    private long contentLength;
    private long bytesToSkip;
    private boolean opened;
    private int receiveBufferSize = bufferSize;
    Map<String, List<String>> requestHeaders = new HashMap<>();
    Map<String, List<String>> responseHeaders = new HashMap<>();
    String currentUrl;
    String remoteIp;
    int remotePort;
    Thread authThread;
    int openCount = 0;
    RequestSpec requestSpec;
    final String authKey = "<AUTH_KEY>";

    public static class RequestSpec {
        public Uri uri;
        public byte[] httpBody;
        public long position;
        public int length = -1;
        public Long rangeTime;

        @Override
        public boolean equals(Object o) {
            if (o instanceof RequestSpec) {
                RequestSpec other = (RequestSpec)o;
                return equalsSafe(uri, other.uri) && equalsSafe(rangeTime, other.rangeTime);
            }
            return super.equals(o);
        }
    }

    /**
     * Find end of http request header, pattern \r\n\r\n
     */
    static public int findHeaderEnd(final byte[] b, final int length) {
        int i = 0;
        while (i + 3 < length) {
            if (b[i] == '\r' && b[i + 1] == '\n' && b[i + 2] == '\r' && b[i + 3] == '\n') {
                return i + 4;
            }
            i++;
        }
        return 0;
    }

    private static URL resolveRedirect(URL url, String location) throws MalformedURLException, ProtocolException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        URL result = new URL(url, location);
        String protocol = result.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }
        return result;
    }

    static void readHeaders(BufferedReader reader, Map<String, List<String>> headers) {
        try {
            boolean firstLine = false;
            while (!firstLine) {
                String line = reader.readLine(); //should be first line, HTTP/1.0 200 OK
                if (line == null) {
                    return;
                }
                StringTokenizer st = new StringTokenizer(line);
                String resp = st.nextToken();
                if (!resp.toLowerCase().startsWith("http")) {
                    continue;
                }
                String code = st.nextToken();
                // Add the response codes to the response headers.
                List<String> values = new ArrayList<String>();
                values.add(resp);
                values.add(code);
                values.add(line.substring(resp.length()).trim());

                headers.put("0", values);
                Log.d(TAG, line);
                firstLine = true;
            }
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (line.trim().length() > 0) {
                    Log.d(TAG, line);
                    int p = line.indexOf(':');
                    if (p >= 0) {
                        String name = line.substring(0, p).trim().toLowerCase(Locale.US);
                        String value = line.substring(p + 1).trim();
                        List<String> values = new ArrayList<String>();
                        values.add(value);
                        headers.put(name, values);
                    }
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeLine(Writer writer, String string) throws IOException {
        Log.d(TAG, "  " + string);
        writer.write(string);
    }

    private void writeRequest(OutputStream os, URL url, byte[] httpBody, long position, long length, Long rangeTime) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));

        String path = url.getPath();
        String query = url.getQuery();
        writeLine(writer, "GET " + (query != null ? path + "?" + query : path) + " HTTP/1.1\r\n");
        writeLine(writer, "Host: " + url.getHost()  + ":" + getUrlPort(url) + "\r\n");

        //Request headers
        setRequestHeaderIfAbsent("Accept", "*/*");
        String range = "bytes=" + position + "-";
        if (length != -1) {
            range += (position + length - 1);
        }
        setRequestHeader("Range", range);
        if (isLiveTransfer()) {
            removeRequestHeader("RangeTime");
        } else {
            if (rangeTime != null) {
                setRequestHeader("RangeTime", "" + rangeTime);
            }
            if (position == 0 && getResponseCode() == HttpURLConnection.HTTP_OK) {
                setRequestHeaderIfAbsent("RangeTime", "0");
            }
        }
        setRequestHeaderIfAbsent("Accept-language", "zh-cn");
        setRequestHeaderIfAbsent("Accept-Encoding", "gzip, deflate");
        setRequestHeaderIfAbsent("User-Agent", "IPANEL AVPLAYER");
        setRequestHeaderIfAbsent("Pragma", "no-cache");
        setRequestHeaderIfAbsent("Cache-Control", "no-cache");
        setRequestHeaderIfAbsent("Connection", "Keep-Alive");
        setRequestHeaderIfAbsent("Proxy-Connection", "Keep-Alive");

        // request headers
        for (Map.Entry<String, List<String>> headerField : requestHeaders.entrySet()) {
            String key = headerField.getKey();
            List<String> values = headerField.getValue();
            if (key == null || values == null || values.size() <= 0) {
                continue;
            }
            StringBuffer v = new StringBuffer();
            v.append(key).append(": ");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    v.append(", ");
                }
                v.append(values.get(i));
            }
            v.append("\r\n");
            writeLine(writer, v.toString());
        }

        // end of http request headers
        writeLine(writer, "\r\n");
        // no httpbody
        writer.flush();
    }

    public static final void closeQuietly(Object x) {
        if (x == null) {
            return;
        }
        try {
            if (x instanceof Closeable) {
                ((Closeable)x).close();
            } else if (x instanceof Socket) {
                ((Socket)x).close();
            } else if (x instanceof ServerSocket) {
                ((ServerSocket)x).close();
            } else {
                throw new IllegalArgumentException("Unknown object to close");
            }
        } catch (IOException e) {
        }
    }

    void disconnect() {
        closeQuietly(inputStream);
        socket = null;
        inputStream = null;
        localAddress = null;
    }

    private void makeConnection(URL url, byte[] httpBody, long position, long length, Long rangeTime) throws IOException {
        Log.d(TAG, "makeConnection url=" + url + ", position=" + position + ", rangeTime=" + rangeTime);
        Socket soc = socket;
        if (soc == null) {
            soc = new Socket();
            soc.setReceiveBufferSize(receiveBufferSize);
            InetAddress inetAddr = InetAddress.getByName(url.getHost());
            String ip = inetAddr.getHostAddress();

            int port = getUrlPort(url);
            Log.d(TAG,"host=" + url.getHost() + ", ip=" + ip + ", port=" + port);
            SocketAddress sockAddr = new InetSocketAddress(ip, port);
            soc.setSoTimeout(30 * 1000);
            soc.connect(sockAddr, 5 * 1000);
            localAddress = soc.getLocalSocketAddress();
            Log.d(TAG, "socket connected " + localAddress + ", remote=" + soc.getRemoteSocketAddress()+", reuse=" + soc.getReuseAddress());
            remoteIp = ip;
            remotePort = port;
        }

        OutputStream ros = soc.getOutputStream();
        writeRequest(ros, url, httpBody, position, length, rangeTime);
        Log.d(TAG, "header writed done");

        InputStream ris = soc.getInputStream();
        inputStream = prepareResponseStream(ris);
        Log.d(TAG, "parse resposne header done");
        // At this point, response body is in coming from socket inputStream
        // Response Headers saved in responseHeaders
        currentUrl = replaceAuthority(url.toString(), "" + remoteIp  + ":" + remotePort);
        String random = getResponseHeader("AuthRandomS");
        if (!TextUtils.isEmpty(random) && random.length() > 5) {
            String authTime = getResponseHeader("AuthTime");
            String authSN = getResponseHeader("HttpSN");
            startAuthorization(currentUrl, authTime, random, authSN);
        }
        currentUrl = url.toString();
    }

    static boolean equalsSafe(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    private long connectWithRedirects(RequestSpec requestSpec) throws IOException {
        URL url = new URL(currentUrl != null ? currentUrl :requestSpec.uri.toString());
        byte[] httpBody = requestSpec.httpBody;
        long position = requestSpec.position;
        long length = requestSpec.length;
        Long rangeTime = requestSpec.rangeTime;

        // handle redirects:
        // 300, 301, 302, 303: method changes to GET if orignally POST and location header set
        // 307, 308: method not changed and location header set
        int redirectionCount = 0;
        while (redirectionCount <= 20) {
            makeConnection(url, httpBody, position, length, rangeTime);
            int code = getResponseCode();
            boolean redirect = (code == HttpURLConnection.HTTP_MULT_CHOICE || code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER
                    || ((httpBody == null) && // for socket, post body is not handled, so cannot redirect
                    (code == 307 /* TEMPORARY_REDIRECT */ || code == 308 /* PERMANENT_REDIRECT */)));
            if (!redirect) {
                return getContentLength();
            }

            // if status require GET, use GET with no http request body
            if (httpBody != null) {
                httpBody = null;
            }
            String location = getResponseHeader("Location");
            disconnect();
            url = resolveRedirect(url, location);
            redirectionCount++;
        }
        throw new NoRouteToHostException("Too many redirects: " + (redirectionCount + 1));
    }

    private String getResponseHeader(String key) {
        List<String> list = responseHeaders.get(key.toLowerCase());
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    private long getContentLength() {
        String str = getResponseHeader("content-length");
        try {
            Long.parseLong(str);
        } catch (Exception e) {

        }
        return -1;
    }

    private boolean isLiveTransfer() {
        return "live".equalsIgnoreCase(getResponseHeader("iPanel-Transfer-Type"));
    }

    public static String replaceAuthority(String url, String authority) {
        try {
            URI uriOld = new URI(url);
            URI uriNew = new URI(uriOld.getScheme().toLowerCase(Locale.US), authority, uriOld.getPath(), uriOld.getQuery(), uriOld.getFragment());
            return uriNew.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;

    }

    private void disconnectOnError() {
        disconnect();
    }

    public int getUrlPort(URL url) {
        int urlPort = url.getPort();
        if (urlPort == -1) {
            urlPort = url.getDefaultPort();
        }
        if (urlPort == -1) {
            urlPort = 80;
        }
        return urlPort;
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (contentLength != -1) {
            long bytesRemaining = contentLength - bytesRead;
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        if (readLength == 0) {
            // We've read all of the requested data.
            return -1;
        }

        int read = inputStream.read(buffer, offset, readLength);
        if (read == -1) {
            if (contentLength != -1 && contentLength != bytesRead) {
                // The server closed the connection having not sent sufficient data.
                throw new EOFException();
            }
            return -1;
        }

        bytesRead += read;
        return read;

    }

    /**
     * Attempts to skip the pending bytes in full.
     *
     * @throws InterruptedIOException If the thread is interrupted during the operation.
     * @throws EOFException If the end of the input stream is reached before the bytes are skipped.
     */
    private void skipPending() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }

        // Acquire the shared skip buffer.
        byte[] skipBuffer = bufferPool.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[4096];
        }

        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read = inputStream.read(skipBuffer, 0, readLength);
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
        }

        // Release the shared skip buffer.
        bufferPool.set(skipBuffer);
    }

    public long open(RequestSpec requestSpec) throws IOException {
        openCount++;
        this.requestSpec = requestSpec;

        bytesRead = 0;
        bytesSkipped = 0;

        try {
            connectWithRedirects(requestSpec);
        } catch (IOException e) {
            Log.w(TAG, e);
            disconnect();
            throw new IOException("Unable to connect to " + requestSpec.uri.toString(), e);
        }

        // Check for a valid response code.
        int responseCode = getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            disconnectOnError();
            throw new IOException("invalid resposne code " + responseCode);
        }

        bytesToSkip = 0;

        long contentLength = getContentLength();
        this.contentLength = requestSpec.length != -1 ? requestSpec.length
                : contentLength != -1 ? (contentLength - bytesToSkip)
                : -1;

        opened = true;

        return this.contentLength;
    }

    /**
     * Reads up to {@code length} bytes of data and stores them into {@code buffer}, starting at index {@code offset}.
     * <p>
     * This method blocks until at least one byte of data can be read, the end of the opened range is
     * detected, or an exception is thrown.
     *
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        skipPending();
        return readInternal(buffer, offset, readLength);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public InputStream prepareResponseStream(InputStream ris) throws IOException {
        PushbackInputStream pis = new PushbackInputStream(ris, 8192);
        byte[] bufferHeader = new byte[8192];
        int len = pis.read(bufferHeader, 0, bufferHeader.length);
        int headerLen = 0;
        int bodyOffset = 0;
        while (len > 0) {
            headerLen += len;
            bodyOffset = findHeaderEnd(bufferHeader, headerLen);
            if (bodyOffset > 0) {
                break;
            }
            len = pis.read(bufferHeader, headerLen, 8192 - headerLen);
        }
        if (bodyOffset < headerLen) {
            pis.unread(bufferHeader, bodyOffset, headerLen - bodyOffset);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bufferHeader, 0, headerLen)));
        responseHeaders.clear();
        readHeaders(reader, responseHeaders);

        String str = getResponseHeader("Content-Length");
        if (!TextUtils.isEmpty(str)) {
            try {
                long contentLength = Long.parseLong(str);
                if (contentLength > 0 && contentLength < 100 * 1000 * 1000) {
                    return new LengthLimitedInputStream(pis, contentLength, false);
                }
            } catch (Exception e) {

            }
        }
        return pis;
    }

    public void removeRequestHeader(String key) {
        requestHeaders.remove(key);
    }

    public void setRequestHeader(String key, String value) {
        List<String> list = new ArrayList<>();
        list.add(value);
        requestHeaders.put(key, list);
    }

    // 1. sleep auth time
    // 2. make a new http request with auth_token
    public void startAuthorization(final String url, final String authTime, final String authRandomS, final String httpSN) {
        Log.d(TAG, "doAuthorization random=" + authRandomS + ", sn=" + httpSN);

        authThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(Long.parseLong(authTime) * 1000l);    // sleep for auth time seconds
                    String authToken = Md5Util.md5Hex(authKey + authRandomS);
                    String authUrl = url + "&authtoken=" + authToken + "&httpsn=" + httpSN;
                    Log.d(TAG, "authUrl = " + url);
                    HttpURLConnection conn = (HttpURLConnection)new URL(authUrl).openConnection();
                    conn.connect();

                    Log.d(TAG, "auth resp = " + conn.getResponseMessage());
                } catch (Exception e) {

                }
            }
        };
        authThread.start();
    }

    public void close() throws IOException {
        Log.d(TAG, "close");
        closeQuietly(inputStream);
        if (authThread != null) {
            Log.d(TAG, "interrupt auth");
            authThread.interrupt();
            authThread = null;
        }
        socket = null;
        if (opened) {
            opened = false;
        }
    }


    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    void setRequestHeaderIfAbsent(String key, String value) {
        if (!requestHeaders.containsKey(key)) {
            setRequestHeader(key, value);
        }
    }

    public int getResponseCode() {
        List<String> list = responseHeaders.get("0");
        if (list != null && list.size() > 2) {
            return Integer.parseInt(list.get(1));
        }
        return 0;
    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }
}
