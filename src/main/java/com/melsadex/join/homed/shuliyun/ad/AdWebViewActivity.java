/*
 * Shows the address from the "ad_url" intent extra in a WebView, in portrait and with a theme
 * picked from AppConfig.themeId. onCreate fills the shared image-extension set and configures the
 * WebView. Each onResume calls loadAd, which wraps an address ending in a known image extension in
 * a small page that fits the image to the screen width, loads any other address directly, and
 * closes the screen when the address is empty. When the "home" extra is false, both the title back
 * button and the hardware back key restart MainActivity in a cleared task.
 */
package com.melsadex.join.homed.shuliyun.ad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdWebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String adUrl = null;
	
	final static Pattern EXTENSION_PATTERN = Pattern.compile("\\S*[?]\\S*");
	
	private static String getFileExtension(String url){
		String extension = "";
		try {
			Matcher matcher = EXTENSION_PATTERN.matcher(url);
			String fileName = "";
			String fileExtensionWithParam = "";
			String fileExtension = "";
			String[] tempArray = url.toString().split("/");
			
			fileName  = tempArray[tempArray.length - 1];
			
			if (matcher.find()) {
				fileExtensionWithParam = fileName.split("\\?")[0];
				fileExtension = fileExtensionWithParam.split("\\.")[1];
			} else {
				fileExtension = fileName.split("\\.")[1];
			}
			extension = fileExtension;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return extension;
	}
	
	private void initViews(){
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		webView = (SupportScrollEventWebView)findViewById(R.id.webview);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView; returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {			
				// The bar shows while loading and hides once progress reaches 100.
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		TextView back = (TextView)findViewById(R.id.back);
		IconFontHelper.apply(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing "home" extra defaults to true, which means an ordinary back press.
				if(!AdWebViewActivity.this.getIntent().getBooleanExtra("home", true)){
					Intent intent = new Intent(AdWebViewActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					AdWebViewActivity.this.startActivity(intent);
					AdWebViewActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					AdWebViewActivity.this.finish();
				}else
					AdWebViewActivity.this.onBackPressed();
					
			}
		});
	}
	
	private void loadImageHtml(WebView wView, String url){
		wView.loadDataWithBaseURL(null, "<html><head><style>body{margin:0px;padding:0px;} "+"img{ width:100%;" + "height:auto;"+"border:none;};</style>"		
				+ "</head>"
				+ "<body>"
				+ "<img src=\"" + TextUtils.htmlEncode(url) +"\"/>"
				+ "</body></html>", "text/html", "utf-8", null);
	}
	
	private void loadAd(){
		if(TextUtils.isEmpty(adUrl)) {
			onBackPressed();
			return;
		}
		// isImageUrl lowercases the extension, so "JPG" matches "jpg".
		if(isImageUrl(adUrl)){
			loadImageHtml(webView, adUrl);
		}else
			webView.loadUrl(adUrl);
	}
	
	/**
	 * Shared by all instances and filled in onCreate; being a set, repeated registration adds no
	 * duplicates.
	 */
	private static Set<String> IMAGE_EXTENSIONS = new HashSet<String>();
	private static boolean isImageUrl(String url){
		String extension = getFileExtension(url);
		System.out.println(extension.toLowerCase());
		return IMAGE_EXTENSIONS.contains(extension.toLowerCase());
	}
	
	private static void registerImageExtensions(){
		IMAGE_EXTENSIONS.add("jpg");
		IMAGE_EXTENSIONS.add("gif");
		IMAGE_EXTENSIONS.add("png");
		IMAGE_EXTENSIONS.add("jpeg");
		IMAGE_EXTENSIONS.add("bmp");
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setTheme runs before setContentView so the layout inflates with the chosen theme; ids
		// outside 1 to 13 use the default AppTheme.
		super.onCreate(savedInstanceState);

        switch (AppConfig.themeId) {
        case 1:
            setTheme(R.style.AppTheme1);
            break;
        case 2:
            setTheme(R.style.AppTheme2);
            break;
        case 3:
            setTheme(R.style.AppTheme3);
            break;
        case 4:
            setTheme(R.style.AppTheme4);
            break;
        case 5:
            setTheme(R.style.AppTheme5);
            break;
        case 6:
            setTheme(R.style.AppTheme6);
            break;
        case 7:
            setTheme(R.style.AppTheme7);
            break;
        case 8:
            setTheme(R.style.AppTheme8);
            break;
        case 9:
            setTheme(R.style.AppTheme9);
            break;
        case 10:
            setTheme(R.style.AppTheme10);
            break;
        case 11:
            setTheme(R.style.AppTheme11);
            break;
        case 12:
            setTheme(R.style.AppTheme12);
            break;
        case 13:
            setTheme(R.style.AppTheme13);
            break;
        default:
            setTheme(R.style.AppTheme);
            break;
        }
        adUrl = getIntent().getStringExtra("ad_url");
		setContentView(R.layout.activity_ad_web_view);
		// Must run before the first onResume, because loadAd checks this set.
		registerImageExtensions();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When "home" is false, MainActivity is started before the key is passed on to super,
		// which then handles back as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(!AdWebViewActivity.this.getIntent().getBooleanExtra("home", true)){
				Intent intent = new Intent(AdWebViewActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AdWebViewActivity.this.startActivity(intent);
				AdWebViewActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				AdWebViewActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen reloads the address.
		loadAd();
		super.onResume();
	}
}
