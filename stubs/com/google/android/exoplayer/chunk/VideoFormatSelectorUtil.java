/*
 * Stand-in for ExoPlayer r1's VideoFormatSelectorUtil (vendor fork, not served): with no decoders to ask,
 * every variant is selected.
 */
package com.google.android.exoplayer.chunk;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;

import java.util.List;

public final class VideoFormatSelectorUtil {
    public static int[] selectVideoFormatsForDefaultDisplay(Context context, List<?> formats, String[] allowedContainerMimeTypes, boolean filterHdFormats)
            throws MediaCodecUtil.DecoderQueryException {
        int[] indices = new int[formats.size()];
        for (int k = 0; k < indices.length; k++) indices[k] = k;
        return indices;
    }
}
