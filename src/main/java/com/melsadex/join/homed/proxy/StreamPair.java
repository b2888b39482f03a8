package com.melsadex.join.homed.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A connected pipe: what the pump writes to the output stream is read from the input stream by
 * the proxy's response, through a buffer of the given size.
 */
public class StreamPair {
    private final PipedInputStream inputStream;
    private final PipedOutputStream outputStream;

    public StreamPair(int bufferSize) throws IOException {
        inputStream = new PipedInputStream(bufferSize);
        outputStream = new PipedOutputStream(inputStream);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
