/*
 * Static helpers with no shared state: file URIs, image sharing, package, network and version
 * checks, count formatting, text filtering, starting activities by name, saving a remote image and
 * a date-window test. Several read BaseApplication.instance instead of taking a Context, so they
 * work only once that field is set.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.network.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AppUtil {
	
	public static Uri fileToUri(Context context,File file)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return FileProvider.getUriForFile(context, context.getPackageName()+".CacheFileProvider", file);
		else
			return Uri.fromFile(file);
	}
	
	/**
	 * Drops the first two words of the first line of /proc/cpuinfo and joins the rest, each
	 * followed by a space: "A : b c" gives "b c ". An IOException yields "".
	 */
	public static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine="";
        String[] cpuInfo={"",""};
        String[] words;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            firstLine = reader.readLine();
            words = firstLine.split("\\s+");
            for (int i = 2; i < words.length; i++) {
                cpuInfo[0] = cpuInfo[0] + words[i] + " ";
            }
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo[0];
	}
	
	
	/**
	 * Above 11000 the count is divided by 10000 as a float, so 25000 shows "2.5" plus the unit and
	 * 12345 shows "1.2345" plus the unit. Counts from 10001 to 11000 all show a fixed "1" plus the
	 * unit and "+". Smaller values print as they are.
	 */
	public static String formatCount(long count) {
		if (count > 11000) {
			return ""+(count/10000f)+"万";
		} else if (count > 10000)
			return "1万+";
		else {
			return ""+count;
		}
	}
	
	public static void shareImage(Context context,Uri uri) {
		
		Log.d("invokeSystemShare", "uri:"
				+ uri);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
	
	public static void shareImages(Context context,ArrayList<Uri> uri) {
		
		Log.d("invokeSystemShare", "uri:"
				+ uri);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
	
	public static boolean isPackageInstalled(Context context, String packageName) {  
		  
        // Null or empty names give false. With GET_UNINSTALLED_PACKAGES, apps removed but with
        // their data kept also count as installed.
        if (packageName == null || "".equals(packageName))  
            return false;  
        try {  
         context.getPackageManager().getApplicationInfo(packageName,  
                  PackageManager.GET_UNINSTALLED_PACKAGES); 
         return true;  
        } catch (PackageManager.NameNotFoundException e) {  
         
        	return false;  
        }  
       } 
	
	/** 
     * 判断字符串是否包含中文字符 
     * @param str 字符串 
     * @return true或false true:包含中文字符   false:不包含中文字符 
     */  
    public static boolean containsChinese(String str)
    {  
       // Null input throws here; empty input returns false.
       char[] chars = str.toCharArray();
       boolean isHasChinese = false;
       for (int i = 0; i < chars.length; i++)
       {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(chars[i]);
            if(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub)||
            		Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(ub)||
            		Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(ub)){
                isHasChinese = true;
                break;
            }
       }
       return isHasChinese;
    }
    
    
    
    /*
     * 过滤非法字符
     */
    public static String filterComment(String comment) {
		// Null and empty give null; otherwise this is the stripInvalidChars result, which is empty
		// when every character is removed.
		if (TextUtils.isEmpty(comment))
			return null;

		return stripInvalidChars(comment);
	}
    /**
     * 网络连接判断
     */
	public static boolean isNetworkAvailable() {
		Context context=BaseApplication.instance;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Needs an active network that is both connected and available.
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

	public static boolean startActivityByName(Context context, String name) {
		Class<?> cls = null;
		try {
			// Any exception, from a missing class to an unresolvable activity, is logged and
			// returns false.
			cls = Class.forName(name);
			Intent intent = new Intent(context, cls);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HomedApplication", "class not found , may be in the other module");
		}
		return false;
	}

	public static String buildDeviceInfo() {
		JsonObject deviceInfo = new JsonObject();
		deviceInfo.addProperty("operatingsystem", "Android");
		deviceInfo.addProperty("systemversion", android.os.Build.VERSION.RELEASE);
		deviceInfo.addProperty("model", android.os.Build.MANUFACTURER + android.os.Build.MODEL);
		// Manufacturer and model are joined with no separator; a failed version lookup leaves
		// appversion as just "V".
		deviceInfo.addProperty("appversion", "V" + AppUtil.getAppVersion());
		return deviceInfo.toString();
	}
	
	public static String stripInvalidChars(String comment) {
		if(TextUtils.isEmpty(comment))
			return null;
		final String padding="\\s";
		final String latinLetters="a-zA-Z";
		final String marth_name_ ="\uFF0B\uFF0D\u00D7\u00F7\u2248\u2261\u2260\uFF1D\u00B1\u221A\u2264\u2265\uFF1C\uFF1E" +
						"\u226E\u226F\u2237\u2571\u2572\u222B\u222E\u221D\u221E\u2227\u2228\u2211\u220F\u222A\u2229" +
						"\u2208\u2235\u2234\u22A5\u2225\u2220\u2312\u2299\u224C\u223D\u2252\u2266\u2267\u00BD\u00BC" +
						"\u00BE\u215B\u215C\u215D\u215E\uFF04\uFF05\uFF26\u00BA\u2103\u00C5\u338F" +
						"\u03A9\u00B2\u00B3";
		final String punctuation_name_ =",.?!:/@...\";'~()<>*&`#$%^_+-=|\\[\\]\\{\\}\\\\\uFF5E"+"." +
				"\uFF08\uFF09\uFF0C\u3002\uFF1F\uFF01\uFF1A\u3001@\u2026\u2026\u201C\u201D\uFF1B\u2018\u2019\u02C9\u00A8\uFF0E\uFF5C" +
				"\u3003\u2016\u3005\u300C\u300D\u300E\u300F\u3016\u3017\u2236"+"\uFF07\uFF02\uFF0F\uFF0A\uFF06\uFF3C\uFF03\uFF04\uFF05\uFE3F\uFF3F\uFF0B\uFF0D\uFF1D\uFF1C&\uFF3B\uFF3D\u3010\u3011" +
				"\u2014\u2014\u00B7\uFF40#\uFFE5%\u02C7\u2022+=\uFF5B\uFF5D*\u3014\u3015\u3008\u3009\u300A\u300B" +
				"";
		String reg="[^"+padding+latinLetters+marth_name_
				+punctuation_name_+"\\u4e00-\\u9fa5-"
				+"]*";
		
		StringBuffer realComment = new StringBuffer();
        Pattern p=Pattern.compile(reg);
        // Splitting on those runs and appending the pieces removes them: "ab", one excluded char,
        // then "c" joins to "abc".
        String[] regString = p.split(comment);  //以规则去掉不符合的字符
		for( String s  :  regString){
			realComment.append(s);
			}
		Log.i("Utils commentFilter2:", realComment.toString());
		return realComment.toString();
 
	}
	
	public static String getAppVersion() {
		String appVersion = "";
		try {
			// An empty versionName and a failed lookup both end as an empty string, never null.
			appVersion = BaseApplication.instance.getPackageManager().getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
			if (TextUtils.isEmpty(appVersion)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	
	public static void downloadImage(final String url) {  
        
        // The file name is the URL from its last '/' on, so a URL ending in "/a/b.jpg" is saved as
        // ipanel/picture/b.jpg under external storage. A URL without '/' makes substring(-1)
        // throw.
        final File file = new File(Environment.getExternalStorageDirectory() + "/ipanel/picture" + url.substring(url.lastIndexOf('/')));  
        if (!file.getParentFile().exists()) {  
            file.getParentFile().mkdirs();
        }  
        // Folders and an empty target file are created on the calling thread.
        if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
        // The worker thread downloads. Both toasts are posted to the main looper, and the failure
        // toast only for FileNotFoundException.
        final Handler handler = new Handler(Looper.getMainLooper());  
        Thread thread = new Thread(new Runnable() {  
            public void run() {  
                try {  
                    cn.melsadex.android.net.imgcache.ImageFetcher.getInstance(BaseApplication.instance).download(url, new FileOutputStream(file));
                    handler.post(new Runnable() {  
                        public void run() {  
                			Toast.makeText(BaseApplication.instance, "保存至目录:"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();  
                        }  
                    });  
                } catch (FileNotFoundException e) {  
                    e.printStackTrace();  
                    handler.post(new Runnable() {  
                        public void run() {  
                            Toast.makeText(BaseApplication.instance, "下载失败", Toast.LENGTH_SHORT).show();  
                        }  
                    });  
                }  
            }  
        });  
        thread.start();  
	}
	
	public static boolean isInDateRange() {//3.5-3.10
		String time = DateUtil.formatTimestamp(System.currentTimeMillis(), DateUtil.monthDayFormat);
					
		// Plain string comparison, inclusive at both ends. It matches only if the formatted text
		// sorts like the date, as zero-padded month-day text does; an empty result counts as
		// outside.
		return !TextUtils.isEmpty(time) && (time.compareTo("03-05") >= 0 && time.compareTo("03-10") <= 0);
	}

	
	
}
