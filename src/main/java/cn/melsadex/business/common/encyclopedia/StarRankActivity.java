/*
 * Shows a fixed star ranking in a list: the first three entries fill a header view and the rest
 * fill the list rows, numbered from 4. onCreate sets the layout, then initViews finds the views
 * and builds the data through loadStars, after which initListeners wires the back button. Each
 * row's praise icon does one of two things. If isLoggedIn reports a login, it sends a praise
 * request through ApiManager; otherwise it opens a dialog that can lead to LoginActivity. The data
 * is built in code, so nothing is fetched before the list appears.
 */
package cn.melsadex.business.common.encyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星排行榜
 */
public class StarRankActivity extends BaseActivity {

    /**
     * These views are assigned in initViews, and they stay null until onCreate has set the content
     * view and called it.
     */
    private TextView backButton;
    private TextView titleText;
    private ListView listView;

    /**
     * Must run after setContentView, since every lookup searches that layout; loadStars runs last
     * because it needs listView to be assigned already.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.title_back);
        IconFont.applyToView(backButton);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("明星排行榜");
        listView = (ListView) findViewById(R.id.listView);
        loadStars();
    }

    /**
     * Adds no extras, since the screen builds all of its data itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StarRankActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends a praise for the given id, with the two further arguments fixed at 1; the listener
     * runs when ApiManager delivers the reply. Only failure is reported: a null reply or a parsed
     * ret other than 0 shows the failure toast, and ret 0 shows nothing.
     */
    private void praise(String starId) {
        ApiManager.getInstance().praiseComment(starId, 1, 1, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    ToastUtil.showToast(StarRankActivity.this, "点赞失败");
                } else {
                    // Only the ret field of the parsed BaseResponse is read.
                    Gson gson = new GsonBuilder().create();
                    BaseResponse obj = gson.fromJson(response, BaseResponse.class);
                    if (obj.ret != 0) {
                        ToastUtil.showToast(StarRankActivity.this, "点赞失败");
                    }
                }
            }
        });
    }

    /**
     * Fills the podium header from up to three entries, in order: index 0 to the first slot, 1 to
     * the second, 2 to the third. Slots past the list size are made INVISIBLE rather than GONE, so
     * the slots that remain keep their places in the layout. A list of 0 or more than 3 entries
     * matches no branch and leaves every slot as the layout defines it.
     */
    private void showRankHeader(List<RankStar> data) {
        // Inflated with listView as parent but not attached, so the layout params fit the list
        // while addHeaderView below does the attaching.
        View headerView = LayoutInflater.from(this).inflate(R.layout.encyclopedia_layout_rank_header, listView, false);
        TextView praise1 = (TextView) headerView.findViewById(R.id.tv_praise_1);
        TextView praise2 = (TextView) headerView.findViewById(R.id.tv_praise_2);
        TextView praise3 = (TextView) headerView.findViewById(R.id.tv_praise_3);
        IconFont.applyToView(praise1);
        IconFont.applyToView(praise2);
        IconFont.applyToView(praise3);
        TextView follow1 = (TextView) headerView.findViewById(R.id.tv_follow_icon_1);
        TextView follow2 = (TextView) headerView.findViewById(R.id.tv_follow_icon_2);
        TextView follow3 = (TextView) headerView.findViewById(R.id.tv_follow_icon_3);
        IconFont.applyToView(follow1);
        IconFont.applyToView(follow2);
        IconFont.applyToView(follow3);

        View first = headerView.findViewById(R.id.ll_rank_one);
        View second = headerView. findViewById(R.id.ll_rank_two);
        View third = headerView.findViewById(R.id.ll_rank_three);
        ImageView imgStar1 = (ImageView) headerView.findViewById(R.id.img_star_1);
        ImageView imgStar2 = (ImageView) headerView.findViewById(R.id.img_star_2);
        ImageView imgStar3 = (ImageView) headerView.findViewById(R.id.img_star_3);
        TextView tvStarName1 = (TextView) headerView.findViewById(R.id.tv_star_name_1);
        TextView tvStarName2 = (TextView) headerView.findViewById(R.id.tv_star_name_2);
        TextView tvStarName3 = (TextView) headerView.findViewById(R.id.tv_star_name_3);
        // Example: with 2 entries, slots one and two get an image and a name and slot three is
        // hidden.
        int size = data.size();
        if (size == 1) {
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.INVISIBLE);
            third.setVisibility(View.INVISIBLE);
            ImageLoader.loadImageUrl(data.get(0).imageUrl, imgStar1);
            tvStarName1.setText(data.get(0).name);
        } else if(size == 2) {
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);
            third.setVisibility(View.INVISIBLE);
            ImageLoader.loadImageUrl(data.get(0).imageUrl, imgStar1);
            ImageLoader.loadImageUrl(data.get(1).imageUrl, imgStar2);
            tvStarName1.setText(data.get(0).name);
            tvStarName2.setText(data.get(1).name);
        } else if (size == 3) {
            first.setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);
            third.setVisibility(View.VISIBLE);
            ImageLoader.loadImageUrl(data.get(0).imageUrl, imgStar1);
            ImageLoader.loadImageUrl(data.get(1).imageUrl, imgStar2);
            ImageLoader.loadImageUrl(data.get(2).imageUrl, imgStar3);
            tvStarName1.setText(data.get(0).name);
            tvStarName2.setText(data.get(1).name);
            tvStarName3.setText(data.get(2).name);
        }
        // Runs from loadStars before setAdapter; older Android versions refuse addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headerView);
    }


    /**
     * Back is the only listener set here; praise listeners are set per row in RankAdapter.getView.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds nine fixed entries in rank order and splits them: subList(0, 3) goes to the header
     * and subList(3, 9) to the adapter, so the adapter's position 0 is rank 4. Both sublists are
     * views over the same list, which is not changed afterwards. The split needs at least three
     * entries, because with fewer subList(0, 3) throws IndexOutOfBoundsException.
     */
    private void loadStars() {
        List<RankStar> data = new ArrayList<RankStar>();
        data.add(new RankStar("杨幂", "https://gss3.bdstatic.com/7Po3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=348ba9df50afa40f2a8c938ed90b7372/7dd98d1001e93901664493d371ec54e737d1969c.jpg"));
        data.add(new RankStar("李宇春", "https://gss0.bdstatic.com/94o3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=4350076e4336acaf4faacbaf0eb6fd2d/42a98226cffc1e17023dc8664290f603728de9e3.jpg"));
        data.add(new RankStar("唐嫣", "https://gss3.bdstatic.com/-Po3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=2537556e9a52982213796490a5a50bf6/738b4710b912c8fca0da9f64f6039245d6882169.jpg"));
        data.add(new RankStar("黄婷婷", "https://gss2.bdstatic.com/9fo3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=40fd59f971f40ad103ae9ab0254361e2/18d8bc3eb13533fac80dfdefa2d3fd1f40345bb3.jpg"));
        data.add(new RankStar("迪丽热巴", "https://gss0.bdstatic.com/-4o3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=6d0c6507ab44ad3438f5dad4a2cd7cc9/024f78f0f736afc3851ef88fb919ebc4b64512ce.jpg"));
        data.add(new RankStar("赵丽颖", "https://gss0.bdstatic.com/94o3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=5b3ce3c4dd0735fa87ba13eaec3e7f8e/902397dda144ad34a9a6c658d9a20cf430ad85d0.jpg"));
        data.add(new RankStar("郑爽", "https://gss1.bdstatic.com/9vo3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=9aa6a7bffc36afc318466236c1769bf9/55e736d12f2eb93802b9908dde628535e4dd6ffd.jpg"));
        data.add(new RankStar("王婉中", "https://gss1.bdstatic.com/-vo3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=a81eb6f488cb39dbd78a3a05a2797919/5243fbf2b2119313c5a42dae6c380cd790238dcd.jpg"));
        data.add(new RankStar("张佳宁", "https://gss3.bdstatic.com/7Po3dSag_xI4khGkpoWK1HF6hhy/baike/awhcrop%3D200%2C200/sign=1471bc7360600c33e633839b68232132/a5c27d1ed21b0ef464c7e739d6c451da81cb3ead.jpg"));
        showRankHeader(data.subList(0, 3));
        RankAdapter adapter = new RankAdapter(data.subList(3, data.size()));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose lookups search it.
        setContentView(R.layout.encyclopedia_activity_star_rank);
        initViews();
        initListeners();
    }

    /**
     * Asks the user to log in before praising; setCancelable(false) keeps the dialog from closing
     * on back or on an outside touch, so it is left through its buttons.
     */
    private void showLoginPrompt() {
        MessageDialog msgDialog = MessageDialog.newInstance(100);
        msgDialog.show(getSupportFragmentManager(), "RemindCancelDialog");
        // show() only schedules the fragment transaction; running it now attaches the dialog
        // before setContent and the other setters below are called.
        getSupportFragmentManager()
                .executePendingTransactions();
        msgDialog.setContent("登录后才能点赞，是否立即登录！", "取消", "", "确定");
        msgDialog.setCancelable(false);
        msgDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        msgDialog.setCallback(new DialogResultListener() {
            @Override
            public void onResult(int what) {
                // Only result code 104 opens LoginActivity; any other result does nothing here.
                if (104 == what) {
                    Intent intent = new Intent(StarRankActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            } // onAction
        });
    }

    /**
     * Supplies the rows for the ranks after the header: position p shows stars.get(p) as rank p +
     * 4.
     */
    class RankAdapter extends BaseAdapter {
        List<RankStar> stars = new ArrayList<RankStar>();

        public RankAdapter(List<RankStar> stars) {
            this.stars = stars;
        }

        public RankStar getStar(int position) {
            return stars.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return stars == null ? 0 : stars.size();
        }

        @Override
        public Object getItem(int position) {
            return getStar(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so no text, image or listener carries over from a
            // previously shown star.
            RankStar star = getStar(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.encyclopedia_list_item_rank_star, parent, false);
            ImageView imgStar = (ImageView) convertView.findViewById(R.id.img_star);
            TextView tvStarName = (TextView) convertView.findViewById(R.id.tv_star_name);
            TextView tvRankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
            TextView tvFollowIcon = (TextView) convertView.findViewById(R.id.tv_follow_icon);
            TextView tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            IconFont.applyToView(tvPraise);
            IconFont.applyToView(tvFollowIcon);
            // The header holds ranks 1 to 3 and this adapter starts at the fourth entry, so
            // position 0 shows "4" and position 5 shows "9".
            tvRankNum.setText((position + 4) + "");
            tvStarName.setText(star.name);
            ImageLoader.loadImageUrl(star.imageUrl, imgStar);

            tvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap opens the login dialog instead of sending anything.
                    if (isLoggedIn()) {
                        praise("1");
                    } else {
                        showLoginPrompt();
                    }
                }
            });
            return convertView;
        }
    }
}
