/*
 * Callbacks for a download's start, its error message and the finished file.
 */
package com.vector.update_app.custom;

import java.io.File;

public interface DownloadListener2 {
    void onStart();

    void onError(String message);

    boolean onFinish(File file);
}
