/*
 * Wraps an Android MediaPlayer and forwards its prepared, completion, error, buffering, size and
 * info callbacks to the base class's listeners, passing itself as the player. An http URI that
 * carries both playtype and playtoken query parameters is rewritten through a HomedProxyServer,
 * which is created when first needed and kept until reset or release. With a proxy, seekTo does
 * not call MediaPlayer.seekTo; it rebuilds the player on a new proxy URI for the target time. The
 * prepared, seeking and positionOffset fields link seekTo, start and onPrepared.
 */
package com.melsadex.join.homed.proxy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.MediaPlayerBase;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ProxyMediaPlayer extends MediaPlayerBase {
	static final String TAG = "ProxyMediaPlayer";
	/**
	 * The caller's original URI, kept so that seekTo can build new proxy URIs from it.
	 */
	Uri uri;
	HomedProxyServer proxy;
	Context context;
	boolean prepared = false;
	boolean seeking = false;
	MediaPlayer player;
	Surface surface;
	SurfaceHolder surfaceHolder;
	@Override
	public void onEvent(int what, String msg) {
		
	}
	public ProxyMediaPlayer() {
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "onPrepared mPrepared=" + prepared + ", mSeeking=" + seeking);
				// The first onPrepared notifies the listener; any later one comes from a seek
				// reload, so playback resumes directly and the seeking lock is cleared.
				if (prepared) {
					mp.start();
					seeking = false;
				} else {
					if (proxy != null) {
						// The stream's timeshift offset divided by 1000 becomes the base that
						// getPosition adds to the player's position.
						positionOffset = proxy.streamInfo.getTimeshiftOffset() / 1000;
					}
					if (preparedListener != null) {
						preparedListener.onPrepared(ProxyMediaPlayer.this);
					}
					prepared = true;
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completionListener != null) {
					completionListener.onCompletion(ProxyMediaPlayer.this);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (errorListener != null) {
					return errorListener.onError(ProxyMediaPlayer.this, what, extra);
				}
				// Returning false lets MediaPlayer go on to report completion.
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (bufferingUpdateListener != null) {
					bufferingUpdateListener.onBufferingUpdate(ProxyMediaPlayer.this, percent);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (videoSizeListener != null) {
					videoSizeListener.onVideoSizeChanged(ProxyMediaPlayer.this, width, height);
				}
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (infoListener != null) {
					return infoListener.onInfo(ProxyMediaPlayer.this, what, extra);
				}
				return false;
			}
		});
	}
	
	Uri proxyUri(Uri uri) {
		// Only the http scheme (any case) with both query parameters is proxied; any other URI is
		// returned unchanged.
		if ("http".equalsIgnoreCase(uri.getScheme())) {
			if (uri.getQueryParameter("playtype") != null && uri.getQueryParameter("playtoken") != null) {
				// One proxy serves every later data source until reset or release sets it back to
				// null.
				if (proxy == null) {
					proxy = new HomedProxyServer(0);
					try {
						proxy.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uri = proxy.toProxyUri(uri);
				Log.d(TAG, "proxy uri = " + uri);
			}
		}
		return uri;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void setScaleMode(int scaleMode) {
		
	}

	@Override
	public void start() {
		Log.d(TAG, "start mSeeking=" + seeking);
		// A start call during a seek reload is ignored; onPrepared starts playback once the new
		// source is ready.
		if (seeking) { return; }
		player.start();
	}

	@Override
	public void stop() {
		player.stop();
	}

	@Override
	public void pause() {
		player.pause();
	}
	
	
	/**
	 * Dropping the proxy here means the next proxied setDataSource creates and starts a fresh
	 * server.
	 */
	@Override
	public void reset() {
		player.reset();
		if (proxy != null) {
			proxy.stop();
			proxy = null;
		}
		prepared = false;
		seeking = false;
	}
	
	@Override
	public void release() {
		player.release();
		if (proxy != null) {
			proxy.stop();
			proxy = null;
		}
		prepared = false;
		seeking = false;
	}
	
	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public long getDuration() {
		// A positive proxy duration is divided by 1000; otherwise the player's own duration is
		// used.
		if (proxy != null) {
			long duration = proxy.streamInfo.duration;
			if (duration > 0) { return duration / 1000; }
		}
		return player.getDuration();
	}

	@Override
	public long getPosition() {
		// Position is the stored offset plus the player's position within the current proxied
		// stream.
		return positionOffset + player.getCurrentPosition();
	}
	long positionOffset;

	@Override
	public void seekTo(int msec) {
		seekTo((long) msec);
	}
	
	@Override
	public void seekTo(long msec) {
		Log.d(TAG, "seekTo " + msec);
		if (proxy == null){
			player.seekTo((int) msec);
			return;
		}
		long seek = msec;
		// For timeshift, a target at or past tsStart*1000 is absolute; a smaller one is taken as
		// relative. With tsStart=100, msec=150000 gives offset 50000 and seek 150000, while
		// msec=20000 gives offset 20000 and seek 120000.
		if (proxy.streamInfo.isTimeshift()) {
			if (msec >= (proxy.streamInfo.tsStart * 1000l)) {
				positionOffset = msec - proxy.streamInfo.tsStart * 1000l;
			} else {
				positionOffset = msec;
				seek += proxy.streamInfo.tsStart * 1000l;
			}
		} else {
			positionOffset = msec;
		}
		
		Log.d(TAG, "seekTo seekTime=" + positionOffset + ", seek=" + seek);
		
		// Set before the reload so that start() is ignored until onPrepared; it is cleared if the
		// reload throws.
		seeking = true;
		// A null context means the source came from setDataSource(String), so the proxy URI is
		// passed as a string.
		if (context != null){
			try {
				player.stop();
				player.reset();
				player.setDataSource(context, proxy.toProxyUriAt(uri, seek));
				// reset detaches the output, so it is re-attached, with the Surface preferred over
				// the SurfaceHolder.
				if (surface != null) { player.setSurface(surface); } else { player.setDisplay(surfaceHolder); }
				player.prepareAsync();
			} catch (Exception e) {
				seeking = false;
				e.printStackTrace();
			}
		} else {
			try {
				player.stop();
				player.reset();
			    player.setDataSource(proxy.toProxyUriAt(uri, seek).toString());
			    if (surface != null) { player.setSurface(surface); } else { player.setDisplay(surfaceHolder); }
			    player.prepareAsync();
			} catch (Exception e) {
				seeking = false;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setLooping(boolean isLooping) {
		
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		setDataSource(context, uri, null);
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		// The unproxied URI and the context are stored before the local variable is replaced by
		// the proxy form.
		this.uri = uri;
		this.context = context;
		uri = proxyUri(uri);
		// The headers overload is used only from API 14 on; on older versions the headers are
		// dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			player.setDataSource(context, uri, headers);
		} else {
			player.setDataSource(context, uri);
		}
	}
	
	@Override
	public void setSurface(Surface surface) {
		this.surface = surface;
		player.setSurface(surface);
	}
	
	@Override
	public void setDisplay(SurfaceHolder sh) {
		this.surfaceHolder = sh;
		player.setDisplay(sh);
	}

	@Override
	public void setDataSource(String uri) throws IOException {
		this.uri = Uri.parse(uri);
		player.setDataSource(proxyUri(this.uri).toString());
	}

	@Override
	public void setAudioStreamType(int type) {
		player.setAudioStreamType(type);
	}

	@Override
	public void setBufferSize(int bufferSiz) {
		
	}

	@Override
	public void prepare() {
		// Always asynchronous; readiness is reported through the onPrepared listener.
		player.prepareAsync();
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}
	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}
	
	@Override
	public List<Integer> getTrackIds() {
		return null;
	}

	@Override
	public String getTrackName(int id) {
		return null;
	}
	@Override
	public long getStartTime() {
		// With a proxy, the start and end times are the stream's tsStart and tsEnd multiplied by
		// 1000.
		if (this.proxy != null) { return proxy.streamInfo.tsStart * 1000L; }
		return super.getStartTime();
	}
	@Override
	public long getAbsolutePosition() {
		// Absolute position is the start time plus the relative position, so both follow the
		// proxy's stream info.
		return getStartTime() + getPosition();
	}
	@Override
	public long getEndTime() {
		if (this.proxy != null) { return proxy.streamInfo.tsEnd * 1000L; }
		return super.getEndTime();
	}
}
