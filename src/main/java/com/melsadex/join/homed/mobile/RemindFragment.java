/*
 * Shows a reminder dialog whose texts and button styling depend on an integer type. newInstance
 * puts the type in the fragment arguments and onCreateView reads it back. bindViews records the
 * confirm button's original colors and background and the cancel button's visibility, then calls
 * updateContent, which restores those before applying the case for the current type. Both buttons
 * report the current type to a RemindListener, and setType can switch the prompt on a live view.
 * Touches that reach the root view are consumed.
 */
package com.melsadex.join.homed.mobile;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RemindFragment extends BaseFragment implements View.OnTouchListener {// 对话框提醒
    public static String TAG = "RemindFragment";
    /**
     * Defaults to 1 but is replaced from the arguments in onCreateView; a missing key yields 0,
     * which matches no case.
     */
    private int type = 1;

    private TextView topText;
    private TextView bottomText;
    private TextView confirmButton;
    private TextView cancelButton;
    private RemindListener listener;
    /**
     * Captured once in bindViews from the freshly inflated layout, so updateContent can undo
     * colors, background and cancel visibility set by earlier types.
     */
    private ColorStateList confirmTextColors;
    private Drawable.ConstantState confirmBackground;
    private int cancelVisibility;

    public static RemindFragment newInstance(final int type){
        RemindFragment fragment = new RemindFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void bindViews(View view){
        topText = (TextView) view.findViewById(R.id.remind_toptext);
        bottomText = (TextView) view.findViewById(R.id.remind_bottomtext);
        confirmButton = (TextView) view.findViewById(R.id.remind_button);
        cancelButton = (TextView) view.findViewById(R.id.remind_button2);
        confirmTextColors = confirmButton.getTextColors();
        Drawable background = confirmButton.getBackground();
        // The constant state is kept instead of the drawable so each reset builds a new drawable;
        // a layout with no background stores null, and the reset then clears the background.
        confirmBackground = background == null ? null : background.getConstantState();
        cancelVisibility = cancelButton.getVisibility();

        // The listeners read type when clicked, not when attached, so a later setType changes the
        // type they report.
        updateContent();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if(listener != null) listener.onPrimaryClick(type);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onSecondaryClick(type);
            }
        });
    }

    public void setListener(final RemindListener listener){
        this.listener = listener;
    }

    /**
     * Calling this before onCreateView reaches unbound views and throws. Later, the new type is
     * also stored in the arguments so it is kept if the view is created again.
     */
    public void setType(final int type){
        this.type = type;
        Bundle args = getArguments();
        if (args != null) args.putInt("type", type);
        updateContent();
    }

    /**
     * The confirm button styling and the cancel button visibility are first restored to their
     * layout defaults, then each case sets only some properties. Types outside 1 to 9 change
     * nothing else.
     */
    void updateContent(){
        // Only the cancel button's visibility is restored; the text, color and background that
        // types 6 and 7 give it stay. bottomText is not reset either, so type 6, which leaves it
        // alone, keeps whatever visibility and text the previous type set.
        confirmButton.setTextColor(confirmTextColors);
        confirmButton.setBackgroundDrawable(confirmBackground == null ? null : confirmBackground.newDrawable(getResources()));
        cancelButton.setVisibility(cancelVisibility);
        switch (type) {
            case 1:
                topText.setText("本片登录才能观看，立即登录即可观看本视频");
                confirmButton.setText("立即登录");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                topText.setText("尊敬的用户你正在使用非WIFI网络，\n播放将产生流量费用");
                confirmButton.setText("继续播放");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                topText.setText("本片为付费视频，订阅后可继续观看");
                confirmButton.setText("订购");
                confirmButton.setTextColor(getResources().getColor(R.color.white));
                confirmButton.setBackgroundColor(getResources().getColor(R.color.red));
                // GONE here, unlike INVISIBLE in most cases, so the bottom text takes no space in
                // the layout.
                bottomText.setVisibility(View.GONE);
                break;
            case 4:
                topText.setText("网络不太给力，请稍后重试");
                confirmButton.setText("刷新重试");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 5:
                topText.setText("播放异常，请刷新重试");
                confirmButton.setText("刷新重试");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 6:
                topText.setText("请问是否购买免除广告套餐");
                confirmButton.setText("订购");
                confirmButton.setTextColor(getResources().getColor(R.color.white));
                confirmButton.setBackgroundColor(getResources().getColor(R.color.red));
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("取消");
                cancelButton.setTextColor(getResources().getColor(R.color.white));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 7:
                topText.setText("请问是否购买时移套餐");
                confirmButton.setText("订购");
                confirmButton.setTextColor(getResources().getColor(R.color.white));
                confirmButton.setBackgroundColor(getResources().getColor(R.color.red));
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("如你已是会员，请立即登录同步会员特权");
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("取消");
                cancelButton.setTextColor(getResources().getColor(R.color.white));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case 8:
                topText.setText("由于版权问题，频道暂时限播");
                confirmButton.setText("刷新重试");
                bottomText.setVisibility(View.INVISIBLE);
                break;
            case 9:
                topText.setText("该节目不支持播放");
                confirmButton.setText("退出");
                bottomText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Requires arguments, as set by newInstance; a fragment made with the plain constructor
        // has none.
        type = args.getInt("type");
        View view = inflater.inflate(R.layout.fragment_remind, container, false);
        bindViews(view);
        // Because the listener returns true, touches on the root do not pass through to views
        // beneath the dialog.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // 拦截事件分发
    }

    public interface RemindListener {
        void onPrimaryClick(final int type); // 确定
        void onSecondaryClick(final int type); // 取消
    }
}
