/*
 * Header bar that inflates top_layout into itself and wires its back image to call onBackPressed
 * on the hosting context. All three constructors run initView, so the button works however the
 * view is created. The context is cast to Activity only when the button is clicked.
 */
package cn.melsadex.dlna_android_phone;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HeaderLayout extends LinearLayout {
	private ImageView backImage;

	public HeaderLayout(Context context) {
		super(context);
		initView(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public void initView(final Context context){
		// Inflated into this layout, so the back button wired
		// below appears inside this header.
		View view  = LayoutInflater.from(context).inflate(R.layout.top_layout, this);
		backImage = (ImageView) view.findViewById(R.id.back_img);
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).onBackPressed();
				
			}
		});
	}
}
