/*
 * Base for the picker's activities: hides the title bar, then inflates the layout each subclass
 * names; the window feature must be requested before content is set, so the order matters.
 */
package cn.melsadex.libphotopicker.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
}
