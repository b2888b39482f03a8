package com.melsadex.join.homed.style;

import android.text.TextUtils;

import com.melsadex.join.homed.style.data.HomePageModelStyleBean;
import com.melsadex.join.homed.style.data.HomePageStyleBean;
import com.melsadex.join.homed.style.data.TabStyleBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The look of the home pages: page and section layouts by program type name, hidden types, tab
 * styles; the app's built-in style. stylePath is the address of a style file the settings keep.
 */
public class StyleConfig {
    public static String stylePath = "";

    private static StyleConfig instance;

    private String styleVersion = "V1";
    private boolean newStyle = false;
    private boolean channelLogoHidden = false;
    private boolean realtimePoster = false;
    private HomePageStyleBean pageStyle = new HomePageStyleBean();
    private Map<String, HomePageStyleBean> typePageStyles = new HashMap<String, HomePageStyleBean>();
    private HomePageModelStyleBean modelStyle = new HomePageModelStyleBean();
    private Map<String, HomePageModelStyleBean> modelStyles = new HashMap<String, HomePageModelStyleBean>();
    private Map<String, TabStyleBean> tabStyles = new HashMap<String, TabStyleBean>();
    private Set<String> hiddenTypes = new HashSet<String>();
    private Set<String> hiddenEntries = new HashSet<String>();
    private Set<String> hiddenModels = new HashSet<String>();

    public static synchronized StyleConfig getInstance() {
        if (instance == null) {
            instance = new StyleConfig();
        }
        return instance;
    }

    /** "32px" or "32" gives 32; anything else 0. */
    public static int parseSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0;
        }
        String digits = size.trim().replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public String getStyleVersion() {
        return styleVersion;
    }

    public boolean isNewStyle() {
        return newStyle;
    }

    public boolean isChannelLogoHidden() {
        return channelLogoHidden;
    }

    /** Posters taken from the live picture of a channel instead of its logo. */
    public boolean isRealtimePosterEnabled() {
        return realtimePoster;
    }

    public boolean isRealtimePosterStyle() {
        return realtimePoster;
    }

    /** The recommendation page. */
    public HomePageStyleBean getPageStyle() {
        return pageStyle;
    }

    /** The page of a program type; the recommendation page's layout when it has none of its own. */
    public HomePageStyleBean getHomePageStyle(String typeName) {
        HomePageStyleBean style = typePageStyles.get(typeName);
        return style != null ? style : pageStyle;
    }

    public HomePageModelStyleBean getModelStyle(String modelName) {
        HomePageModelStyleBean style = modelStyles.get(modelName);
        return style != null ? style : modelStyle;
    }

    /** A section of a type's page, by "type/section", then by section name. */
    public HomePageModelStyleBean getModelStyle(String typeName, String modelName) {
        HomePageModelStyleBean style = modelStyles.get(typeName + "/" + modelName);
        return style != null ? style : getModelStyle(modelName);
    }

    /** The tab style of a channel page, or null for the app's own look. */
    public TabStyleBean getTabStyle(String tabName) {
        return tabStyles.get(tabName);
    }

    public boolean isHiddenType(String typeName) {
        return hiddenTypes.contains(typeName);
    }

    public boolean isEntryHidden(String typeName) {
        return hiddenEntries.contains(typeName);
    }

    public boolean isModelHidden(String typeName) {
        return hiddenModels.contains(typeName);
    }
}
