package com.melsadex.join.mediaplayer.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsadex.join.mediaplayer.MediaPlayerBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Wraps IjkMediaPlayer. Times at this API are 1000 times the player's values: positions and
 * durations are multiplied and seeks are divided. E.g. seekTo(90000) seeks the player to 90.
 */
public class IjkPlayerWrapper extends MediaPlayerBase 
{
	static final String TAG = IjkPlayerWrapper.class.getSimpleName();
	IjkMediaPlayer player=new IjkMediaPlayer();
	private boolean mediaCodecEnabled=false;
		
	public IjkPlayerWrapper()
	{
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				if(preparedListener!=null) preparedListener.onPrepared(IjkPlayerWrapper.this);
			}
		});
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(IMediaPlayer mp) {
				if(completionListener!=null) completionListener.onCompletion(IjkPlayerWrapper.this);
			}
		});
		player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				if(errorListener!=null) return errorListener.onError(IjkPlayerWrapper.this, what, extra);
				return false;
			}
		});
		player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {			
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				Log.i("IjkPlayerWrap","onInfo arg1=" + what + ",arg2=" + extra);
				if(infoListener!=null) return infoListener.onInfo(IjkPlayerWrapper.this, what, extra);
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
				if(bufferingUpdateListener!=null) bufferingUpdateListener.onBufferingUpdate(IjkPlayerWrapper.this, percent);
			}
		});
		player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
			
			@Override
			public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
				if(videoSizeListener!=null) videoSizeListener.onVideoSizeChanged(IjkPlayerWrapper.this, width, height);
			}
		});
		
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
		// Examples: "4" maps to level 4, "0" to 8, and "9" gives -1, which falls back to 4. If the
		// property read fails it returns "", which also gives 4.
		String logLevelStr = getSystemProperty("persist.ipanel.player.loglevel", "4");
		Log.i("IjkPlayerWrap","logLevelStr=" + logLevelStr);
		// The property counts upward while the native level counts downward; out-of-range values fall back to 4
		int logLevel;
		if (logLevelStr == null || logLevelStr.equalsIgnoreCase("") || 
				(logLevel = 8 - Integer.parseInt(logLevelStr)) < 0 ||  logLevel > 8)
			logLevel = 4;
		IjkMediaPlayer.native_setLogLevel(logLevel);
		// mediaCodecEnabled is always false during construction, so these three options always
		// start at 1. setMediaCodecEnabled(true) later writes 1 to them again.
		if(!mediaCodecEnabled)
		{
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", 1);
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
		}
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 1);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "skip-calc-frame-rate", 1);
		
	}

	/**
	 * Reads through reflection on android.os.SystemProperties. Any failure returns "" rather than
	 * defValue.
	 */
	public static String getSystemProperty(String name, String defValue) {
		String value = null;
		try {
			value = (String)Class.forName("android.os.SystemProperties")
					.getMethod("get", new Class[] { String.class, String.class })
					.invoke(null, new Object[] { name, defValue });
		} catch (Exception e) {
			Log.e(TAG, "getProperty failed. " + name);
			e.printStackTrace();
			value = "";
		} 
		Log.i(TAG, "getProperty name = " + name + " value = " + value);
		return value;
	}
	
	@Override
	public long getPosition() {
		return player.getCurrentPosition()*1000;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void seekTo(int position)
	{
		seekTo((long)position);
	}

	@Override
	public void setOption(int what, String value) {}
		
	@Override
	public void seekTo(long position) {
		player.seekTo(position/1000);		
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		// isHandledUri always returns false here, so every URI reaches the player. An override
		// returning true skips the player entirely.
		if(!isHandledUri(uri))
		{
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packagename", context.getPackageName());
			player.setDataSource(context,uri);
		}
	}
	
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException
	{
		if(!isHandledUri(uri))
		{
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packagename", context.getPackageName());
			player.setDataSource(context,uri,headers);
		}
	}

	@Override
	public void setSurface(Surface surface) {
		player.setSurface(surface);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		player.setDisplay(sh);
	}

	@Override
	public void setDataSource(String path) {
		if(isHandledUri(Uri.parse(path))) return;
		// indexOf > 0 ignores a marker at index 0. Live URLs enable resolution-change handling and
		// set packet buffering to 0 again.
		if(path.indexOf("playtype=live")>0)
		{
	        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
		}
        player.setDataSource(path);
	}

	@Override
	public void setVodServer(String server, int port)
	{
		player.changeVodServer(server, port);
	}
	
	@Override
	public void setOption(String name, boolean value)
	{
		// true writes 1 and false writes 0.
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, name, value?1:0);
	}
	
	@Override
	public void setMediaCodecEnabled(boolean enabled)
	{
		mediaCodecEnabled=enabled;
		if(mediaCodecEnabled)
		{
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", 1);
			player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
		}
	}
	
	boolean isHandledUri(Uri uri)
	{
		return false;
	}

	@Override
	public void setCacheSize(int cacheSize) {
		
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	
    @Override
    public boolean setLiveDataSource(String url) {
    	Log.d(TAG,"setLiveDataSource, uri=" + url);
        // A live URL is swapped in place on the running player, with no reset or prepare. Any
        // other URL goes to the base class.
        if (player != null && url.indexOf("playtype=live") > 0) {
            player.changeDataSource(url);
            return true;
        }
        return super.setLiveDataSource(url);
    }

	@Override
	public long getDuration() {
		return player.getDuration()*1000;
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
		Log.i(IjkPlayerWrapper.class.getSimpleName(), "selectTrack = "+TrackIndex);
		player.selectTrack(TrackIndex);		
	}

	@Override
	public String getBandwidthInfo(int type)
	{
		// Only type 7002 is answered. Every other type returns null.
		if(type==7002)
			return player.getPropertyBandwidthInfo();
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
		if (player == null)
			return;
		player.stop();
	}

	@Override
	public void release() {
		if (player == null)
			return;
		player.release();
		// Nulled after release. Only stop, reset and release check for null, so a repeated call to
		// them does nothing.
		player = null;
	}
	
	@Override
	public void reset() {
		if (player == null)
			return;
		player.reset();
	}

	@Override
	public List<Integer> getAudioTrackIndexes() {
		Log.i(IjkPlayerWrapper.class.getSimpleName(), "getAudioTracks");
		// The returned values are stream pids from metadata, not positions in the track array.
		// Tracks without metadata are skipped.
		IjkTrackInfo[] trackInfo = player.getTrackInfo();
		player.getMediaInfo();
		List<Integer> list = new ArrayList<Integer>();
		for (IjkTrackInfo item : trackInfo) {
			if(item.mStreamMeta != null) {
				Log.i(IjkPlayerWrapper.class.getSimpleName(), "trackInfo = "+item.mStreamMeta.pid);
				list.add(item.mStreamMeta.pid);
			} else {
				Log.i(IjkPlayerWrapper.class.getSimpleName(), "trackInfo = "+item.mStreamMeta);
			}
		}
		return list;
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
		// Timeshift times are multiplied by 1000, the same scale used for positions.
		return player.getTSTVStartTime()*1000L;
	}

	@Override
	public long getTimeshiftPresentTime() {
		return player.getTSTVPresentTime()*1000L;
	}	
	
	@Override
	public long getTimeshiftEndTime() {
		return player.getTSTVEndTime()*1000L;
	}
}
