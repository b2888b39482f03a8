package com.melsadex.join.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts android.media.MediaPlayer to MediaPlayerBase. Every callback is re-sent with this wrapper
 * as the source, so listeners never see the platform player.
 */
public class SystemPlayer extends MediaPlayerBase {
	MediaPlayer player=new MediaPlayer();	
	
	public SystemPlayer()
	{
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Track languages are loaded before the listener runs, so currentLanguage is
				// already set inside onPrepared.
				loadTrackLanguages();
				if(preparedListener!=null) preparedListener.onPrepared(SystemPlayer.this);
			}
		});
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if(completionListener!=null) completionListener.onCompletion(SystemPlayer.this);				
			}
		});
		
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// With no listener this returns false, which MediaPlayer treats as unhandled and
				// follows with the completion callback.
				if(errorListener!=null) return errorListener.onError(SystemPlayer.this, what, extra);
				return false;
			}
		});
		
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(bufferingUpdateListener!=null) bufferingUpdateListener.onBufferingUpdate(SystemPlayer.this, percent);							
			}
		});
		
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {			
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if(videoSizeListener!=null) videoSizeListener.onVideoSizeChanged(SystemPlayer.this, width, height);			
			}
		});
		
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if(infoListener!=null) return infoListener.onInfo(SystemPlayer.this, what, extra);
				return false;
			}
		});
	}
	
	@Override
	public long getPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void seekTo(int msec) {
		player.seekTo(msec);		
	}

	@Override
	public void setOption(int what, String value) {
		
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		player.setDataSource(context, uri);
	}
	
	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException
	{
		// The overload with headers exists only from API 14. On older systems the headers are
		// dropped.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			player.setDataSource(context, uri, headers);
		else
			player.setDataSource(context, uri);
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
	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);		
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
		return player.getDuration();
	}

	@Override
	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);		
	}

	@Override
	public void prepareAsync() {
		player.prepareAsync();		
	}

	@Override
	@SuppressLint("NewApi")
	public void selectTrack(int TrackIndex) {
		// Below API 16, track selection does nothing and currentLanguage keeps its value.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			player.selectTrack(TrackIndex);
			MediaPlayer.TrackInfo[] infos=player.getTrackInfo();
			// TrackIndex is a position in the full track array, counting all track types, not just
			// audio ones.
			currentLanguage=infos[TrackIndex].getLanguage();
		}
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
	}
	
	@Override
	public void reset() {
		player.reset();
	}

	@Override
	@SuppressLint("NewApi")
	public List<Integer> getAudioTrackIndexes() {
		// Never returns null. The list is empty on old systems or if the track query throws. The
		// entries are positions in the full array, e.g. tracks [video, audio, audio] give [1, 2].
		List<Integer> indexes=new ArrayList<Integer>();		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			try {
				MediaPlayer.TrackInfo[] infos=player.getTrackInfo();
				for(int i=0;i<infos.length;++i)
				{
					if(infos[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					{
						indexes.add(i);
					}
				}			
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}
		return indexes;
	}

	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	@SuppressLint("NewApi")
	protected void loadTrackLanguages()
	{
		// Reset first, so with no audio track or an old system the value is "" and not the
		// previous stream's language.
		currentLanguage="";
		currentTrackName="";
		audioLanguages.clear();
		subtitleLanguages.clear();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			List<Integer> idxAudios=getAudioTrackIndexes();
			if(idxAudios.size()>0)
			{
				MediaPlayer.TrackInfo[] infos=player.getTrackInfo();
				// The first audio track is taken as the current one.
				currentLanguage=infos[idxAudios.get(0)].getLanguage();
			}
			
			try {
				MediaPlayer.TrackInfo[] infos=player.getTrackInfo();
				for(int i=0;i<infos.length;++i)
				{
					if(infos[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					{
						// Each language is stored with a trailing space. Both lists are cleared
						// above before being filled.
						audioLanguages.add(infos[i].getLanguage()+" ");
					}
					else if(infos[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
					{
						subtitleLanguages.add(infos[i].getLanguage()+" ");
					}
				}			
			} catch (Throwable e) {
				e.printStackTrace();
			}						
		}
	}

}
