package com.melsadex.alarm.weight;

import android.app.Dialog;
import android.view.View;

/**
 * 提醒对话框监听器
 */
public interface PromptDialogListener {

    /**
     * 左侧按钮点击
     * @param msg 输入框中的文字
     * @param button 对应按钮
     * @param dialog 对应对话框
     */
    void onLeftClick(String msg, View button, Dialog dialog);

    /**
     * 右侧按钮点击
     * @param msg 输入框中的文字
     * @param button 对应按钮
     * @param dialog 对应对话框
     */
    void onRightClick(String msg, View button, Dialog dialog);
}
