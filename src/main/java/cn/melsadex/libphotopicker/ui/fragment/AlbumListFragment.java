/*
 * Lists the device's albums and, when one is tapped, replaces itself in the host's
 * fragment_container with an ImageListFragment holding that album's photos. onCreateView finds the
 * views and onActivityCreated, which runs after it, loads the data and attaches the listeners, so
 * that order is required. The tapped album is also written to the static AlbumHolder.currentAlbum,
 * which code outside this fragment can read.
 */
package cn.melsadex.libphotopicker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.data.DefaultPhotoRepository;
import cn.melsadex.libphotopicker.data.PhotoRepository;
import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.adapter.AlbumAdapter;
import cn.melsadex.libphotopicker.ui.image.AlbumHolder;
import cn.melsadex.libphotopicker.ui.image.LogUtil;

import java.util.List;

public class AlbumListFragment extends BaseFragment {

    private TextView cancelTv;
    private ListView lvAlbumList;

    private PhotoRepository albumSource;
    private AlbumAdapter mAlbumAdapter;
    private List<AlbumEntity> mAlbums;

    public AlbumListFragment() {
    }

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("AlbumListFragment,onActivityCreated");
        // The cancel button finishes the whole host activity, and no result is set here.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // 初始化数据
        albumSource = new DefaultPhotoRepository(getActivity());
        // The adapter and the click handler share this one list, so a position from the list view
        // indexes it directly.
        mAlbums = albumSource.getAllAlbums();
        mAlbumAdapter = new AlbumAdapter(getActivity(), mAlbums);
        lvAlbumList.setAdapter(mAlbumAdapter);
        lvAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumEntity album = mAlbums.get(position);
                AlbumHolder.currentAlbum = album;
                List<PhotoEntity> photos = albumSource.getAlbumPhotos(album);
                ImageListFragment imageListFragment = ImageListFragment.newInstance();
                // Count 1 makes ImageListFragment read only the photo list, so the grid opens with
                // no selection passed in.
                imageListFragment.setValues(1, photos);
                // No back-stack entry is added, so moving between screens relies on the fragments'
                // own buttons.
                getHostFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, imageListFragment)
                        .commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("AlbumListFragment,onCreateView");
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        // These fields must be set here because onActivityCreated, called after onCreateView, uses
        // them.
        cancelTv = (TextView) view.findViewById(R.id.cancel);
        lvAlbumList = (ListView) view.findViewById(R.id.lv_album_list);
        return view;
    }
}
