package com.melsadex.join.homed.mobile;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): mvn -q test-compile exec:java. Runs StartScreen, or the run class named by the first
 * argument (-Dexec.args=...), and exits with its result.
 */
public final class StartApp {
    public static void main(String[] args) throws ClassNotFoundException {
        // as surefire's argLine does for the tests
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(args.length > 0 ? Class.forName(args[0]) : StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // Robolectric's main thread and OkHttp's dispatcher outlive main(): exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
