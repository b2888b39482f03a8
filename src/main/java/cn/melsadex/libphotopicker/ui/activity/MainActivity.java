/*
 * Entry activity of the picker. On creation it records the screen width and the launching intent's
 * action, builds the photo repository, and asks for permission to read external storage. The
 * permission helper reports the outcome through permissionCallback. On grant, an image list
 * fragment holding every photo fills the container; on denial, the activity closes. The system's
 * permission result has to be forwarded to the helper for that callback to run.
 */
package cn.melsadex.libphotopicker.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.data.DefaultPhotoRepository;
import cn.melsadex.libphotopicker.data.PhotoRepository;
import cn.melsadex.libphotopicker.ui.adapter.PhotoAdapter;
import cn.melsadex.libphotopicker.ui.image.FragmentTags;
import cn.melsadex.libphotopicker.ui.image.LogUtil;
import cn.melsadex.libphotopicker.ui.image.PermissionHelper;
import cn.melsadex.libphotopicker.ui.fragment.ImageListFragment;

public class MainActivity extends BaseActivity {

    private PhotoRepository photoSource;
    private PermissionHelper permissionHelper;

    /**
     * Stays null until onCreate copies the launching intent's action, and getAction returns it
     * unchanged.
     */
    private String action = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ipanel_album_activity_main;
    }

    public String getAction(){
        return action;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("LibPhotoPicker starts");
        // Stored in the static screenWidth so code without an activity reference can read it; each
        // creation overwrites it.
        screenWidth = PhotoAdapter.getScreenWidth(this);
        action = getIntent().getAction();
        photoSource = new DefaultPhotoRepository(this);
        permissionHelper = new PermissionHelper(this);
        // The outcome arrives later through permissionCallback, not as a return value.
        permissionHelper.requestPermission("android.permission.READ_EXTERNAL_STORAGE", permissionCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the helper never sees the result and neither callback would
        // run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            LogUtil.log("MainActivity ,onPermissionGranted");
            ImageListFragment imageListFragment = ImageListFragment.newInstance();
            imageListFragment.setValues(1, photoSource.getAllPhotos());
            // Registered under FragmentTags.imageListTag so the fragment can be found again by the
            // same tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,imageListFragment,FragmentTags.imageListTag).commit();
        }

        @Override
        public void onDenied() {
            LogUtil.log("MainActivity ,onPermissionDenied");
            finish();
        }
    };

    public static int screenWidth;

}
