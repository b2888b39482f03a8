/*
 * Builds a centred Android alert dialog from an inflated layout with a title, a message and either
 * a left/right button pair or a middle button. The nested Builder collects text, colours, sizes,
 * ratios and listeners. Its constructor must run first, because it stores the Context in a static
 * field that the NormalDialog constructor reads. create() passes the builder to the constructor,
 * which inflates the view, sizes the window from the screen size, and then calls bindBuilder to
 * copy the builder's values onto the views. Every button click goes to onClick, which looks up the
 * listener on the builder and passes it the Dialog, so the listener decides whether to dismiss.
 */
package cn.melsadex.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.melsadex.android.util.ScreenInfo;

import com.android.mobile.lib.R;

public class NormalDialog implements View.OnClickListener{

    /**
     * Static and shared by every instance; each Builder constructor overwrites it, so a dialog is
     * built with the Context of the most recently constructed Builder.
     */
    private static Context context;
    private Dialog dialog;
    private TextView titleView, messageView;
    private Button leftButton, rightButton; // Normal 2 Button
    private TextView dividerView;
    private Button midButton;
    /**
     * Kept so onClick reads the listeners at click time; a listener set on the builder after
     * create() still receives clicks.
     */
    private Builder builder;
    private View contentView;

    public NormalDialog(Builder builder){
        this.builder = builder;
        dialog = new Dialog(context, R.style.NormalDialogStyle);
        contentView = View.inflate(context, R.layout.widget_dialog_normal, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        midButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        dividerView = (TextView) contentView.findViewById(R.id.dialog_normal_line);

        // The minimum height is screen height times heightRatio, truncated; with a 1920 px screen
        // and the default 0.23 this is 441 px, and the content may grow taller.
        contentView.setMinimumHeight((int) (ScreenInfo.getInstance(context).getHeight() * builder.getHeightRatio()));
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses the shorter screen side, so the dialog keeps the same width in portrait and
        // landscape; on 1080x1920 with the default 0.65 the width is 702 px.
        int screenWidth = ScreenInfo.getInstance(context).getWidth() > ScreenInfo.getInstance(context).getHeight() ?
                ScreenInfo.getInstance(context).getHeight() : ScreenInfo.getInstance(context).getWidth();
        lp.width = (int) (screenWidth * builder.getWidthRatio()); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER; // 位置
        dialogWindow.setAttributes(lp);

        // Runs after the window is configured, and before show() is ever called.
        bindBuilder(builder);

    }

    private void bindBuilder(Builder builder) {
        // Only touches outside the dialog are governed here; setCancelable is not called, so the
        // back key keeps the Dialog's own setting.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        if (builder.isTitleVisible()){
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Visibility changes only in the true case; when midOnly is false, the middle button, the
        // divider and the side buttons keep whatever visibility the layout declares.
        if (builder.isMidOnly()) {
            midButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        // Every view gets its text, colour and size even when hidden, so toggling visibility later
        // shows the configured values.
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        // The int sizes go through TextView.setTextSize, which treats them as sp.
        titleView.setTextSize(builder.getTitleSize());
        messageView.setText(builder.getMessage());
        messageView.setTextColor(builder.getMessageColor());
        messageView.setTextSize(builder.getMessageSize());
        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(builder.getButtonSize());
        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(builder.getButtonSize());
        midButton.setText(builder.getMidText());
        midButton.setTextColor(builder.getMidColor());
        midButton.setTextSize(builder.getButtonSize());

        // All three buttons share this one listener; onClick tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Mutable settings holder whose setters return this for chaining. The constructor needs a
     * Context, both to read colours from resources and to set the static context the dialog
     * constructor uses.
     */
    public static class Builder{

        // 标题
        private String title;
        // 标题颜色
        private int titleColor;
        // message 内容
        private String message;
        // message color
        private int messageColor;
        // mid text content
        private String midText;
        // midtext color
        private int midColor;
        // 左边文字
        private String leftText;
        // 左边文字颜色
        private int leftColor;
        // 右边字
        private String rightText;
        // 右边字颜色
        private int rightColor;
        // dialog 监听器
        private DialogButtonListener leftRightListener;
        /**
         * onClick consults this old plain-click listener only for the middle button, and only when
         * midClickListener is null.
         */
        @Deprecated
        private View.OnClickListener midListener;
        /**
         * Takes priority over midListener for the middle button.
         */
        private DialogMidButtonListener midClickListener;
        // title 是否可见
        private boolean titleVisible;
        // 只要一个按钮
        private boolean midOnly;
        // 点击外部能否取消
        private boolean cancelable;
        // 弹出框 最小高度占屏幕高度比例
        private float heightRatio;
        // 弹出框 宽度占屏幕比例
        private float widthRatio;
        // message 字体大小
        private int messageSize;
        // title 字体大小
        private int titleSize;
        // button size
        private int buttonSize;

        /**
         * Defaults: title hidden, tap outside cancels, all text colours from black_light, minimum
         * height 0.23 of screen height, width 0.65 of the shorter side, title 16 and
         * message/buttons 14. A title set with setTitle appears only if setTitleVisible(true) is
         * also called.
         */
        public Builder(Context c){
            NormalDialog.context = c;
            this.title = "温馨提示";
            this.titleColor = context.getResources().getColor(R.color.black_light);
            this.message = "";
            this.messageColor = context.getResources().getColor(R.color.black_light);
            this.midOnly = false;
            this.midText = "确定";
            this.midColor = context.getResources().getColor(R.color.black_light);
            this.leftText = "取消";
            this.leftColor = context.getResources().getColor(R.color.black_light);
            this.rightText = "确定";
            this.rightColor = context.getResources().getColor(R.color.black_light);
            this.leftRightListener = null;
            this.midListener = null;
            this.midClickListener = null;
            this.titleVisible = false;
            this.cancelable = true;
            this.heightRatio = 0.23F;
            this.widthRatio = 0.65F;
            this.titleSize = 16;
            this.messageSize = 14;
            this.buttonSize = 14;
        }

        // 设置 heightRatio
        public Builder setHeightRatio(float heightRatio){
            // Fraction of screen height used as the content's minimum height, read once in the
            // NormalDialog constructor.
            this.heightRatio = heightRatio;
            return this;
        }

        // 设置 title 颜色
        public Builder setTitleColor(int color){
            this.titleColor = color;
            return this;
        }

        // 设置 leftright 监听器
        public Builder setLeftRightListener(DialogButtonListener listener){
            this.leftRightListener = listener;
            return this;
        }

        // 设置 mid 监听器

        public Builder setMidClickListener(DialogMidButtonListener listener) {
            this.midClickListener = listener;
            return this;
        }

        // 设置 title 内容
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setMidOnly(boolean single){
            // True hides the left, right and divider views and shows the middle button; false
            // changes no visibility.
            this.midOnly = single;
            return this;
        }

        // 获取 title 内容
        public String getTitle(){
            return this.title;
        }

        // 获取 title 颜色
        public int getTitleColor(){
            return this.titleColor;
        }

        // 设置 width ratio
        public Builder setWidthRatio(float widthRatio){
            // Fraction of the shorter screen side used for the window width; a later change does
            // not resize dialogs already created.
            this.widthRatio = widthRatio;
            return this;
        }

        // 设置 message 颜色
        public Builder setMessageColor(int color){
            this.messageColor = color;
            return this;
        }

        // 设置 message 内容
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        // 设置 title 是否可见
        public Builder setTitleVisible(boolean visible){
            this.titleVisible = visible;
            return this;
        }

        // 设置 midtext 内容
        public Builder setMidText(String midText) {
            this.midText = midText;
            return this;
        }

        // 设置能否被关闭
        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        // 设置左边text颜色
        public Builder setLeftColor(int color){
            this.leftColor = color;
            return this;
        }

        // 获取 message 内容
        public String getMessage(){
            return this.message;
        }

        // 获取 message 颜色
        public int getMessageColor(){
            return this.messageColor;
        }

        // 设置右边text颜色
        public Builder setRightColor(int color){
            this.rightColor = color;
            return this;
        }

        // 设置左边text 内容
        public Builder setLeftText(String left){
            this.leftText = left;
            return this;
        }

        // 设置右边text 内容
        public Builder setRightText(String right){
            this.rightText = right;
            return this;
        }

        // 是否只显示中间按钮
        public boolean isMidOnly() {
            return this.midOnly;
        }

        // mid button text
        public String getMidText() {
            return this.midText;
        }

        // mid button color
        public int getMidColor() {
            return this.midColor;
        }

        // 获取左边text 内容
        public String getLeftText(){
            return this.leftText;
        }

        // 获取左边text 颜色
        public int getLeftColor(){
            return this.leftColor;
        }

        // 获取右边text 内容
        public String getRightText(){
            return this.rightText;
        }

        // 获取右边text 颜色
        public int getRightColor(){
            return this.rightColor;
        }

        // 获取 listener
        public DialogButtonListener getLeftRightListener(){
            return this.leftRightListener;
        }

        // 获取 mid onclick listener

        @Deprecated
        public View.OnClickListener getMidListener() {
            return this.midListener;
        }

        /**
         * 获取 mid 点击监听
         * @return listener
         */

        public DialogMidButtonListener getMidClickListener() {
            return midClickListener;
        }

        // 获取 title 是否可见
        public boolean isTitleVisible(){
            return this.titleVisible;
        }

        // 获取能否被关闭
        public boolean isCancelable(){
            return this.cancelable;
        }

        // 获取 message size
        public int getMessageSize(){
            return this.messageSize;
        }

        // 获取 title size
        public int getTitleSize(){
            return this.titleSize;
        }

        // 获取 button size
        public int getButtonSize() {
            return this.buttonSize;
        }

        // 获取 height ratio
        public float getHeightRatio(){
            return this.heightRatio;
        }

        // 获取 width ratio
        public float getWidthRatio(){
            return this.widthRatio;
        }

        /**
         * Each call inflates a fresh view tree and Dialog, but all dialogs from one builder share
         * its listeners because they read them from the builder on every click.
         */
        public NormalDialog create(){
            return new NormalDialog(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The branches are checked in order, and at most one listener runs per click. A button
        // whose listener is null does nothing, and the dialog stays open because this method never
        // dismisses it.
        int id = v.getId();
        if (id == R.id.dialog_normal_leftbtn && builder.getLeftRightListener() != null){
           // Passes the stored button field, the same view as v since the ids match.
           builder.getLeftRightListener().onLeftClick(leftButton, dialog);
        }
        else if (id == R.id.dialog_normal_rightbtn && builder.getLeftRightListener() != null){
            builder.getLeftRightListener().onRightClick(rightButton, dialog);
        }
        else if(id == R.id.dialog_normal_midbtn && builder.getMidClickListener() != null) {
            builder.getMidClickListener().onClick(midButton, dialog);
        }
        else if(id == R.id.dialog_normal_midbtn && builder.getMidListener() != null) {
            builder.getMidListener().onClick(midButton);
        }
    }
}
