/*
 * Static helpers used across the app: a query-string parser, a three-level password rater that
 * writes its hint into a TextView, and checks for connectivity, a debuggable build and an
 * installed package. parseQuery depends on the private extractQuery to cut out the text after '?',
 * and setPasswordStrength takes its text from getPasswordHint. The network and debug checks read
 * the static MobileApplication.appContext, so that context must be set before either is called.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtils {
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Maps levels 0, 1 and 2 to weak, medium and strong hint text; any other level gives an empty
     * string.
     */
    private static String getPasswordHint(int level) {
        switch (level) {
            case 0:
                return "密码过于简单,只要花点时间，就能破解你的密码了";
            case 1:
                return "密码强度良好，标准安全密码了";
            case 2:
                return "密码强度极高,暴力破解你的密码至少要1万年以上！";
            default:
                return "";
        }
    }

    /**
     * Splits the query on '&' and then splits each piece on '='. A later duplicate key overwrites
     * an earlier one, and nothing is URL-decoded. For "a=1&b&c=2=3" the result is a→1, b→"" and
     * c→2, because only the text between the first and second '=' is kept.
     */
    public static Map<String, String> parseQuery(String url) {

        Map<String, String> queryMap = new HashMap<String, String>();

        String q = extractQuery(url);
        // No '?' or nothing after it yields an empty map, not null.
        if (q == null) return queryMap;

        String[] parts = q.split("[&]");
        for (String part : parts) {
            String[] keyVal = part.split("[=]");
            // A bare key such as "flag" maps to an empty string; an empty piece, as from
            // "a=1&&b=2", splits to [""] and is skipped.
            if (keyVal.length > 1)
                queryMap.put(keyVal[0], keyVal[1]);
            else if (!"".equals(keyVal[0]))
                queryMap.put(keyVal[0], "");
        }
        return queryMap;
    }

    /**
     * Shows the rated hint, or hides the view when the password is null or empty. Pattern.matches
     * needs the whole string to match. Because && binds tighter than ||, the medium test reads
     * (first group and length ≤ 7) or (second group and length < 7).
     */
    public static void setPasswordStrength(String password, TextView textView) {
        if (!TextUtils.isEmpty(password)) {
            String passwordHintString = "";
            // Weak means only digits, only capitals, only lowercase, or at most five characters;
            // "abcdefgh" is weak at any length, while "abc123" is not.
            if (TextUtils.isDigitsOnly(password)
                    || Pattern.matches("[A-Z]+$", password)
                    || Pattern.matches("[a-z]+$", password)
                    || Pattern.matches("[^a-zA-Z0-9]", password)
                    || password.length() <= 5) //弱;
                passwordHintString = getPasswordHint(0);
            else if ((
                    Pattern.matches("[^a-zA-Z]+$", password)
                            || Pattern.matches("[^a-z0-9]+$", password)
                            || Pattern.matches("[^A-Z0-9]+$", password)
                            || Pattern.matches("[a-zA-Z]+$", password)
                            || Pattern.matches("[a-z0-9]+$", password)
                            || Pattern.matches("[A-Z0-9]+$", password))
                    && password.length() <= 7
                    || (Pattern.matches("[^a-z]+$", password)
                            || Pattern.matches("[^0-9]+$", password)
                            || Pattern.matches("[^A-Z]+$", password)
                            || Pattern.matches("[a-zA-Z0-9]+$", password))
                    && password.length() < 7) {//中
                // Medium example: "abc123" has six characters and matches [a-z0-9]+, so the first
                // group applies. "abc12345" has eight, fails both length limits and falls through
                // to strong.
                passwordHintString = getPasswordHint(1);
            } else {
                passwordHintString = getPasswordHint(2);
            }
            textView.setText(passwordHintString);
            textView.setVisibility(View.VISIBLE);
        } else
        {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when an active network exists and reports itself both connected and available;
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public static boolean isNetworkAvailable() {
        // Get the network info
        ConnectivityManager cm = (ConnectivityManager) MobileApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

    /** Whether the installed build is a debug (test) version rather than a release. */
    public static boolean checkVersionType() {
        return (MobileApplication.appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns false for a null or empty package name without asking PackageManager. Otherwise the
     * package counts as installed when getApplicationInfo does not throw NameNotFoundException,
     * and GET_UNINSTALLED_PACKAGES lets it also find packages removed with their data kept.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if (uri == null)
            return false;
        if ("".equals(uri))
            return false;
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    private static String extractQuery(String url) {
        String in = url.trim();

        String[] parts = in.split("[?]");
        if (in.length() <= 1 || parts.length <= 1 || parts[1] == null) {
            return null;
        }

        return parts[1];
    }
}
