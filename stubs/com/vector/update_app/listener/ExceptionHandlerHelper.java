/* Stand-in for the update library's ExceptionHandlerHelper, the holder of the app's ExceptionHandler: getInstance() returns it. */
package com.vector.update_app.listener;

public class ExceptionHandlerHelper {
    private static ExceptionHandler handler;

    public static void init(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }

    public static ExceptionHandler getInstance() {
        return handler;
    }
}
