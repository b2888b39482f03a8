/*
 * Provides a voice input panel that records speech with the iFlytek recognizer, shows live volume
 * as a row of 13 bars and hands the recognised text to a listener. init reads the bar styling,
 * inflates the panel and configures the recognizer. It also registers a connectivity receiver that
 * swaps the bars for a no-network message. startRecognition works only after the first layout
 * pass. The recognizer callbacks then drive the bars, collect partial results in resultMap and
 * TEXT, and hide the panel when speech ends or fails.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.TextCleaner;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicVoiceInterface extends LinearLayout {

	/**
	 * Static, so these colors are shared by every instance. Each new instance's attributes
	 * overwrite them, and bars in older instances take the latest values on their next setVoice
	 * call.
	 */
	private static int barBackgroundColor = Color.parseColor("#FFFFFF");
	private static int barHighlightColor = Color.parseColor("#000000");
	
	private Context context;
	private SpeechRecognizer recognizer;
	LinearLayout containerView;
	LinearLayout voiceBarLayout;
	// 无网络提示
	TextView noNetworkText;
	TextView voiceIcon;
	OnSpeechResultListener resultListener;
	String tag = getClass().getSimpleName();
	private ViewTreeObserver layoutObserver;
	/**
	 * Keyed by each result's sn field. The LinkedHashMap keeps segments in arrival order, and a
	 * repeated sn replaces its text in its original position.
	 */
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();;
	/** 0 成功，其它错误 */
	int startResultCode = 0;
	/**
	 * readAttributes clamps the width and margin to the min and max values listed here.
	 */
	private int barWidth = 5;
	private int minBarWidth = 3;
	private int maxBarWidth = 7;
	private int barMargin = 5;
	private int minBarMargin = 3;
	private int maxBarMargin = 7;
	/**
	 * Text gathered so far in the current session. It is delivered and reset when the last result
	 * arrives.
	 */
	String TEXT = "";
	private boolean layoutReady = false;
	private int containerWidth = 0;
	private int containerHeight = 0;

	public GraphicVoiceInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	public GraphicVoiceInterface(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		readAttributes(context, attrs);
		initView();
		// 应用程序初始化
		SpeechUtility.createUtility(context.getApplicationContext(),
				"appid=YOUR_APP_ID");
		// 创建语音识别对象
		recognizer = SpeechRecognizer.createRecognizer(
				context.getApplicationContext(), null);
		// 清空参数
		recognizer.setParameter("params", null);
		// 设置领域 iat->短信和日常用语
		recognizer.setParameter("domain", "iat");
		// 设置语言 zh_cn->中文
		recognizer.setParameter("language", "zh_cn");
		// 设置语言区域 mandarin->普通话
		recognizer.setParameter("accent", "mandarin ");
		// 设置标点符号:设置为0，则无标点
		recognizer.setParameter("asr_ptt", "0");
		// layoutReady becomes true on the first global layout and is never reset; startRecognition
		// does nothing before then.
		layoutObserver = this.getViewTreeObserver();
		layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!layoutReady) {
					layoutReady = true;
				}
			}
		});
		// 注册网络状态广播接收器
		context.registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

	}

	private void addBars(LinearLayout layout) {
		// Runs 13 times, with i from 0 to 12, giving the bars ids 1 to 13, the ids setVoice looks
		// up. Only bars after the first get a left margin.
		for (int i = 0; i <= 12; i++) {

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) AppConfig.dpToPx(barWidth),
					LinearLayout.LayoutParams.MATCH_PARENT);

			View newBar = new View(layout.getContext());
			newBar.setBackgroundColor(barBackgroundColor);
			newBar.setId(i + 1);
			newBar.setPadding(0, 0, 0, 0);
			if (i > 0) {
				layoutParams.leftMargin = (int) AppConfig.dpToPx(barMargin);
			}
			layout.addView(newBar, layoutParams);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.DefaultGraphicValue);
		barHighlightColor = styledAttributes.getColor(
				2,
				barHighlightColor);
		barBackgroundColor = styledAttributes.getColor(
				4,
				barBackgroundColor);
		// Sizes are clamped to the range 3 to 7: a width attribute of 10 becomes 7, and a margin
		// of 1 becomes 3.
		barWidth = (int) styledAttributes.getDimension(
				3, barWidth);
		/* 柱间距 */
		barMargin = (int) styledAttributes.getDimension(
				0, barMargin);
		if (barWidth < minBarWidth) {
			barWidth = minBarWidth;
		}
		if (barWidth > maxBarWidth) {
			barWidth = maxBarWidth;
		}
		if (barMargin < minBarMargin) {
			barMargin = minBarMargin;
		}
		if (barMargin > maxBarMargin) {
			barMargin = maxBarMargin;
		}
		System.err.println("--------------color:" + barBackgroundColor);
		System.err.println("--------------color:" + barHighlightColor);
		System.err.println("--------------color:" + barWidth);
		System.err.println("--------------color:" + barMargin);

	}

	/**
	 * Call this once. Unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void unregisterNetworkReceiver() {
		if (context != null && networkReceiver != null)
			context.unregisterReceiver(networkReceiver);
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("GraphicVioceInterface",
					"onReceive action=" + intent.getAction());
			// 没网络加载无网络布局
			if (NetworkUtil.getNetworkType(context) == 0) {
				if (voiceIcon != null && noNetworkText != null
						&& voiceBarLayout != null) {
					// 无网络
					voiceIcon.setText(getResources().getString(
							R.string.icon_no_network));
					noNetworkText.setVisibility(VISIBLE);
					voiceBarLayout.setVisibility(GONE);
				}
			} else {
				if (voiceIcon != null && noNetworkText != null
						&& voiceBarLayout != null) {
					voiceIcon.setText(getResources()
							.getString(R.string.icon_voice));
					noNetworkText.setVisibility(GONE);
					voiceBarLayout.setVisibility(VISIBLE);
				}
			}
		}
	};
	public void handleResult(RecognizerResult results) {

		// 在onResult中展示语音识别结果
		String text = TextCleaner.extractText(results.getResultString());
		// 获取不到说话内容
		if (TextUtils.isEmpty(text)) {
			System.out.println("------- text is null");
			return;
		}

		// If the JSON cannot be parsed, sn stays null and the segment is stored under the null
		// key. A result with no sn field gives an empty-string key.
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Results with sn 1 "hello" and then sn 2 "world" give TEXT "helloworld". A later result
		// with sn 1 "hi" makes it "hiworld".
		resultMap.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : resultMap.keySet()) {
			resultBuffer.append(resultMap.get(key));
		}

		System.out.println("---------- voice:　" + resultBuffer.toString());

		// A result with empty text returns earlier without touching TEXT, so the previous
		// concatenation is kept.
		TEXT = resultBuffer.toString();
		if (TEXT == null || TEXT.length() == 0) {
			System.out.println("对不起，未识别到您的语音，请重试！");
		}
	}

	/**
	 * 开始录音，将语音转化成文字
	 */
	public void startRecognition(OnSpeechResultListener listener) {
		System.err.println("---------------" + layoutReady + "  "
				+ (containerView == null) + "  " + (voiceBarLayout == null));
		// Returns silently before the first layout pass, so calls made during setup have no
		// effect.
		if (!layoutReady || containerView == null || voiceBarLayout == null) {
			return;
		}
		// 显示语音界面
		setVisibility(View.VISIBLE);
		resultListener = null;
		resultListener = listener;
		// Clearing here starts each session with no leftover segments.
		resultMap.clear();
		startResultCode = recognizer.startListening(recognizerListener);
		if (startResultCode != 0) {
			System.out.println("---------- 听写失败,错误码：" + startResultCode);
		} else {
			System.out.println("--------- 请开始说话");
		}
	}

	private RecognizerListener recognizerListener=new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume,byte[] data) {
			// Integer division sets the bar count: volume 20 lights 6 bars, while 45 gives 15 and
			// is capped at 13 to stay within the bar ids.
			int bars = volume / 3;
			if (bars > 13) {
				bars = 13;
			}
			setVoice(bars);
		}
		
		@Override
		public void onResult(final RecognizerResult results, boolean isLast) {
			handleResult(results);
			// Only the final result reaches the listener, which startRecognition must have set. If
			// that final result's own text is empty, the text collected from earlier results is
			// still delivered.
			if (isLast) {
				resultListener.onTextRecognized(TEXT);
				TEXT = "";
			}
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
		
		@Override
		public void onError(SpeechError error) {
			Log.i(tag, "语音错误error:" + error.getErrorCode());
			// 10114按没网络处理
			if (error.getErrorCode() == 10114) {
				// Shows the same no-network state the broadcast receiver uses and keeps the panel
				// visible; any other error hides the panel.
				voiceBarLayout.setVisibility(GONE);
				noNetworkText.setVisibility(View.VISIBLE);
				voiceIcon.setText(getResources().getString(
						R.string.icon_no_network));
			} else {
				setVisibility(GONE);
				System.out.println(error.getPlainDescription(true));
			}
		}
		
		@Override
		public void onEndOfSpeech() {
			System.out.println("---------- 结束说话");
			// 隐藏录音提示界面
			setVisibility(GONE);
			recognizer.stopListening();
		}
		
		@Override
		public void onBeginOfSpeech() {
			
		}
	};

	public void initView() {
		setBackgroundResource(R.color.transparent);
		// Inflated with no parent, so the root's layout attributes are dropped and addView below
		// applies default layout params.
		containerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_graphic_voice, null);
		voiceIcon = (TextView) containerView.findViewById(R.id.icon_voice);
		IconFont.applyToView(voiceIcon);
		noNetworkText = (TextView) containerView.findViewById(R.id.no_netword);
		noNetworkText.setVisibility(View.GONE);
		voiceBarLayout = (LinearLayout) containerView
				.findViewById(R.id.voice_dynamic_interface);
		// 添加音量柱
		addBars(voiceBarLayout);
		// The container is added now; its size is read once it has been attached and laid out.
		addView(containerView);
		containerView.post(new Runnable() {

			@Override
			public void run() {
				// 容器宽高值
				containerWidth = containerView.getWidth();
				containerHeight = containerView.getHeight();
			}
		});

	}

	/**
	 * 停止听写
	 */
	public void stopRecognition() {
		// Hides the panel only when a recognizer exists.
		if (recognizer != null) {
			recognizer.stopListening();
			setVisibility(GONE);
		}
	}

	/**
	 * 正在听写
	 */
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * must <= 13
	 * 
	 * @param percentVal
	 *            点亮的柱数
	 */
	public void setVoice(int percentVal) {
		// Lights bars 1 to n and resets the rest, while zero or a negative value resets all of
		// them. For 5, bars 1 to 5 get the highlight color and bars 6 to 13 get the background
		// color.
		if (percentVal > 0) {
			for (int i = 1; i <= percentVal; i++) {
				voiceBarLayout.findViewById(i).setBackgroundColor(
						barHighlightColor);
			}
			if (percentVal < 13) {
				for (int i = percentVal + 1; i <= 13; i++) {
					voiceBarLayout
							.findViewById(i)
							.setBackgroundColor(barBackgroundColor);
				}
			}
		} else {
			for (int i = 1; i <= 13; i++) {
				voiceBarLayout.findViewById(i).setBackgroundColor(
						barBackgroundColor);
			}
		}
	}

	public interface OnSpeechResultListener {
		/**
		 * 语音识别后文字
		 * 
		 * @param text
		 */
		void onTextRecognized(String text);
	}

}
