/*
 * Full-screen image browser that pages through a list of image URLs in a ViewPager, starting at a
 * given index and showing a "current/total" title. newInstance packs the list and start index into
 * arguments, and onCreateView unpacks them into the fields before initViews builds the pager.
 * After that, the page listener keeps the position field and the title in step with the page on
 * screen. Tapping an image toggles the title bar and bottom menu together. Download saves the page
 * view that the adapter last marked as primary, named after the current position.
 */
package com.melsadex.join.homed.mobile.media;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.utils.ImageLoader;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.utils.PosterUtils;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseImageFragment extends BaseFragment implements OnClickListener {
    public final String TAG = BrowseImageFragment.class.getSimpleName();
    private ViewPager viewPager;
    private List<String> imageUrls = new ArrayList<String>();
    private ImagePagerAdapter imageAdapter;
    private TextView titleText, backButton, rightButton, shareButton, downloadButton;
    private View titleBar, bottomMenu;
    /**
     * Index of the page on screen. It starts from the argument and is updated by onPageSelected,
     * and download uses it in the saved file name.
     */
    private int position = 0;

    /**
     * imageUrls must be an ArrayList at run time, because it is cast for putStringArrayList; any
     * other List type throws ClassCastException.
     */
    public static BrowseImageFragment newInstance(List<String> imageUrls, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArrayList("urls", (ArrayList) imageUrls);
        BrowseImageFragment fragment = new BrowseImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.image_pager);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        imageAdapter = new ImagePagerAdapter(imageUrls);
        viewPager.setAdapter(imageAdapter);

        titleBar = rootView.findViewById(R.id.newtitle1);
        // Both bars start hidden, and the image tap listener reads only titleBar's visibility to
        // decide whether to show or hide both, so the two must stay in step.
        titleBar.setVisibility(View.INVISIBLE);
        bottomMenu = rootView.findViewById(R.id.popMenuView);
        bottomMenu.setVisibility(View.INVISIBLE);

        shareButton = (TextView) rootView.findViewById(R.id.share);
        downloadButton = (TextView) rootView.findViewById(R.id.download);

        backButton = (TextView) rootView.findViewById(R.id.title_back);
        rightButton = (TextView) rootView.findViewById(R.id.title_right);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        IconFont.applyToView(backButton);
        IconFont.applyToView(shareButton);
        IconFont.applyToView(downloadButton);


        // The page listener is registered before setCurrentItem, so a start position above 0 fires
        // onPageSelected, which sets the title and the position field. Starting at 0 changes no
        // page and fires nothing, so the title is set here. For example, 5 URLs opened at index 2
        // show "3/5".
        if (position == 0) {
            titleText.setText("1/" + imageUrls.size());
        }

        rightButton.setVisibility(View.INVISIBLE);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pageIndex) {
                // The title counts pages from 1 while position stays 0-based.
                titleText.setText(pageIndex + 1 + "/" + imageUrls.size());
                position = pageIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(position);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                Toast.makeText(getActivity(), "download", Toast.LENGTH_SHORT).show();
                // The adapter records the view of the current page; drawing cache is enabled so
                // getDrawingCache returns a bitmap.
                View page = imageAdapter.primaryView;
                page.setDrawingCacheEnabled(true);
                // With position 2, for example, the saved poster is named "poster_2".
                PosterUtils.savePoster(getActivity(), "poster_" + position, page.getDrawingCache());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initViews, so the adapter and the title see the list that
        // was passed in; it replaces the empty initial list.
        position = getArguments().getInt("position");
        imageUrls = getArguments().getStringArrayList("urls");
        View rootView = inflater.inflate(R.layout.image_pager, container, false);
        initViews(rootView);

        return rootView;
    }

    class ImagePagerAdapter extends PagerAdapter {
        List<String> imageUrls;
        /**
         * The view the pager last reported as current through setPrimaryItem; it stays null until
         * the pager makes that call.
         */
        View primaryView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            primaryView = (View) object;
        }

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_image, container, false);
            // The root of the page layout must itself be an ImageView, since the inflated view is
            // cast and added directly.
            ImageView imageView = (ImageView) inflate;
            // A null or empty URL leaves the image blank but still adds the page, so page indices
            // stay aligned with the list.
            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                ImageLoader.loadImage(imageView.getContext(), imageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBar.getVisibility() == View.INVISIBLE) {
                        titleBar.setVisibility(View.VISIBLE);
                        bottomMenu.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                        bottomMenu.setVisibility(View.INVISIBLE);
                    }

                }
            });
            // The page view itself is returned as the key object; isViewFromObject compares it by
            // identity and destroyItem removes it from the container.
            container.addView(imageView, 0);

            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }
}
