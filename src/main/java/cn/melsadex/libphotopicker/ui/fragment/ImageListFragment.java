/*
 * Shows a grid of photos to pick from, with buttons to go back to the albums, preview the
 * selection, cancel, or confirm. Its photo list arrives through setValues with count 1 from
 * AlbumListFragment, or with count 2 and an existing selection when coming back from
 * PreviewFragment. The selection is kept in the adapter's selectedPhotos list, which is passed on
 * to the preview and read on confirm. Selection counts arrive as Integer events on the Otto bus
 * while the fragment is registered, between onCreateView and onDestroy. Confirming returns the
 * chosen paths to the caller and finishes the activity.
 */
package cn.melsadex.libphotopicker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.adapter.PhotoAdapter;
import cn.melsadex.libphotopicker.ui.image.BusProvider;
import cn.melsadex.libphotopicker.ui.image.IconFont;
import cn.melsadex.libphotopicker.ui.image.LogUtil;
import cn.melsadex.libphotopicker.ui.image.ToastUtils;

import com.squareup.otto.Subscribe;

import java.util.List;

public class ImageListFragment extends BaseFragment implements View.OnClickListener {

    private TextView backTv, albumTv, cancelTv, previewTv, sureTv;

    private GridView gvPhotoList;

    private PhotoAdapter mPhotoAdapter;
    private List<PhotoEntity> selectedPhotos;
    private List<PhotoEntity> mPhotos;

    public ImageListFragment() {
    }

    public static ImageListFragment newInstance() {
        return new ImageListFragment();
    }

    public void initView(View container) {
        LogUtil.log("ImageListFragment,initView");
        gvPhotoList = (GridView) container.findViewById(R.id.gv_photo_list);
        backTv = (TextView) container.findViewById(R.id.tv_back);
        backTv.setOnClickListener(this);
        IconFont.applyIconFont(backTv);
        albumTv = (TextView) container.findViewById(R.id.tv_album);
        albumTv.setOnClickListener(this);
        cancelTv = (TextView) container.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
        previewTv = (TextView) container.findViewById(R.id.tv_preview);
        previewTv.setOnClickListener(this);
        sureTv = (TextView) container.findViewById(R.id.tv_sure);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getSupportFragmentManager();
        LogUtil.log("ImageListFragment,onActivityCreated");
        LogUtil.log("ImageListFragment,ValueCount is " + getValueCount());
        // Recreated by the system, the fragment has lost its values; MainActivity puts a new list
        // in its place.
        if (getValues() == null) {
            return;
        }
        // With count 2, the carried selection's size is shown on the confirm button right away, so
        // three selected photos give 确定(3).
        if (getValueCount() == 1) {
            mPhotos = (List<PhotoEntity>) getValues()[0];
        }
        if (getValueCount() == 2) {
            mPhotos = (List<PhotoEntity>) getValues()[0];
            selectedPhotos = (List<PhotoEntity>) getValues()[1];
            sureTv.setText("确定(" + selectedPhotos.size() + ")");
        }
        mPhotoAdapter = new PhotoAdapter(getActivity(), mPhotos);
        // The returned selection replaces the adapter's list, so photos picked before the preview
        // stay selected.
        if (selectedPhotos != null) {
            mPhotoAdapter.selectedPhotos = selectedPhotos;
        }
        gvPhotoList.setAdapter(mPhotoAdapter);
    }

    @Override
    public void onClick(View v) {
        /*
         * 打开相册
         */
        if (v == backTv || v == albumTv) {
            // Both the back arrow and the album label lead back to the album list, and the current
            // selection is not passed along.
            getHostFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, AlbumListFragment.newInstance())
                    .commit();
        }
        /*
         * 预览
         */
        if (v == previewTv) {
            if (mPhotoAdapter.selectedPhotos.size() > 0) {
                PreviewFragment previewFragment = PreviewFragment.newInstance();
                // The selection goes first, so PreviewFragment pages through only the selected
                // photos, while the full list travels second and comes back unchanged.
                previewFragment.setValues(1, mPhotoAdapter.selectedPhotos, mPhotos);
                getHostFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, previewFragment)
                        .commit();
            } else {
                ToastUtils.showToast(getActivity(), "请选择至少一张图片");
            }
        }
        /**
         * 取消
         */
        if (v == cancelTv) {
            getActivity().finish();
        }
        /*
         * 确定
         */
        if (v == sureTv) {
            LogUtil.log("ImageListFragment,click sure");
            LogUtil.log("ImageListFragment,selected photo size is " + mPhotoAdapter.selectedPhotos.size());
            if (mPhotoAdapter.selectedPhotos.size() > 0) {
                // The array is sized to the selection, and a null entry leaves its slot null while
                // i still advances, so each path keeps its position.
                String[] array = new String[mPhotoAdapter.selectedPhotos.size()];
                int i = 0;
                LogUtil.logAll(mPhotoAdapter.selectedPhotos);
                for (PhotoEntity p : mPhotoAdapter.selectedPhotos) {
                    if (p != null) {
                        array[i] = p.mPath;
                    }
                    i++;
                }
                // The caller receives RESULT_OK and the paths as a string array under
                // "extra_path", and the intent carries the action from MainActivity.getAction.
                Intent intent = new Intent(getMainActivity().getAction());
                Bundle bundle = new Bundle();
                bundle.putStringArray("extra_path", array);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            } else {
                ToastUtils.showToast(getActivity(), "请选择至少一张图片");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("ImageListFragment,onCreateView");
        // Events reach onSelectPhotoEvent only between this registration and the unregistration in
        // onDestroy.
        BusProvider.getBus().register(this);
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    /**
     * 处理事件总线发布上来的事件
     *
     * @param event 事件
     */
    @Subscribe
    public void onSelectPhotoEvent(Integer event) {
        sureTv.setText("确定(" + event + ")");
    }
}
