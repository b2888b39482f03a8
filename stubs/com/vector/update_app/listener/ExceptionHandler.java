/* Stand-in for the update library's ExceptionHandler: told of failures while checking or downloading. */
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
