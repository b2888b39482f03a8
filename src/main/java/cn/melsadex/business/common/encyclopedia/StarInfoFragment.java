/*
 * Fills the detail tab of the star screen with labeled profile fields taken from the same
 * encyclopedia info request the activity makes. newInstance stores the id in the fragment
 * arguments. createContentView inflates the layout and keeps references to every field view and to
 * the content and no-data containers. loadData reads the id back and writes to those views, so it
 * must run after createContentView. On success it writes each field as HTML with a grey label
 * followed by the value. On any failure it hides the content and shows the no-data view.
 */
package cn.melsadex.business.common.encyclopedia;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.BaiKeInfoResponse;
import com.melsadex.join.homed.mobile.BaseHomePageFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;

import java.text.SimpleDateFormat;

public class StarInfoFragment extends BaseHomePageFragment {
    private String starId;

    private TextView chineseName;
    private TextView foreignName;
    private TextView alias;

    private TextView occupation;
    private TextView nationality;
    private TextView familyName;
    private TextView constellation;
    private TextView bloodType;
    private TextView height;
    private TextView weight;
    private TextView birthPlace;
    private TextView birthday;
    private TextView school;
    private TextView agency;
    private TextView representative;
    private TextView achievements;

    private View noDataView;
    private View contentView;

    /**
     * The id travels in the fragment arguments, so it survives the pager destroying and recreating
     * the fragment.
     */
    public static StarInfoFragment newInstance(String starId) {
        StarInfoFragment fragment = new StarInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_STAR_ID", starId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The local contentView is the whole inflated layout and is the return value; the field
        // this.contentView is only the ll_content child that is hidden on failure.
        View contentView = inflater.inflate(R.layout.fragment_star_info, null, false);
        chineseName = (TextView) contentView.findViewById(R.id.tv_chinese_name);
        foreignName = (TextView) contentView.findViewById(R.id.tv_foreign_name);
        alias = (TextView) contentView.findViewById(R.id.tv_alias);
        occupation = (TextView) contentView.findViewById(R.id.tv_occupation);
        nationality = (TextView) contentView.findViewById(R.id.tv_nationality);
        familyName = (TextView) contentView.findViewById(R.id.tv_family_name);
        constellation = (TextView) contentView.findViewById(R.id.tv_constellation);
        bloodType = (TextView) contentView.findViewById(R.id.tv_blood_type);
        height = (TextView) contentView.findViewById(R.id.tv_height);
        weight = (TextView) contentView.findViewById(R.id.tv_weight);
        birthPlace = (TextView) contentView.findViewById(R.id.tv_place_of_birth);
        birthday = (TextView) contentView.findViewById(R.id.tv_birthday);
        school = (TextView) contentView.findViewById(R.id.tv_graduation_school);
        agency = (TextView) contentView.findViewById(R.id.tv_brokerage_agency);
        representative = (TextView) contentView.findViewById(R.id.tv_representative);
        achievements = (TextView) contentView.findViewById(R.id.tv_major_achievements);
        noDataView = contentView.findViewById(R.id.ll_no_data);
        this.contentView = contentView.findViewById(R.id.ll_content);
        return contentView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void loadData() {
        // Reads the id from the arguments each time loadData runs, so no field state from earlier
        // runs is needed.
        starId = getArguments().getString("EXTRA_STAR_ID");
        ApiManager.getInstance().getBaiKeInfo(starId, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null reply is treated as failure: it shows a toast, hides the content and
                // shows the no-data view.
                if (content == null) {
                    ToastUtil.showToast(getContext(), "获取信息失败");
                    contentView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    BaiKeInfoResponse response = gson.fromJson(content, BaiKeInfoResponse.class);
                    if (response.ret == 0 && response.card != null) {
                        // Each line goes through Html.fromHtml so the label prints in grey
                        // (#666666) and the value in the default color. String.format writes a
                        // null field as the text "null", so a missing value shows as "null" after
                        // its label.
                        chineseName.setText(Html.fromHtml(String.format("<font color='#666666'>中文名：</font>%s", response.card.nameC)));
                        foreignName.setText(Html.fromHtml(String.format("<font color='#666666'>英文名：</font>%s", response.card.nameE)));
                        alias.setText(Html.fromHtml(String.format("<font color='#666666'>别名：</font>%s", response.card.nameOther)));
                        occupation.setText(Html.fromHtml(String.format("<font color='#666666'>职业：</font>%s", response.card.getCareerString())));
                        nationality.setText(Html.fromHtml(String.format("<font color='#666666'>国籍：</font>%s", response.card.nation)));
                        familyName.setText(Html.fromHtml(String.format("<font color='#666666'>名族：</font>%s", response.card.ethnic)));
                        constellation.setText(Html.fromHtml(String.format("<font color='#666666'>星座：</font>%s", response.card.constellation)));
                        bloodType.setText(Html.fromHtml(String.format("<font color='#666666'>血型：</font>%s", response.card.bloodtype)));
                        height.setText(Html.fromHtml(String.format("<font color='#666666'>身高：</font>%s", response.card.height)));
                        weight.setText(Html.fromHtml(String.format("<font color='#666666'>体重：</font>%s", response.card.weight)));
                        birthPlace.setText(Html.fromHtml(String.format("<font color='#666666'>出生地：</font>%s", response.card.bornPlace)));
                        // Birthday is parsed as yyyyMMdd and divided by 1000 before
                        // DateUtil.formatDate. An empty bornDay leaves the value blank instead of
                        // being formatted.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                        String bd = "";
                        if (!TextUtils.isEmpty(response.card.bornDay)) {
                            bd = DateUtil.formatDate(DateUtil.parseToMillis(response.card.bornDay, fmt) / 1000L);
                        }
                        birthday.setText(Html.fromHtml(String.format("<font color='#666666'>出生日期：</font>%s", bd)));
                        school.setText(Html.fromHtml(String.format("<font color='#666666'>毕业院校：</font>%s", response.card.school)));
                        agency.setText(Html.fromHtml(String.format("<font color='#666666'>经纪公司：</font>%s", response.card.company)));
                        // The last two fields skip the HTML label and show the card's joined
                        // strings directly.
                        representative.setText(response.card.getMasterPieceString());
                        achievements.setText(response.card.getMasterString());
                    } else {
                        ToastUtil.showToast(getContext(), "获取信息失败");
                        contentView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
