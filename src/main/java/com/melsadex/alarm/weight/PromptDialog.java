/*
 * Builds and shows a styled prompt dialog with a title, a message, an input field and either a
 * left/right button pair or one middle button. PromptDialogBuilder holds every setting, with
 * defaults filled in from the context, and build() passes the builder to the PromptDialog
 * constructor. The constructor inflates the layout, sizes the window from the screen dimensions
 * and copies the builder's values onto the views once. Clicks are routed back through the
 * builder's listeners at click time, and the current text of the input field is passed along to
 * the left/right listener.
 */
package com.melsadex.alarm.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.alarm.R;
import com.melsadex.join.homed.utils.ScreenUtils;

/**
 * 统一样式的提醒对话框
 */

public class PromptDialog implements View.OnClickListener {

    /**
     * Kept after construction because onClick reads the listeners from it on every click, so a
     * listener changed on this builder later still takes effect.
     */
    private PromptDialogBuilder builder;
    private Dialog dialog;
    // UI控件
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private Button middleButton;
    private TextView dividerView;
    private EditText editText;

    /**
     * The builder must be complete before this runs: texts, colors and sizes are copied into the
     * views once and are not read again.
     */
    public PromptDialog(PromptDialogBuilder promptDialogBuilder) {

        int sw = ScreenUtils.getScreenWidth();
        int sh = ScreenUtils.getScreenHeight();

        // Orientation-independent sizing: width always gets the longer screen side and height the
        // shorter, e.g. 1920x1080 or 1080x1920 both give width=1920, height=1080.
        int width = (sw > sh) ? sw : sh;
        int height = (sw > sh) ? sh : sw;
        this.builder = promptDialogBuilder;
        Context context = promptDialogBuilder.context;
        dialog = new Dialog(context, R.style.NormalDialogStyle);

        // Inflated without a parent, so the lookups below only find views whose ids exist in this
        // layout.
        contentView = View.inflate(context, R.layout.snow_widget_prompt_dialog, null);

        titleView = (TextView) contentView.findViewById(R.id.dialog_normal_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_normal_content);
        leftButton = (Button) contentView.findViewById(R.id.dialog_normal_leftbtn);
        rightButton = (Button) contentView.findViewById(R.id.dialog_normal_rightbtn);
        middleButton = (Button) contentView.findViewById(R.id.dialog_normal_midbtn);
        dividerView = (TextView) contentView.findViewById(R.id.dialog_normal_line);
        editText = (EditText) contentView.findViewById(R.id.edit_dialog_exittext);

        // Minimum content height scales with the longer side: with the default ratio 0.23 and a
        // 1920 px long side this is (int) 441.6 = 441 px.
        contentView.setMinimumHeight((int) (width * promptDialogBuilder.getHeightRatio()));
        dialog.setContentView(contentView);

        //调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window width scales with the shorter side: with the default 0.65 and a 1080 px short
        // side this is (int) 702.0 = 702 px, so the dialog keeps the same width after rotation.
        lp.width = (int) (height * promptDialogBuilder.getWidthRatio()); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Runs after setContentView so that every view looked up above is already part of the
        // dialog.
        bindBuilder(promptDialogBuilder);
    }

    /**
     * The title and message are shown or hidden by flag, and the remaining builder values are
     * copied onto the views.
     */
    private void bindBuilder(PromptDialogBuilder builder) {
        dialog.setCanceledOnTouchOutside(builder.isCancelableOnTouchOutside());
        //是否显示标题
        if (builder.isShowTitle()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        //是否显示消息
        if (builder.isShowMessage()) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        //只显示一个按钮
        if (builder.isSingleButton()) {
            middleButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        //标题信息
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(builder.getTitleSize());

        //对话框信息
        messageView.setText(builder.getMessage());
        messageView.setTextColor(builder.getMessageColor());
        messageView.setTextSize(builder.getMessageSize());

        //左按钮信息
        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(builder.getButtonSize());

        //右按钮信息
        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(builder.getButtonSize());

        //中间按钮信息
        middleButton.setText(builder.getMiddleText());
        middleButton.setTextColor(builder.getMiddleColor());
        middleButton.setTextSize(builder.getButtonSize());

        // 输入框信息
        editText.setHint(!TextUtils.isEmpty(builder.getHint()) ? builder.getHint() : "");
        // The field is filled only for non-empty text, so an empty or null value keeps whatever
        // text the layout gives the field.
        if (!TextUtils.isEmpty(builder.getText())) {
            editText.setText(builder.getText());
        }
        // Disabling the field does not stop onClick from reading its text.
        editText.setEnabled(builder.isEditEnabled());
        editText.setGravity(builder.getEditGravity());

        // One listener for all three buttons; onClick tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    /**
     * 取消
     */
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Read at click time, so callbacks get what the user typed, not the builder's initial
        // text.
        String content = editText.getText().toString();
        // Left and right clicks both go to the single PromptDialogListener, which also receives
        // the Dialog; nothing here dismisses the dialog, so the callback must call dismiss if it
        // should close.
        if ((id == R.id.dialog_normal_leftbtn) && builder.getLeftListener() != null) {
            builder.getLeftListener().onLeftClick(content, leftButton, dialog);
        } else if ((id == R.id.dialog_normal_rightbtn) && builder.getLeftListener() != null) {
            builder.getLeftListener().onRightClick(content, rightButton, dialog);
        } else if ((id == R.id.dialog_normal_midbtn) && builder.getMiddleListener() != null) {
            // The middle listener receives only the button, not the typed text or the dialog.
            builder.getMiddleListener().onClick(middleButton);
        }

    }

    /**
     * Dialog构建对象，用于构建Dialog并设置参数
     */
    public static class PromptDialogBuilder {
        private String title;
        private int titleColor;
        private String message;
        private int messageColor;
        private String middleText;
        private int middleColor;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        /**
         * Handles both the left and the right button through onLeftClick and onRightClick.
         */
        private PromptDialogListener leftListener;
        private View.OnClickListener middleListener;
        private boolean showTitle;
        private boolean showMessage;
        private boolean cancelableOnTouchOutside;
        /**
         * Multiplied by the longer screen side to give the content's minimum height.
         */
        private float heightRatio;
        /**
         * Multiplied by the shorter screen side to give the window width in pixels.
         */
        private float widthRatio;
        /**
         * When true, the left and right buttons and the divider are hidden and only the middle
         * button is shown.
         */
        private boolean singleButton;
        /**
         * These sizes go to TextView.setTextSize(float), so they are read as scaled pixels (sp).
         */
        private int titleSize;
        private int messageSize;
        private int buttonSize;
        private String hint;
        private String text;
        private boolean editEnabled;
        /**
         * An android.view.Gravity bit mask applied to the input field.
         */
        private int editGravity;
        private Context context;

        /**
         * Stores context in this builder; the dialog it builds uses it.
         */
        public PromptDialogBuilder(Context context) {
            this.context = context;

            // The title text has a default, but showTitle defaults to false, so it stays hidden
            // unless setShowTitle(true) is called.
            title = "温馨提示";
            // Each of the five text colors starts as the same resolved color, so the result is an
            // ARGB int and not a resource id.
            titleColor = context.getResources().getColor(R.color.black_light);
            message = "";
            messageColor = context.getResources().getColor(R.color.black_light);
            singleButton = false;
            middleText = "确定";
            middleColor = context.getResources().getColor(R.color.black_light);
            leftText = "取消";
            leftColor = context.getResources().getColor(R.color.black_light);
            rightText = "确定";
            rightColor = context.getResources().getColor(R.color.black_light);
            leftListener = null;
            middleListener = null;
            showTitle = false;
            // Showing the message by default while it is "" gives an empty message area until
            // setMessage is called.
            showMessage = true;
            cancelableOnTouchOutside = true;
            heightRatio = 0.23f;
            widthRatio = 0.65f;
            titleSize = 16;
            messageSize = 14;
            buttonSize = 14;
            hint = "";
            text = "";
            editEnabled = true;
            // Text starts at the left edge and is centered vertically in the input field.
            editGravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        }

        /**
         *
         * 设置dialog高度比例
         *
         * @param ratio 高度比例
         * @return this
         */
        public PromptDialogBuilder setHeightRatio(float ratio) {
            // Takes effect only if set before build(), because the constructor reads it while
            // sizing the content.
            this.heightRatio = ratio;
            return this;
        }

        /**
         * 设置标题的颜色
         *
         * @param titleColor 颜色
         * @return this
         */
        public PromptDialogBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * 设置左右按钮监听器
         *
         * @param leftListener 监听器
         * @return this
         */
        public PromptDialogBuilder setLeftListener(
                PromptDialogListener leftListener) {
            // The same listener receives both left and right clicks; passing null makes those
            // clicks do nothing.
            this.leftListener = leftListener;
            return this;
        }

        /**
         * 设置标题内容
         *
         * @param title 标题
         * @return this
         */
        public PromptDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置是否显示标题
         *
         * @param showTitle true：显示；false：不显示
         * @return this
         */
        public PromptDialogBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         *
         * 设置dialog宽度比例
         *
         * @param ratio 宽度比例
         * @return this
         */
        public PromptDialogBuilder setWidthRatio(float ratio) {
            // Like the height ratio, read only in the constructor, so it must be set before
            // build().
            this.widthRatio = ratio;
            return this;
        }

        /**
         * 设置消息的颜色
         *
         * @param messageColor 颜色
         * @return this
         */
        public PromptDialogBuilder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * 设置是否显示消息
         *
         * @param showMessage true：显示；false：不显示
         * @return this
         */
        public PromptDialogBuilder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }


        /**
         * 设置右侧按钮的文本颜色
         *
         * @param rightColor 颜色
         * @return this
         */
        public PromptDialogBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        /**
         * 设置左侧按钮的文本颜色
         *
         * @param leftColor 颜色
         * @return this
         */
        public PromptDialogBuilder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        /**
         * 设置左侧按钮文本
         *
         * @param leftText 文本
         * @return this
         */
        public PromptDialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        /**
         * 设置消息内容
         *
         * @param message 消息
         * @return this
         */
        public PromptDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置右侧按钮文本
         *
         * @param rightText 文本
         * @return this
         */
        public PromptDialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * 设置Edit是否可编辑
         *
         * @param editEnabled
         * @return this
         */
        public PromptDialogBuilder setEditEnabled(boolean editEnabled) {
            // With false, the field cannot be edited, but its text is still passed to the
            // left/right callbacks.
            this.editEnabled = editEnabled;
            return this;
        }

        /**
         * 设置edit的布局
         * @param editGravity
         * @return
         */
        public PromptDialogBuilder setEditGravity(int editGravity) {
            // Expects Gravity constants combined with bitwise OR, as in the default value.
            this.editGravity = editGravity;
            return this;
        }

        /**
         * 设置edittext的文字提示
         * @param hint
         * @return
         */
        public PromptDialogBuilder setHint(String hint) {
            // null or "" results in an empty hint on the field.
            this.hint = hint;
            return this;
        }

        /**
         * An empty value leaves the field's own text unchanged rather than clearing it.
         */
        public PromptDialogBuilder setText(String s) {
            this.text = s;
            return this;
        }


        public boolean isSingleButton() {
            return singleButton;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public String getMessage() {
            return message;
        }

        public int getMessageColor() {
            return messageColor;
        }

        public String getMiddleText() {
            return middleText;
        }

        public int getMiddleColor() {
            return middleColor;
        }

        public String getLeftText() {
            return leftText;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public String getRightText() {
            return rightText;
        }

        public int getRightColor() {
            return rightColor;
        }

        /**
         * Also used for the right button.
         */
        public PromptDialogListener getLeftListener() {
            return leftListener;
        }

        public View.OnClickListener getMiddleListener() {
            return middleListener;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public boolean isCancelableOnTouchOutside() {
            return cancelableOnTouchOutside;
        }

        public int getMessageSize() {
            return messageSize;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public String getHint() {
            return hint;
        }

        public String getText() {
            return text;
        }

        public boolean isEditEnabled() {
            return editEnabled;
        }

        public int getEditGravity() {
            return editGravity;
        }

        /**
         * Each call creates and inflates a new dialog using this builder's context.
         */
        public PromptDialog build() {
            return new PromptDialog(this);
        }
    }


}
