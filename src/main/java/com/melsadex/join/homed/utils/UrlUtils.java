/*
 * Rewrites the host and port of stream URLs to configured values. replaceDefaultDomain applies
 * AppConfig.streetName as the host while the public enabled flag is set. replaceDomainAndPort
 * delegates to replacePort when AppConfig.roomName is set, and otherwise swaps only the host.
 * Empty URLs pass through unchanged.
 */
package com.melsadex.join.homed.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放地址中ip跟端口的统一处理
 */
public class UrlUtils {
	/**
	 * Public and mutable: setting it to false makes replaceDefaultDomain return URLs unchanged.
	 */
	public static boolean enabled = true;
	
	public static String replaceDefaultDomain(String url) {
		if (enabled){
			if (!TextUtils.isEmpty(url)) {
				url = replaceDomainAndPort(AppConfig.streetName, url);
			}
		}
		
		return url;
	}
	
	/**
	 * 
	 * @param domain 传递null 则表示不修改ip
	 */
	public static String replaceDomainAndPort(String domain, String urlStr){
		log("replaceDomainAndPort");
		if (TextUtils.isEmpty(urlStr)) {
			return urlStr;
		}
		
		// 配置了端口时：地址自带端口则保留原端口，没有端口则用配置的端口
		if (!TextUtils.isEmpty(AppConfig.roomName)) {
			urlStr = replacePort(domain, AppConfig.roomName, urlStr);
			return urlStr;

		}else {// 不改变端口
			if (TextUtils.isEmpty(domain)) {
				return urlStr;
			}
			
			String ip = urlStr.replaceAll(".*\\/\\/([^\\/\\:]*).*", "$1");
			urlStr = urlStr.replace(ip, domain);
			
		}


		return urlStr;
	}

	public static String replacePort( String httpHead ,String  httpStr,String url) {
		log("replacePort");
		if (TextUtils.isEmpty(url)) {
			log("url is null");
			return url;
		}

		List<String> strs = new ArrayList<String>();

		// The pattern captures the scheme, the host and an optional ":port" whose digits may be
		// empty. Only the first match is used.
		String regex = "(\\w+):\\/\\/([^/:]+)(:\\d*)?";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(url);

		while (mat.find()) {
			strs.add(mat.group());
		}
		if (strs.size() <= 0) {
			log(" strs size =0");
			return url;
		}

		String temp = strs.get(0);
		if (TextUtils.isEmpty(temp)) {
			log(" temp is null");
			return url;
		}
		if (temp.contains("http://")) {
			temp = temp.replace("http://" + "", "");
		}
		if (temp.contains("https://")) {
			temp = temp.replace("https://" + "", "");
		}
		// Strips any remaining scheme, so temp is just host or host:port.
		temp = temp.replaceFirst("^\\w+://", "");

		if (TextUtils.isEmpty(temp) || !temp.contains(":")) {
			url = url.replace(temp, (TextUtils.isEmpty(httpHead) ? temp : httpHead) + ":" +  httpStr);
			log(" lastUrl:" + url);

			return url;
		}

		String[] ipAndPort = temp.split(":");

		String lastTemp;
		if (ipAndPort.length > 0) {
			if (ipAndPort.length == 2 && !TextUtils.isEmpty(ipAndPort[1])) {
				lastTemp = (TextUtils.isEmpty(httpHead) ? ipAndPort[0] : httpHead) + ":" + ipAndPort[1];
			}
			else {
				lastTemp = (TextUtils.isEmpty(httpHead) ? ipAndPort[0] : httpHead) + ":" + httpStr;

			}
		}
		else {
			lastTemp = (TextUtils.isEmpty(httpHead) ? temp : httpHead) + ":" + httpStr;
		}

		// replace swaps every occurrence of temp in the URL, not only the one after the scheme.
		url = url.replace(temp, lastTemp);


		log(" lastUrl:" + url);

		return url;
	}
	
	private static void log(String s) {
	}
}
