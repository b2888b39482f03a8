/*
 * Builds HLS renderers asynchronously. buildRenderers starts a single playlist load, and its
 * callback on the player's main looper creates one HlsSampleSource and four renderers over it,
 * then passes them to DemoPlayer.onRenderers. A load error or a failed variant selection goes to
 * onRenderersError instead. Each build has its own AsyncRendererBuilder, whose cancelled flag, set
 * through cancel, makes any late callback do nothing.
 */
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

/**
 * A {@link DemoPlayer.RendererBuilder} for HLS.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String manifestUrl;

    /**
     * Builder of the latest build. It is null before the first build and after cancel.
     */
    private AsyncRendererBuilder callback;

    public HlsRendererBuilder(Context context, String userAgent, String manifestUrl) {
        this.context = context;
        this.userAgent = userAgent;
        this.manifestUrl = manifestUrl;
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        // Each build starts a fresh playlist fetch. cancel() cancels only the one stored last.
        callback = new AsyncRendererBuilder(context, userAgent, manifestUrl, player);
        callback.init();
    }

    private static final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<HlsPlaylist> {

        private final Context context;
        private final String userAgent;
        private final String manifestUrl;
        private final DemoPlayer player;
        private final ManifestFetcher<HlsPlaylist> manifestFetcher;

        /**
         * Checked at the start of both callbacks. Once it is true, nothing from this build reaches
         * the player.
         */
        private boolean cancelled;

        public AsyncRendererBuilder(Context context, String userAgent, String manifestUrl, DemoPlayer player) {
            this.context = context;
            this.userAgent = userAgent;
            this.manifestUrl = manifestUrl;
            this.player = player;
            HlsPlaylistParser playlistParser = new HlsPlaylistParser();
            // The playlist is read through a DefaultUriDataSource that has no bandwidth meter.
            // Segment loads later use a separate source that does have one.
            manifestFetcher = new ManifestFetcher<HlsPlaylist>(manifestUrl,
                    new DefaultUriDataSource(context, userAgent),
                    playlistParser);
        }

        public void init() {
            // Callbacks arrive on the player's main looper, the same thread the renderers later
            // report on.
            manifestFetcher.singleLoad(player.getMainHandler().getLooper(), this);
        }

        @Override
        public void onSingleManifest(HlsPlaylist manifest) {
            if (cancelled) {
                return;
            }

            Handler mainHandler = player.getMainHandler();
            // A new load control, allocator and meter are made for each manifest. This meter,
            // unlike the one in ExtractorRendererBuilder, has no handler or listener, so the
            // player gets no bandwidth events from it.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new com.google.android.exoplayer.upstream.DefaultAllocator(65536)) ;
            com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer.upstream.DefaultBandwidthMeter();

            // Obtain variants for playback.
            int[] variantIndices = null;
            // Variants are picked only for a master playlist. Any other manifest leaves
            // variantIndices null.
            if (manifest instanceof com.google.android.exoplayer.hls.HlsMasterPlaylist) {
                com.google.android.exoplayer.hls.HlsMasterPlaylist masterPlaylist = (com.google.android.exoplayer.hls.HlsMasterPlaylist) manifest;
                try {
                    // Picks the variants the display can play. A decoder query failure or an empty
                    // pick ends the build with an error and no renderers.
                    variantIndices = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(context, masterPlaylist.variants, null, false);
                } catch (MediaCodecUtil.DecoderQueryException e) {
                    player.onRenderersError(e);
                    return;
                }
                if (variantIndices.length == 0) {
                    player.onRenderersError(new IllegalStateException("No variants selected."));
                    return;
                }
            }
            DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            // variantIndices is still null here when the manifest is not a master playlist. The
            // chunk source receives both the URL and the parsed manifest.
            com.google.android.exoplayer.hls.HlsChunkSource videoChunkSource = new com.google.android.exoplayer.hls.HlsChunkSource(dataSourceFactory, manifestUrl, manifest, bandwidthMeter, variantIndices, 1);
            com.google.android.exoplayer.hls.HlsSampleSource videoSampleSource = new com.google.android.exoplayer.hls.HlsSampleSource(videoChunkSource, loadControl, 16777216,
                    mainHandler, player, 0);
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
                    1, 5000L, mainHandler, player, 50);
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(videoSampleSource, null, true,
                    player.getMainHandler(), player, com.google.android.exoplayer.audio.AudioCapabilities.getCapabilities(context));
            // Id3Parser turns ID3 tags in the stream into metadata, which is delivered to the
            // player on the main looper.
            com.google.android.exoplayer.metadata.MetadataTrackRenderer textRenderer = new com.google.android.exoplayer.metadata.MetadataTrackRenderer<>(videoSampleSource,
                    new com.google.android.exoplayer.metadata.Id3Parser(), player,
                            mainHandler.getLooper() );
            com.google.android.exoplayer.text.eia608.Eia608TrackRenderer textRenderer2 = new com.google.android.exoplayer.text.eia608.Eia608TrackRenderer(videoSampleSource, player, mainHandler.getLooper());
            // Slots are fixed: video 0, audio 1, the Eia608TrackRenderer 2 and the MetadataTrackRenderer 3.
            // All four read from one sample source.
            TrackRenderer[] players = new TrackRenderer[4];
            players[1] = audioRenderer;
            players[0] = videoRenderer;
            players[3] = textRenderer;
            players[2] = textRenderer2;
            player.onRenderers(players, bandwidthMeter);
        }

        @Override
        public void onSingleManifestError(IOException e) {
            if (cancelled) {
                return;
            }
            // The playlist load failure goes to the player unchanged as a renderer error.
            player.onRenderersError(e);
        }

        /**
         * Only sets the flag. The load in progress is not stopped, and its result is ignored when
         * it arrives.
         */
        public void cancel() {
            cancelled = true;
        }
    }

}
