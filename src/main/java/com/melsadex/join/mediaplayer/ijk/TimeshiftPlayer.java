package com.melsadex.join.mediaplayer.ijk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.homed.proxy.HomedProxyServer;
import com.melsadex.join.mediaplayer.MediaPlayerBase;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays through a local HomedProxyServer. Source URIs are rewritten to proxy URIs, and a seek
 * reloads the stream from the proxy at the new time instead of seeking inside the player.
 */
public class TimeshiftPlayer extends MediaPlayerBase {
	static final String LOG_TAG=TimeshiftPlayer.class.getSimpleName();
	IjkMediaPlayer player=new IjkMediaPlayer(); 
	boolean prepared=false;
	HomedProxyServer proxy;
	long seekOffset;
	Uri uri;
	SurfaceHolder surfaceHolder;
	Surface surface;
	Context context;
	
	public TimeshiftPlayer()
	{
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// After the first prepare, later prepares come from the reload in seekTo. Playback
				// starts directly and preparedListener is not called again.
				if(prepared)
				{
					mp.start();
					return;
				}
				// proxy.streamInfo must be filled in by the first prepare. The starting offset is
				// its timeshift offset divided by 1000.
				seekOffset=proxy.streamInfo.getTimeshiftOffset()/1000;
				if(preparedListener!=null) preparedListener.onPrepared(TimeshiftPlayer.this);
				prepared=true;
			}
		});
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(IMediaPlayer mp) {
				if(completionListener!=null) completionListener.onCompletion(TimeshiftPlayer.this);
			}
		});
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				if(errorListener!=null) return errorListener.onError(TimeshiftPlayer.this, what, extra);
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {			
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
				if(bufferingUpdateListener!=null) bufferingUpdateListener.onBufferingUpdate(TimeshiftPlayer.this, percent);
			}
		});
		player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
				if(videoSizeListener!=null) videoSizeListener.onVideoSizeChanged(TimeshiftPlayer.this, width, height);				
			}
		});
		player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {			
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				if(infoListener!=null) return infoListener.onInfo(TimeshiftPlayer.this, what, extra);
				return false;
			}
		});
		
		// A failed proxy start is only logged, and the player is still constructed.
		proxy=new HomedProxyServer(0);
		try {
			proxy.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long getPosition() {
		// Each seek reloads the stream from seekTime, which restarts the player's own clock at
		// zero. seekOffset therefore carries the position of that reload.
		return seekOffset+player.getCurrentPosition();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);

	}

	@Override
	public void seekTo(int msec) {
		seekTo((long)msec);
	}

	@Override
	public void setOption(int what, String value) {
		
	}

	@Override
	public void seekTo(long seekTime) {
		Log.d(LOG_TAG, "seekTo "+seekTime);
		
		if(proxy.streamInfo.isTimeshift())
		{
			if(seekTime>=proxy.streamInfo.tsStart*1000L)
			{
				seekOffset=seekTime-proxy.streamInfo.tsStart*1000L;
			}
			else
			{
				seekOffset=seekTime;
				seekTime=proxy.streamInfo.tsStart*1000L+seekTime;
			}
		}
		else
		{
			seekOffset=seekTime;
		}
		Log.d(LOG_TAG, "seekTo seekTime="+seekOffset+", seek="+seekTime);
		// Restart playback from the proxy at the requested position
		try
		{
			// Without a Context, meaning the source came from setDataSource(String), the string
			// overload is used. The saved SurfaceHolder or Surface is set again on the reset player.
			if(context==null)
			{
				player.stop();
				player.reset();
				player.setDataSource(proxy.toProxyUriAt(uri, seekTime).toString());
				player.setDisplay(surfaceHolder);
				if(surface!=null) player.setSurface(surface);
				player.prepareAsync();
			}
			else
			{
				player.stop();
				player.reset();
				player.setDataSource(context, proxy.toProxyUriAt(uri, seekTime));
				player.setDisplay(surfaceHolder);
				if(surface!=null) player.setSurface(surface);
				player.prepareAsync();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		setDataSource(context, uri, null);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException 
	{
		// Kept so seekTo can rebuild the proxy URI and reload the source.
		this.uri=uri;
		this.context=context;
		Uri proxyUri=proxy.toProxyUri(uri);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			player.setDataSource(context, proxyUri, headers);
		else
			player.setDataSource(context, proxyUri);		
	}

	@Override
	public void setSurface(Surface surface) {
		this.surface=surface;
		this.surfaceHolder=null;
		player.setSurface(surface);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		this.surfaceHolder=sh;
		this.surface=null;
		player.setDisplay(sh);
	}

	@Override
	public void setDataSource(String path) {
		uri=Uri.parse(path);
		Uri proxyUri=proxy.toProxyUri(uri);				
		player.setDataSource(proxyUri.toString());
	}

	@Override
	public void setMediaCodecEnabled(boolean enabled) {
		
	}
	
	@Override
	public void setCacheSize(int cacheSize)
	{
		
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public long getDuration() {
		// A positive duration reported by the proxy wins over the player's own, after dividing it
		// by 1000.
		if(proxy.streamInfo.duration>0) return proxy.streamInfo.duration/1000;
		return player.getDuration();
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		player.setAudioStreamType(streamtype);
	}

	@Override
	public void prepareAsync() {
		player.prepareAsync();
	}

	@Override
	public void selectTrack(int TrackIndex) {
		
	}

	@Override
	public String getBandwidthInfo(int type) {
		return null;
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stop() {
		player.stop();
	}

	@Override
	public void release() {
		player.release();
		proxy.stop();	
		// Cleared so the next prepare is reported to preparedListener as a first prepare.
		prepared=false;
	}
	
	@Override
	public void reset() {
		player.reset();
		prepared=false;
	}

	@Override
	public List<Integer> getAudioTrackIndexes() {
		return null;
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
	public long getTimeshiftStartTime() {
		return proxy.streamInfo.tsStart*1000l;
	}

	@Override
	public long getTimeshiftPresentTime() {
		// Present time is the window start plus the offset-adjusted position.
		return getTimeshiftStartTime()+getPosition();
	}

	@Override
	public long getTimeshiftEndTime() {
		return proxy.streamInfo.tsEnd*1000l;
	}	
}
