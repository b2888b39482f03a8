/*
 * Shows one photo at a time from the list it is given and lets the user step through it with
 * horizontal swipes on the image. The list arrives through setValues: entry 0 is paged through and
 * entry 1 is carried untouched. Both are handed back in swapped order to a new ImageListFragment
 * when back or cancel is tapped. onTouch works as a small state machine: a press records the
 * start, movement past the touch slop fixes the direction, and a release after a horizontal move
 * shifts currentIndex by one.
 */
package cn.melsadex.libphotopicker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.activity.MainActivity;
import cn.melsadex.libphotopicker.ui.image.BitmapLoader;
import cn.melsadex.libphotopicker.ui.image.IconFont;
import cn.melsadex.libphotopicker.ui.image.LogUtil;

import java.util.List;

public class PreviewFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private TextView backTv, cancelTv, pageInfo;

    private List<PhotoEntity> selectedPhotos;
    private List<PhotoEntity> mPhotos;

    private ImageView iv;

    private BitmapLoader imageLoader;

    /**
     * Index into mPhotos of the photo on screen; onTouch keeps it within 0 to size minus 1.
     */
    private int currentIndex = 0;
    private float xDown = 0, yDown = 0;
    /**
     * Pixels a finger must travel before a movement counts as a swipe; it is read from the system
     * in initView.
     */
    private int touchSlop;
    // 0: 未判定方向, 1: 横向滑动, 2: 纵向滑动
    private int state = 0;

    public PreviewFragment() {
    }

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    public void initView(View container) {
        LogUtil.log("PreviewFragment initView");
        backTv = (TextView) container.findViewById(R.id.back_img);
        backTv.setOnClickListener(this);
        IconFont.applyIconFont(backTv);
        cancelTv = (TextView) container.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
        pageInfo = (TextView) container.findViewById(R.id.page_info);
        pageInfo.setOnClickListener(this);
        iv = (ImageView) container.findViewById(R.id.iv);
        iv.setOnTouchListener(this);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getActivity());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public void showCurrentPhoto() {
        PhotoEntity p = mPhotos.get(currentIndex);
        // The label is one-based, so index 0 of five photos reads 1/5.
        pageInfo.setText(currentIndex + 1 + "/" + mPhotos.size());
        // The bitmap is requested at a third of the screen width.
        imageLoader.display(p.mPath, iv, MainActivity.screenWidth / 3, false, true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is created before the values are read because showCurrentPhoto needs it.
        imageLoader = new BitmapLoader(getActivity());
        // Recreated by the system, the fragment has lost its values; MainActivity puts the photo
        // list in its place.
        if (getValues() == null) {
            return;
        }
        // ImageListFragment puts its selection in entry 0, so only the selected photos are paged
        // through here.
        mPhotos = (List<PhotoEntity>) getValues()[0];
        selectedPhotos = (List<PhotoEntity>) getValues()[1];
        showCurrentPhoto();
    }

    @Override
    public void onClick(View v) {
        if (v == backTv || v == cancelTv) {
            ImageListFragment fragment = ImageListFragment.newInstance();
            // Count 2 makes ImageListFragment read both entries, and the swapped order gives it
            // the full list first and the selection second.
            fragment.setValues(2, selectedPhotos, mPhotos);
            getHostFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("PreviewFragment onCreateView");
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        initView(view);
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - xDown;
                float deltaY = event.getY() - yDown;
                // The direction is fixed once per gesture: only while state is 0 and once either
                // axis passes the slop, with ties going horizontal. For example, with a slop of 8,
                // moving dx 10 and dy 10 gives state 1.
                if ((Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) && state == 0) {
                    if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (state == 1) {
                    float xUp = event.getX();
                    // A rightward swipe shows the previous photo and a leftward one the next; at
                    // either end a toast appears instead. A release at the exact start x changes
                    // nothing.
                    if (xUp > xDown) {
                        if (currentIndex > 0) {
                            currentIndex--;
                            showCurrentPhoto();
                        } else {
                            Toast.makeText(getActivity(), "已经到了第一张", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (xUp < xDown) {
                        if (currentIndex < mPhotos.size() - 1) {
                            currentIndex++;
                            showCurrentPhoto();
                        } else {
                            Toast.makeText(getActivity(), "已经到了最后一张", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The reset lets the next gesture pick its direction afresh.
                state = 0;
                break;

            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this image.
        return true;
    }
}
