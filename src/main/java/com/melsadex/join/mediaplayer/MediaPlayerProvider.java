/*
 * Exposes one shared player through ContentProvider queries. Each command is a path under
 * AUTHORITY, its arguments are query parameters, and its answer comes back as a one-row cursor
 * with the single column "val". Player events go back out as change notifications on content URIs
 * under the same authority, with what and extra added as query parameters. The player is created
 * on first need by setDataSource, setPlayType, setVodServer or setProp. sameVideoSwitchMode,
 * lastUri and delayHandler together let a running stream be kept and reused when the next
 * setDataSource names the same program.
 */
package com.melsadex.join.mediaplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class MediaPlayerProvider extends ContentProvider implements MediaPlayer2.OnCompletionListener, MediaPlayer2.OnErrorListener ,
        MediaPlayer2.OnInfoListener, MediaPlayer2.OnPreparedListener {
    static final String TAG = MediaPlayerProvider.class.getSimpleName();

    private static MediaPlayerProvider instance;

    MediaPlayer2 player = null;

    // 1 while a same-video switch is pending, 2 once the running stream was reused
    int sameVideoSwitchMode = 0;

    Uri lastUri = null;

    private static UriMatcher uriMatcher;

    public static String AUTHORITY = "com.melsadex.join.homed.player.Provider";

    /**
     * The matcher is built lazily on the first query and then kept in a static field. The codes 1
     * to 15 are the case labels used in query.
     */
    static void initUriMatcher() {
        if (uriMatcher != null) {
            return;
        }

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "setDataSource", 1);
        uriMatcher.addURI(AUTHORITY, "start", 2);
        uriMatcher.addURI(AUTHORITY, "stop", 3);
        uriMatcher.addURI(AUTHORITY, "pause", 4);
        uriMatcher.addURI(AUTHORITY, "seekTo", 5);
        uriMatcher.addURI(AUTHORITY, "release", 6);
        uriMatcher.addURI(AUTHORITY, "setDisplay", 7);
        uriMatcher.addURI(AUTHORITY, "getCurrentPosition", 8);
        uriMatcher.addURI(AUTHORITY, "getDuration", 9);
        uriMatcher.addURI(AUTHORITY, "setPlayType", 10);
        uriMatcher.addURI(AUTHORITY, "setVodServer", 11);
        uriMatcher.addURI(AUTHORITY, "isPlaying", 12);
        uriMatcher.addURI(AUTHORITY, "setSameVideoSwitch", 13);
        uriMatcher.addURI(AUTHORITY, "getProp", 14);
        uriMatcher.addURI(AUTHORITY, "setProp", 15);
    }

    private boolean isProgramChanged(Uri uri) {
        if (lastUri != null && uri != null) {
            Log.d(TAG, "isProgramChanged new path=" + uri.toString() + ", last=" + lastUri.toString());
            String lastScheme = lastUri.getScheme();
            String newScheme = uri.getScheme();
            if ("http".equalsIgnoreCase(newScheme)) {
                String lastPlayType = lastUri.getQueryParameter("playtype");
                String lastProgramId = lastUri.getQueryParameter("programid");
                String newPlayType = uri.getQueryParameter("playtype");
                String newProgramId = uri.getQueryParameter("programid");
                if (TextUtils.equals(lastPlayType, newPlayType)
                        && TextUtils.equals(lastProgramId, newProgramId)
                        && TextUtils.equals(lastScheme, newScheme)) {
                    return false;
                }
            }
            else if (TextUtils.equals(lastUri.toString(), uri.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * All four listeners point at this provider, so every event from the player becomes a content
     * notification for observers of the authority.
     */
    private void initPlayer() {
        player = PlayerFactory.create();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/onCompletion"), null);
    }

    @Override
    public boolean onError(MediaPlayer2 mp, int what, int extra) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/onError?what=" + what + "&extra=" + extra), null);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer2 mp) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/onPrepared"), null);
    }

    @Override
    public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/onInfo?what=" + what + "&extra=" + extra), null);
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Keeps the provider that the system created in a static field.
        instance = this;
        return true;
    }

    /**
     * This handler runs on the main looper, not under the query lock. Message 1 is the delayed
     * stop for a same-video switch that setDataSource did not claim in time. Clearing player and
     * lastUri makes the next setDataSource build a new player and treat the path as a new program.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "sameVideoSwitch do delayed stop");
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                        lastUri = null;
                    }
                    break;
            }
        }
    };

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Uri path;
        initUriMatcher();
        int code = uriMatcher.match(uri);
        // Commands that return nothing answer "0". getProp replaces this with null.
        String result = "0";
        Log.d(TAG, "query uri=" + uri.toString() + ", match=" + code + ", sameVideoSwitch=" + sameVideoSwitchMode);
        // An unknown path returns a null cursor instead of a row.
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }

        switch (code) {
            case 1:
                if (player == null) {
                    initPlayer();
                }
                try {
                    path = Uri.parse(uri.getQueryParameter("path"));
                    // Reuse is possible only while a switch is pending and the program matches
                    // lastUri. In that case setDataSource and prepare are skipped, and onPrepared
                    // is fired at once so the client goes on as if the stream had just been
                    // prepared. Mode 2 records that the running stream was reused.
                    if (sameVideoSwitchMode == 1 && !isProgramChanged(path)) {
                        Log.d(TAG, "sameVideoSwitch success");
                        sameVideoSwitchMode = 2;
                        onPrepared(player);
                    }
                    else {
                        sameVideoSwitchMode = 0;
                        player.setDataSource(getContext(), path);
                        player.prepare();
                    }
                    // The pending delayed stop is cancelled on both paths, because the player is
                    // now either reused or loading a new source.
                    delayHandler.removeMessages(1);
                    // lastUri is only updated when setDataSource did not throw, so a failed path
                    // is never used for the next comparison.
                    lastUri = path;
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException is reported to observers through the same onError
                    // notification, with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO as what and extra.
                    onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
                break;
            case 2:
                if (player != null) {
                    player.start();
                    // Starting ends any switch state, so later stop, seekTo and release calls act
                    // normally again.
                    sameVideoSwitchMode = 0;
                }
                break;
            case 3:
                // While a switch is pending, stop is ignored and lastUri is kept, so the stream
                // stays alive for the next setDataSource to compare against.
                if (sameVideoSwitchMode != 1) {
                    if (player != null) {
                        player.stop();
                    }
                    lastUri = null;
                }
                break;
            case 4:
                if (player != null) {
                    player.pause();
                }
                break;
            case 5:
                // Seeking is ignored in mode 1 and in mode 2, so a reused stream is not moved
                // before start resets the mode.
                if (player != null && sameVideoSwitchMode == 0) {
                    player.seekTo(Long.parseLong(uri.getQueryParameter("seek")));
                }
                break;
            case 6:
                // Like stop, release is ignored while a switch is pending.
                if (sameVideoSwitchMode != 1) {
                    if (player != null) {
                        player.release();
                    }
                    player = null;
                    lastUri = null;
                }
                break;
            case 7:
                if (player != null) {
                    // The left, top, width and height parameters are all parsed as int.
                    player.setDisplay(Integer.parseInt(uri.getQueryParameter("left")),
                            Integer.parseInt(uri.getQueryParameter("top")),
                            Integer.parseInt(uri.getQueryParameter("width")),
                            Integer.parseInt(uri.getQueryParameter("height")));
                }
                break;
            case 8:
                if (player != null) {
                    long time = player.getCurrentPosition();
                    result = String.valueOf(time);
                }
                break;
            case 9:
                if (player != null) {
                    long time = player.getDuration();
                    result = String.valueOf(time);
                }
                break;
            case 10:
                if (player == null) {
                    initPlayer();
                }
                if (player != null) {
                    player.setPlayType(Integer.parseInt(uri.getQueryParameter("type")));
                }
                break;
            case 11:
                if (player == null) {
                    initPlayer();
                }
                if (player != null) {
                    player.setVodServer(uri.getQueryParameter("name"), Integer.parseInt(uri.getQueryParameter("f")));
                }
                break;
            case 12:
                if (player != null) {
                    result = String.valueOf(player.isPlaying());
                }
                break;
            case 13:
                // The switch only takes effect while the player is playing; otherwise the mode and
                // any scheduled stop stay as they were. "switch" sets mode 1 only when it parses
                // as true, ignoring case. A delay of 0 or less holds the stream with no timed
                // stop. For example, delay=3000 stops and releases the player 3 s later unless
                // setDataSource cancels it first.
                if (player != null && player.isPlaying()) {
                    delayHandler.removeMessages(1);
                    sameVideoSwitchMode = Boolean.parseBoolean(uri.getQueryParameter("switch")) ? 1 : 0;
                    int delay = Integer.parseInt(uri.getQueryParameter("delay"));
                    if (sameVideoSwitchMode == 1 && delay > 0) {
                        delayHandler.sendEmptyMessageDelayed(1, delay);
                    }
                }
                break;
            case 14:
                // With no player, getProp answers null instead of "0".
                result = null;
                if (player != null) {
                    result = player.getProp(Integer.parseInt(uri.getQueryParameter("op")));
                }
                break;
            case 15:
                if (player == null) {
                    initPlayer();
                }
                if (player != null) {
                    player.setProp(Integer.parseInt(uri.getQueryParameter("op")), uri.getQueryParameter("value"));
                }
                break;
        }
        // Every matched command, including those that only act, returns exactly one row.
        MatrixCursor c = new MatrixCursor(new String[]{"val"});
        c.addRow(new String[]{result});
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
