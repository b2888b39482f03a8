/*
 * Drives the password-recovery step that checks a picture code and an SMS code before opening
 * ResetPasswordActivity. onCreateView reads the username argument and builds the views, and half a
 * second later the picture code is loaded. Loading first fetches a tourist token when none is
 * held, and the returned picid is kept for the SMS request. A successful SMS request starts a
 * 120-second countdown run by the handler, which blocks the request button and image taps until it
 * ends and a fresh picture is loaded. A successful verification passes the returned code and the
 * username to the reset screen, and detaching stops the countdown.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.utils.NetworkUtil;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD2 extends BaseFragment
{
	TextView titleBack, requestCodeButton;
	EditText accountField, pictureCodeField, smsCodeField;
	ImageView codeImage;
	ProgressBar loadingBar;
	String logTag = FragmentFindPWD2.class.getSimpleName();
	/**
	 * Seconds left in the resend countdown. The handler shows this value and then decrements it,
	 * so it reads 119 after the first message; it is set back to 120 once it drops to -1.
	 */
	private int countdownSeconds = 120;
	String username, pictureCode, picId;

	/**
	 * Size of the picture-code view, read once by the delayed runnable in initViews; both values
	 * stay 0 until then.
	 */
	private int imageWidth, imageHeight;

	/**
	 * Token used for picture-code requests. A null, empty or "0" value counts as missing, and
	 * loadCodeImage then fetches a tourist token first.
	 */
	private String accessToken;

	/**
	 * Countdown state machine: message 1 starts it, message 2 ticks once a second, and message 3
	 * cancels all pending messages. The no-argument constructor binds it to the looper of the
	 * thread that creates the fragment.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Greys the button, shows the first value and removes both click listeners, so neither
			// a second SMS request nor a picture refresh can start during the countdown.
			case 1:
				requestCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
				requestCodeButton.setTextColor(Color.parseColor("#686868"));
				requestCodeButton.setText(String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));
				requestCodeButton.setOnClickListener(null);
				codeImage.setOnClickListener(null);
				sendEmptyMessageDelayed(2, 1000);
				break;
			case 2:
				requestCodeButton.setText("" + String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));

				// Trace: message 1 shows 120 and leaves 119, and each tick shows one less. The
				// tick that shows 0 leaves -1, so the reset lands about 120 seconds after the
				// start. The reset loads a new picture code and restores both listeners.
				if (countdownSeconds == -1)
				{
					countdownSeconds = 120;
					loadCodeImage();
					requestCodeButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
					requestCodeButton.setTextColor(getResources().getColor(R.color.white));
					requestCodeButton.setText(getResources().getString(R.string.get_sms_code));
					requestCodeButton.setOnClickListener(clickListener);
					codeImage.setOnClickListener(clickListener);
				}
				else
				{
					sendEmptyMessageDelayed(2, 1000);
				}
				break;
			// Clearing messages 1 and 2 stops the countdown without restoring the button.
			case 3:
				removeMessages(1);
				removeMessages(2);
				removeMessages(3);
			}
		}

	};

	/**
	 * Binds the views and click handlers. The picture code is not requested here directly but from
	 * a delayed runnable, once the image view has a size.
	 */
	private void initViews(View view)
	{
		titleBack = (TextView) view.findViewById(R.id.title_back);
		IconFontHelper.setIconFont(titleBack);
		titleBack.setOnClickListener(clickListener);

		((TextView) view.findViewById(R.id.title_text)).setText("密码找回");

		smsCodeField = (EditText) view.findViewById(R.id.register_phone);
		smsCodeField.setHint("输入您的短信验证码");

		requestCodeButton = (TextView) view.findViewById(R.id.request_verify_code);
		requestCodeButton.setOnClickListener(clickListener);

		loadingBar = (ProgressBar) view.findViewById(R.id.loading);

		accountField = (EditText) view.findViewById(R.id.sms_verification_code);
		accountField.setHint("手机号/邮箱账号");

		pictureCodeField = (EditText) view.findViewById(R.id.picture_code);
		pictureCodeField.setHint("图片验证码");
		codeImage = (ImageView) view.findViewById(R.id.code_img);

		// The 500 ms delay lets layout run first. If the view has still not been laid out by then,
		// width and height read 0.
		codeImage.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imageWidth = codeImage.getWidth();
				imageHeight = codeImage.getHeight();

				loadCodeImage();
				
			}
		}, 500);

		// Prefills the account field with the username passed to newInstance.
		if (!TextUtils.isEmpty(username))
		{
			accountField.setText(username);
		}

		((TextView) view.findViewById(R.id.login_or_next)).setText("下一步");

		codeImage.setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.login_or_next)).setOnClickListener(clickListener);
	}

	/**
	 * Stores the name under "username", which onCreateView reads back. A fragment created any
	 * other way has null arguments, and onCreateView throws on them.
	 */
	public static FragmentFindPWD2 newInstance(String name)
	{
		FragmentFindPWD2 f = new FragmentFindPWD2();
		Bundle b = new Bundle();
		b.putString("username", name);
		f.setArguments(b);
		return f;
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.title_back:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.login_or_next:
				// All three fields must be non-empty, and only the first empty one is reported.
				if (TextUtils.isEmpty(accountField.getText()))
				{
					showMessageDialog("手机号/邮箱号不可为空");
				}
				else if (TextUtils.isEmpty(pictureCodeField.getText()))
				{
					showMessageDialog("图片验证码不可为空");
				}
				else if (TextUtils.isEmpty(smsCodeField.getText()))
				{
					showMessageDialog("短信验证码不可为空");
				}
				else
				{
					// Verification sends the username argument, not the account field's text,
					// together with the typed SMS code.
					ApiClient.getInstance().verifySmsCode(username, smsCodeField.getText().toString(), 2, "", new JSONApiHelper.StringResponseListener()
					{

						@Override
						public void onResponse(String content)
						{
							// A null content means the request failed on the network.
							if (content == null)
							{
								showMessageDialog("请查看网络");
								return;
							}
							try
							{
								JSONObject o = new JSONObject(content);
								int ret = o.getInt("ret");
								Log.d(logTag, "content:" + content);
								// Any non-zero ret is shown as a wrong SMS code; a malformed reply
								// is only printed.
								if (ret != 0)
								{
									showMessageDialog(getResources().getString(R.string.error_sms_code));
								}
								else
								{
									Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
									intent.putExtra("code", o.getString("code"));
									intent.putExtra("username", username);
									startActivity(intent);
									// Stops the countdown once the reset screen has been started.
									handler.sendEmptyMessage(3);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					});
				}

				break;
			case R.id.request_verify_code:

				if (TextUtils.isEmpty(accountField.getText()))
				{
					showMessageDialog("手机号/邮箱输入有误，请重新输入");
				}
				else if (!accountField.getText().toString().contains("@") && !Pattern.matches("^1[0-9]{10}$", accountField.getText().toString()))
				{
					showMessageDialog("手机号/邮箱输入有误，请重新输入");
				}
				else if (TextUtils.isEmpty(pictureCodeField.getText()))
				{
					showMessageDialog("图片验证码不可为空");
				}
				else
				{
					// The typed picture code is saved to pictureCode as it is sent, along with the
					// picid from the last picture fetch. picId is still null if no picture has
					// loaded yet.
					ApiClient.getInstance().requestSmsCode(username, accountField.getText().toString(), 1, 2, pictureCode = pictureCodeField.getText().toString(), picId, new JSONApiHelper.StringResponseListener()
					{

						@Override
						public void onResponse(String content)
						{
							if (content != null)
							{
								System.err.println("---content:" + content);
								try
								{
									JSONObject o = new JSONObject(content);
									int ret = o.getInt("ret");
									if (ret != 0)
									{
										// Only ret 9102 (shown as the phone not being bound to the
										// user) and 9220 (wrong picture code) get their own
										// messages; every other non-zero value gets the generic
										// failure.
										if (ret == 9102)
										{
											showMessageDialog("用户没有绑定该手机号");
										}
										else if (ret == 9220)
										{
											showMessageDialog(getResources().getString(R.string.error_picture_code));
										}
										else
										{
											showMessageDialog(getResources().getString(R.string.faild_get_sms_code));
										}
									}
									else
									{
										// Only a zero ret starts the countdown.
										handler.sendEmptyMessage(1);
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								showMessageDialog("请查看网络");
							}

						}
					});
				}

				break;

			case R.id.code_img:
				// 图片验证码
				loadCodeImage();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Requests the picture code with the current accessToken. On success it shows the image and
	 * keeps the picid. On a failed ret or no response, it swaps the spinner back for the image
	 * view so the image can be tapped to retry.
	 */
	private void fetchPictureCode()
	{
		ApiClient.getInstance().getPictureCode(accessToken, "100*40", new JSONApiHelper.StringResponseListener()
		{

			@Override
			public void onResponse(String content)
			{
				System.err.println("---------register:" + content);

				if (content != null)
				{
					try
					{
						JSONObject o = new JSONObject(content);
						int ret = o.getInt("ret");
						if (ret != 0)
						{
							showMessageDialog("获取图片验证码失败, 点击刷新");
							loadingBar.setVisibility(View.GONE);
							codeImage.setVisibility(View.VISIBLE);
						}
						else
						{
							String image = o.getString("image");
							// Drops everything up to the first comma, so
							// "data:image/png;base64,AAAA" becomes "AAAA". With no comma, indexOf
							// gives -1 and the whole string is kept.
							image = (String) image.subSequence(image.indexOf(",") + 1, image.length());
							showBase64Image(codeImage, (int) (imageWidth * 2.2f), imageHeight * 2, image);
							// The SMS request sends this picid back, pairing the shown image with
							// the code the user types.
							picId = o.getString("picid");
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					showMessageDialog("请检查网络");
					loadingBar.setVisibility(View.GONE);
					codeImage.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Decodes the Base64 text into bytes and then into a bitmap, shows it and hides the spinner.
	 * It returns the bitmap, or null when the bytes cannot be decoded or an exception is caught
	 * and printed.
	 */
	public Bitmap showBase64Image(ImageView imageView, int width, int height, String base64)
	{
		Bitmap bitmap = null;
		try
		{
			byte[] picBuffer = Base64.decode(base64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(picBuffer, 0, picBuffer.length);
			imageView.setImageBitmap(bitmap);

			loadingBar.setVisibility(View.GONE);
			codeImage.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows the spinner in place of the image. It then takes one of three paths: it reports a lost
	 * connection, fetches a tourist token first, or fetches the picture code directly.
	 */
	public void loadCodeImage()
	{
		loadingBar.setVisibility(View.VISIBLE);
		codeImage.setVisibility(View.GONE);

		if (!NetworkUtil.isConnected())
		{
			ToastUtil.show(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
			loadingBar.setVisibility(View.GONE);
			codeImage.setVisibility(View.VISIBLE);
		}
		else if (accessToken == null || accessToken.equals("0") || TextUtils.isEmpty(accessToken))
		{
			ApiClient.getInstance().getTouristToken(getContext(), TouristGetToken.class, new ServiceHelper.AdListCallback<TouristGetToken>()
			{

				@Override
				public void onResult(boolean success, TouristGetToken touristGetToken)
				{
					if (touristGetToken == null)
					{
						showMessageDialog("获取三方token失败");
						loadingBar.setVisibility(View.GONE);
						codeImage.setVisibility(View.VISIBLE);
					}
					else
					{
						if (touristGetToken.getRet() != 0)
						{
							showMessageDialog("获取三方token失败");
							loadingBar.setVisibility(View.GONE);
							codeImage.setVisibility(View.VISIBLE);
						}
						else
						{
							accessToken = touristGetToken.accessToken;
							AppConfig.accessToken = accessToken;
							fetchPictureCode();
						}
					}
				}
			});
		}
		else
		{
			fetchPictureCode();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		username = getArguments().getString("username");

		View view = inflater.inflate(R.layout.activity_find_password, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Message 3 is queued ahead of any delayed tick, so it clears the countdown before another
		// tick can touch the views.
		handler.sendEmptyMessage(3);
	}
}
