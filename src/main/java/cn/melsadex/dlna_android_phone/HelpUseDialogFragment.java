package cn.melsadex.dlna_android_phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** How to cast: the help the device list opens. */
public class HelpUseDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("使用帮助")
                .setMessage("1. 手机与电视连接同一个Wi-Fi网络；\n2. 在设备列表中选择电视；\n3. 选择要投放的图片、音乐或视频。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
