/* Stand-in for the update library's holder of the app's ExceptionHandler (shortened name): a() returns it. */
package com.vector.update_app.a;

import com.vector.update_app.listener.ExceptionHandler;

public class b {
    private static ExceptionHandler handler;

    public static void a(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }

    public static ExceptionHandler a() {
        return handler;
    }
}
