/*
 * Stand-in for the vendor fork's a.i (ExoPlayer r1 VideoFormatSelectorUtil): with no decoders to ask,
 * every variant is selected.
 */
package com.google.android.exoplayer.a;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;

import java.util.List;

public final class i {
    public static int[] a(Context context, List<?> formats, String[] allowedContainerMimeTypes, boolean filterHdFormats)
            throws MediaCodecUtil.DecoderQueryException {
        int[] indices = new int[formats.size()];
        for (int k = 0; k < indices.length; k++) indices[k] = k;
        return indices;
    }
}
