/*
 * Stand-in for iFlytek MSC's SpeechRecognizer (the cloud dictation service is not rebuilt): a session starts and
 * then reports that the service cannot be reached, which the app shows as having no network.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The error a session ends with when the speech service cannot be reached. */
    public static final int ERROR_NO_SERVICE = 10114;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable pending;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /** A null value clears all parameters when the name is "params", else that one. */
    public boolean setParameter(String name, String value) {
        if ("params".equals(name) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
        return true;
    }

    /** Starts a session (0 = started); it ends with an error once the service turns out to be unreachable. */
    public int startListening(final RecognizerListener listener) {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onError(new SpeechError(ERROR_NO_SERVICE, "speech service not reachable"));
            }
        };
        handler.post(pending);
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
