package com.melsadex.mobile.music.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.mobile.music.R;

/**
 * A music screen under the title bar: the subclass names its layout, which holds the bar
 * (title_back, title_text); back closes the screen.
 */
public abstract class BaseBarActivity extends BaseActivity {
    private TextView titleText;

    protected abstract Integer getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        titleText = (TextView) findViewById(R.id.title_text);
        TextView backButton = (TextView) findViewById(R.id.title_back);
        IconFont.applyToView(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }
}
