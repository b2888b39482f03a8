/*
 * Voice-input panel that shows an icon, a no-network label and a row of 13 level bars, and drives
 * a speech recognizer. init reads styled sizes and colors, builds the views, configures the
 * recognizer and listens for connectivity broadcasts, which swap between the bar row and the
 * no-network label. startListening runs only after the first global layout. Volume events then
 * light the bars, and results are merged into recognizedText until the last one is handed to the
 * caller's VoiceResultCallback. End of speech and most errors hide the panel.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.util.SpeechTextParser;
import com.melsadex.join.homed.shuliyun.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicVoiceInterface extends LinearLayout {
	String tag = getClass().getSimpleName();
	/**
	 * Static, so the colors read by one instance's readStyleable apply to every instance.
	 * colorBlack marks lit bars and colorWhite unlit ones.
	 */
	private static int colorWhite = Color.parseColor("#FFFFFF");
	private static int colorBlack = Color.parseColor("#000000");
	private SpeechRecognizer speechRecognizer;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Insertion order keeps result segments in arrival order when concatenated. A segment with an
	 * sn already seen replaces its text at the original position.
	 */
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
	private Context context;
	/**
	 * 除错用返回编号
	 */
	int resultCode = 0;
	LinearLayout dynamicLayout;
	LinearLayout rootLayout;
	TextView voiceIconText;
	TextView noNetworkText;

	// 声音控件样式
	private int dotWidth = 5;
	/**
	 * Bounds applied in readStyleable: bar width and spacing are clamped to 3..7, so 10 becomes 7
	 * and 1 becomes 3.
	 */
	private int dotWidthMin = 3;
	private int dotWidthMax = 7;
	private int dotSpacing = 5;
	private int dotSpacingMin = 3;
	private int dotSpacingMax = 7;

	/**
	 * 识别后的文本
	 */
	String recognizedText = "";

	/**
	 * Set by the first global layout; startListening does nothing until it is true.
	 */
	private boolean layoutReady = false;
	private int rootWidth = 0;
	private int rootHeight = 0;
	VoiceResultCallback callback;

	public GraphicVoiceInterface(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public GraphicVoiceInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * readStyleable runs before initViews so that addDots builds the bars with the final sizes and
	 * colors.
	 */
	private void init(Context mContext, AttributeSet attrs) {
		readStyleable(mContext, attrs);
		initViews();
		// 应用程序初始化（注册）
		SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APP_ID");

		// 1.创建SpeechRecognizer对象，第2个参数：本地识别时传InitListener
		speechRecognizer = SpeechRecognizer.createRecognizer(mContext, null);

		/*
		 * 2.设置参数 清空参数
		 */
		speechRecognizer.setParameter("params", null);
		// 设置识别引擎
		speechRecognizer.setParameter("domain", "iat");
		// 设置语言
		speechRecognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		speechRecognizer.setParameter("accent", "mandarin ");

		// 设置自动标点
		speechRecognizer.setParameter("asr_ptt", "0");

		viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!layoutReady) {
					layoutReady = true;
				}
			}
		});

		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("GraphicVioceInterface", "onReceive action=" + intent.getAction());
				// Network type 0 is treated as offline: the icon becomes the no-network glyph, the
				// label shows and the bars hide. Any other type restores them.
				if (NetworkUtil.getNetworkType(context) == 0) {
					// 没有网络
					if (voiceIconText != null && noNetworkText != null && dynamicLayout != null) {
						voiceIconText.setText(getResources().getString(R.string.icon_no_network));
						noNetworkText.setVisibility(View.VISIBLE);
						dynamicLayout.setVisibility(View.GONE);
					}
				} else {
					if (voiceIconText != null && noNetworkText != null && dynamicLayout != null) {
						voiceIconText.setText(getResources().getString(R.string.icon_voice));
						noNetworkText.setVisibility(View.GONE);
						dynamicLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	private void addDots(LinearLayout dynamicLayout) {
		// 添加13个小圆点
		for (int i = 0; i <= 12; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AppConfig.dp2px(dotWidth), LinearLayout.LayoutParams.MATCH_PARENT);

			View child = new View(dynamicLayout.getContext());
			child.setBackgroundColor(colorWhite);
			// Ids 1..13 are what setVoice looks up with findViewById.
			child.setId(i + 1);
			child.setPadding(0, 0, 0, 0);
			// 设置左边距
			if (i > 0) {
				// Only bars after the first get a left margin, so the spacing falls between bars
				// and not before the first.
				params.leftMargin = (int) AppConfig.dp2px(dotSpacing);
			}
			dynamicLayout.addView(child, params);
		}
	}

	private void readStyleable(Context mContext, AttributeSet attrs) {
		// Reads the context field, so that field must be set before init, as both constructors do.
		// Indexes 0 and 1 give width and spacing, and 3 and 4 the lit and unlit colors. A missing
		// attribute keeps the current value.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefaultGraphicValue);
		colorBlack = ta.getColor(3, colorBlack);
		colorWhite = ta.getColor(4, colorWhite);

		dotWidth = (int) ta.getDimension(0, dotWidth);

		dotSpacing = (int) ta.getDimension(1, dotSpacing);

		if (dotWidth < dotWidthMin) {
			dotWidth = dotWidthMin;
		}
		if (dotWidth > dotWidthMax) {
			dotWidth = dotWidthMax;
		}
		if (dotSpacing < dotSpacingMin) {
			dotSpacing = dotSpacingMin;
		}
		if (dotSpacing > dotSpacingMax) {
			dotSpacing = dotSpacingMax;
		}
		System.err.println("--------------color:" + colorWhite);
		System.err.println("--------------color:" + colorBlack);
		System.err.println("--------------color:" + dotWidth);
		System.err.println("--------------color:" + dotSpacing);

	}

	public void initViews() {
		setBackgroundResource(R.color.transparent);
		// Inflated without a parent and attached by addView below, after the bars are added.
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_graphic_voice, null);

		// icon
		voiceIconText = (TextView) rootLayout.findViewById(R.id.icon_voice);
		IconFontHelper.applyIconFont(voiceIconText);

		noNetworkText = (TextView) rootLayout.findViewById(R.id.no_netword);
		noNetworkText.setVisibility(View.GONE);

		// dynamic interface
		dynamicLayout = (LinearLayout) rootLayout.findViewById(R.id.voice_dynamic_interface);
		addDots(dynamicLayout);

		// The root layout is added now; its size is read once it has been attached and laid out.
		addView(rootLayout);
		rootLayout.post(new Runnable() {

			@Override
			public void run() {
				rootWidth = rootLayout.getWidth();
				rootHeight = rootLayout.getHeight();
			}
		});
	}

	/**
	 * 识别成功回调
	 * 
	 * @param results
	 */
	public void handleResult(RecognizerResult results) {
		// An empty parsed text returns early, leaving resultMap and recognizedText unchanged.
		String text = SpeechTextParser.parseResult(results.getResultString());
		if (TextUtils.isEmpty(text)) {
			System.out.println("------- text is null");
			return;
		}
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString yields an empty string when sn is absent. If the JSON cannot be parsed, sn
			// stays null and the segment is stored under the null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultMap.put(sn, text);
		// The whole text is rebuilt from all stored segments on each result; segments "hello" and
		// " world" give "hello world".
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : resultMap.keySet()) {
			resultBuffer.append(resultMap.get(key));
		}
		System.out.println("---------- voice:　" + resultBuffer.toString());
		recognizedText = resultBuffer.toString();
		if (recognizedText == null || recognizedText.length() == 0) {
			System.out.println("对不起，未识别到您的语音，请重试！");
		}
	}

	public void startListening(VoiceResultCallback resultCallback) {
		System.err.println("---------------" + layoutReady + "  " + (rootLayout == null) + "  " + (dynamicLayout == null));
		// Before the first layout, or without the views, the call returns without showing the
		// panel or starting the recognizer.
		if (!layoutReady || rootLayout == null || dynamicLayout == null) {
			return;
		}
		setVisibility(View.VISIBLE);
		callback = null;
		callback = resultCallback;
		// Clearing the map keeps segments from a previous session out of the new text.
		resultMap.clear();
		// 6.开始语音识别
		resultCode = speechRecognizer.startListening(recognizerListener);
		// A non-zero code means the recognizer did not start; the code stays in resultCode.
		if (resultCode != 0) {
			System.out.println("---------- 听写失败,错误码：" + resultCode);
		} else {
			System.out.println("--------- 请开始说话");
		}
	}

	public void stopListening() {
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();
			setVisibility(View.GONE);
		}
	}

	/**
	 * 当前控件是否正在显示
	 * 
	 * @return true 显示
	 */
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Scales the recognizer volume to 0..13 bars: 20 gives 6, and 45 gives 15, which is
			// capped at 13. The cap keeps setVoice within the 13 bar ids.
			volume = Math.min(volume / 3, 13);
			setVoice(volume);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			handleResult(results);
			// On the final result the merged text goes to the callback set by startListening,
			// which must not be null. recognizedText is then reset for the next session.
			if (isLast) {
				callback.onTextResult(recognizedText);
				recognizedText = "";
			}
		}

		@Override
		public void onError(SpeechError error) {
			Log.i(tag, "语音错误error:" + error.getErrorCode());
			// 10114: 网络超时
			if (error.getErrorCode() == 10114) {
				// The panel stays visible in its no-network state; other errors hide it.
				dynamicLayout.setVisibility(View.GONE);
				noNetworkText.setVisibility(View.VISIBLE);
				voiceIconText.setText(getResources().getString(R.string.icon_no_network));
			} else {
				setVisibility(View.GONE);
				System.out.println(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEndOfSpeech() {
			System.out.println("---------- 结束说话");
			setVisibility(View.GONE);
			speechRecognizer.stopListening();
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 通过设定等级数值，确定从左向右的亮条数。
	 * 
	 * @param level
	 */
	public void setVoice(int level) {
		// Example: level 4 colors bars 1..4 with colorBlack and 5..13 with colorWhite. Zero or
		// negative resets all bars to colorWhite. Levels above 13 lie outside the bar ids, so
		// callers keep level at most 13.
		if (level > 0) {
			for (int i = 1; i <= level; i++) {
				View imageView = dynamicLayout.findViewById(i);
				imageView.setBackgroundColor(colorBlack);
			}
			if (level < 13) {
				for (int i = level + 1; i <= 13; i++) {
					View imageView = dynamicLayout.findViewById(i);
					imageView.setBackgroundColor(colorWhite);
				}
			}
		} else {
			for (int i = 1; i <= 13; i++) {
				View imageView = dynamicLayout.findViewById(i);
				imageView.setBackgroundColor(colorWhite);
			}
		}
	}

	/**
	 * 识别成功回调
	 * 
	 */
	public interface VoiceResultCallback {
		/**
		 * Called once per session with the full merged text when the final result arrives.
		 */
		void onTextResult(String result);
	}
}
