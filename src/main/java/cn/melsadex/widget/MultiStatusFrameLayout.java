package cn.melsadex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * A frame that shows either its content (its children) or one state in their place: loading, or
 * an empty / error message with an image, a title, a text and, if given, a button. The children
 * whose ids are in skipIds stay visible in any state.
 */
public class MultiStatusFrameLayout extends FrameLayout {
    private LinearLayout stateView;
    private ProgressBar progressView;
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private Button button;

    public MultiStatusFrameLayout(Context context) {
        super(context);
    }

    public MultiStatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStatusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        showContent(Collections.<Integer>emptyList());
    }

    public void showContent(List<Integer> skipIds) {
        setContentVisible(true, skipIds);
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
    }

    public void showLoading() {
        showLoading(Collections.<Integer>emptyList());
    }

    public void showLoading(List<Integer> skipIds) {
        showState(true, 0, null, null, null, null, skipIds);
    }

    public void showEmpty(int imageRes, String title, String message) {
        showState(false, imageRes, title, message, null, null, Collections.<Integer>emptyList());
    }

    public void showEmpty(int imageRes, String title, String message, List<Integer> skipIds) {
        showState(false, imageRes, title, message, null, null, skipIds);
    }

    public void showEmpty(int imageRes, String title, String message, String buttonText,
                          OnClickListener listener, List<Integer> skipIds) {
        showState(false, imageRes, title, message, buttonText, listener, skipIds);
    }

    public void showEmptyWithButton(int imageRes, String title, String message, String buttonText,
                                    OnClickListener listener) {
        showState(false, imageRes, title, message, buttonText, listener, Collections.<Integer>emptyList());
    }

    public void showError(int imageRes, String title, String message, String buttonText, OnClickListener listener) {
        showState(false, imageRes, title, message, buttonText, listener, Collections.<Integer>emptyList());
    }

    public void showMessage(int imageRes, String title, String message) {
        showEmpty(imageRes, title, message);
    }

    public void showMessageWithButton(int imageRes, String title, String message, String buttonText,
                                      OnClickListener listener) {
        showEmptyWithButton(imageRes, title, message, buttonText, listener);
    }

    private void showState(boolean loading, int imageRes, String title, String message, String buttonText,
                           OnClickListener listener, List<Integer> skipIds) {
        setContentVisible(false, skipIds);
        buildStateView();
        progressView.setVisibility(loading ? VISIBLE : GONE);
        imageView.setVisibility(!loading && imageRes != 0 ? VISIBLE : GONE);
        if (!loading && imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        setText(titleView, loading ? null : title);
        setText(messageView, loading ? null : message);
        setText(button, loading || listener == null ? null : buttonText);
        button.setOnClickListener(loading ? null : listener);
        stateView.setVisibility(VISIBLE);
        stateView.bringToFront();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    private void setContentVisible(boolean visible, List<Integer> skipIds) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible || (skipIds != null && skipIds.contains(child.getId())) ? VISIBLE : GONE);
            }
        }
    }

    private void buildStateView() {
        if (stateView != null) {
            return;
        }
        Context context = getContext();
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setClickable(true);
        progressView = new ProgressBar(context);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        button = new Button(context);
        for (View v : new View[]{progressView, imageView, titleView, messageView, button}) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.topMargin = gap;
            stateView.addView(v, lp);
        }
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
