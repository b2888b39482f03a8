/*
 * Builds renderers synchronously for a stream that is not HLS. A single ExtractorSampleSource,
 * read through a DefaultUriDataSource, feeds a video, an audio and a text renderer, which go to
 * DemoPlayer.onRenderers together with the bandwidth meter. Because the work finishes inside
 * buildRenderers, cancel has nothing to stop. Entries of the header map are set as request
 * properties on the HttpDataSource that the factory returns for getDataSource(null).
 */
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.HttpDataSource;

import java.util.Map;

/**
 * A {@link DemoPlayer.RendererBuilder} for progressive playbacks using
 * {@link ExtractorSampleSource}.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    /**
     * May be null. setDataSource(Context, Uri) and setDataSource(String) both pass null.
     */
    private final Map<String, String> headers ;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.headers = headers ;
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        DefaultAllocator allocator = new DefaultAllocator(65536);
        // The meter reports to the player through the player's main handler. The same meter is
        // passed to onRenderers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), player);
        DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        com.google.android.exoplayer.upstream.DataSource dataSource = dataSourceFactory.getDataSource((String)null);
        // Headers apply only when the factory returns an HttpDataSource. A null map adds none.
        if(dataSource instanceof HttpDataSource && headers != null) {
            HttpDataSource httpDataSource = (HttpDataSource) dataSource ;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpDataSource.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // The sample source receives the factory, not the dataSource whose headers were set above.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSourceFactory, allocator,
                16777216);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, 1, 5000L, player.getMainHandler(),
                player, 50);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true,
                player.getMainHandler(), player, com.google.android.exoplayer.audio.AudioCapabilities.getCapabilities(context));
        com.google.android.exoplayer.text.TextTrackRenderer textRenderer = new com.google.android.exoplayer.text.TextTrackRenderer(sampleSource, player, player.getMainHandler().getLooper());

        // Slots 0 to 2 hold video, audio and text. Slot 3 stays null.
        com.google.android.exoplayer.TrackRenderer[] players = new TrackRenderer[4];
        players[0] = videoRenderer;
        players[1] = audioRenderer;
        players[2] = textRenderer;
        player.onRenderers(players, bandwidthMeter);
    }
}
