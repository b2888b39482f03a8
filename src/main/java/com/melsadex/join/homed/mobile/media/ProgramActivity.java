/*
 * Hosts one video list fragment chosen from the launching intent and is reachable through the
 * "/activity/program" route. onPreInit reads the "type" and "label" extras, and initData uses them
 * to pick a VideoFragment2 factory and place its fragment in the container.
 */
package com.melsadex.join.homed.mobile.media;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;

@Route(path = "/activity/program")
public class ProgramActivity extends AbsBaseActivity {
    public static String TAG = ProgramActivity.class.getSimpleName();

    /**
     * Defaults to 0 when the extra is missing, which hits the default branch, so no fragment is
     * added.
     */
    private int type = 0;
    private int label = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_program;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        type = getIntent().getIntExtra("type", 0);
        label = getIntent().getIntExtra("label", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        VideoFragment2 videoFragment = null;
        switch (type) {
            case 2:
                videoFragment = VideoFragment2.newInstance(label);
                break;
            case 3:
                // Only type 3 reads "child_label", which defaults to 0 when absent.
                int categoryId = getIntent().getIntExtra("child_label", 0);
                videoFragment = VideoFragment2.newSubTypeInstance(label, categoryId);
                break;
            default:
                return;
        }
        // replace() swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, videoFragment).commit();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
