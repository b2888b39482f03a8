/*
 * Stand-in for the vendor fork's LengthLimitedInputStream (a vendor addition): reads at most length
 * bytes of a stream, so a response body ends at its Content-Length on a kept-alive connection. With
 * failOnShort, a stream that ends before length bytes throws EOFException instead of ending.
 */
package com.google.android.exoplayer.util;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LengthLimitedInputStream extends FilterInputStream {
    private long remaining;
    private final boolean failOnShort;

    public LengthLimitedInputStream(InputStream in, long length, boolean failOnShort) {
        super(in);
        this.remaining = length;
        this.failOnShort = failOnShort;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) return -1;
        int b = in.read();
        if (b >= 0) remaining--;
        else if (failOnShort) throw new EOFException();
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) return -1;
        int n = in.read(buffer, offset, (int) Math.min(length, remaining));
        if (n > 0) remaining -= n;
        else if (n < 0 && failOnShort) throw new EOFException();
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(Math.min(n, remaining));
        remaining -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }
}
