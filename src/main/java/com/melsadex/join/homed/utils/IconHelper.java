/*
 * Shows a vendor's icon glyph in a TextView, or the vendor name as plain text when no glyph is
 * mapped. A lazily created singleton fills a static map from vendor names to glyph strings drawn
 * with IconFont. getInstance refills that map whenever it finds it empty. Some map entries, and
 * the name filter in setIcon, depend on AppConfig.vendorName.
 */
package com.melsadex.join.homed.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;

import java.util.HashMap;

public class IconHelper {
    /**
     * Shared by every instance. setIcon reads it directly, so it stays empty until getInstance has
     * run.
     */
    static HashMap<String,String> iconMap = new HashMap<String,String>();
    private static IconHelper instance;

    public static synchronized IconHelper getInstance() {
        if (instance == null) {
            instance = new IconHelper();
            initIconMap();
        }else if(iconMap.size()<=0){
            initIconMap();
        }
        return instance;
    }

    private static void initIconMap() {
        // The map is cleared first so a refill replaces entries instead of adding to them.
        iconMap.clear();
        iconMap.put("TTC","\u4f31");
        iconMap.put("CNTV","\uff6e");
        iconMap.put("WASU","\u4f33");
        iconMap.put("SITV","\uff8d");
        iconMap.put("YOUKU","\uff6d");
        // These three keys exist only when the build's vendor name equals the literal checked
        // here.
        if(AppConfig.vendorName.equals("ipanel")){
            iconMap.put("iPanel","\u1f6c");
            iconMap.put("IPANEL","\u1f6c");
            iconMap.put("iPanelDebugProject","\u1f6c");
        }
    }

    public void setIcon(TextView iconView,String vendorName){
        if(iconView == null){
            Log.d(IconHelper.class.getSimpleName(),"can't apply icon,the view is null");
            return;
        }
        if(iconMap == null || iconMap.size()<=0 || TextUtils.isEmpty(vendorName)){
            iconView.setText("");
            return;
        }
        /** 非ipanel版本时，不显示ipanel相关的名称 */
        if(!AppConfig.vendorName.equals("ipanel")){
            // The check is case-insensitive: on other builds, any vendor name containing this
            // literal is blanked.
            if(vendorName.toLowerCase().contains("ipanel")){
                iconView.setText("");
                return;
            }
        }
        String icon = iconMap.get(vendorName);
        if(!TextUtils.isEmpty(icon)){
            iconView.setText(icon);
            IconFont.applyToView(iconView);
        }else{
            iconView.setText(vendorName);
            // Resetting the typeface matters when the view earlier showed a glyph with the icon
            // font applied.
            iconView.setTypeface(Typeface.DEFAULT);
        }
    }
}
