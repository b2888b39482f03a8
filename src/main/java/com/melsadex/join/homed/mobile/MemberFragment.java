/*
 * Shows the members of the logged-in user's home in a toolbar fragment and lets administrators
 * reach the invite and application screens. initData builds a header row with a red dot and wraps
 * a UserListAdapter in a ContentContainer. initListener wires the login button and the title-bar
 * add icon. onResume uses AppConfig's login state and home id to choose between a login tip, a "no
 * family" note, or showing the loading dialog and calling loadMembers. For administrators it also
 * calls loadApplyStatus to toggle the red dot. onResume relies on the views and dialog that
 * initData assigns.
 */
package com.melsadex.join.homed.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UpdateRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.account.UserInfoActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberFragment extends BaseToolBarFragment {
    public static String TAG = "MemberFragment";

    private HFreeListView memberListView;
    /**
     * Home id from the last parsed member-list reply, kept as text.
     */
    private String homeId;
    private TextView noFamilyTextView;
    private View addCodeView, tipLoginView;
    private ImageView iconCodeView, iconEnterView;
    private TextView redDotView;
    private UserListAdapter userAdapter;
    private TextView loginTextView;

    /**
     * Replaced by the list from each parsed member reply; the adapter receives this same list only
     * when it is non-empty.
     */
    List<UserListObject.UserListItem> users = new ArrayList<>();
    /**
     * Shown in onResume before members load and dismissed when the reply arrives, whether or not
     * it has a body.
     */
    Dialog loadingDialog;

    /**
     * Inflates the entry-code row with memberListView as the layout parent without attaching it,
     * and keeps its icon and red-dot views. It returns the row so initData can attach the click
     * handler.
     */
    private View createHeaderView(ContentContainer contentContainer) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.entercode_item, memberListView, false);
        addCodeView = view.findViewById(R.id.addCodeView);
        iconCodeView = (ImageView)view.findViewById(R.id.icon_code);
        iconEnterView = (ImageView)view.findViewById(R.id.icon_enter);
        redDotView = (TextView)view.findViewById(R.id.red_dot);
        // Hidden when superUserFlag is 0 or below, or when logged out; onResume shows it again
        // only when superUserFlag is 1.
        if (AppConfig.superUserFlag <= 0 ||AppConfig.loginState == 0){
            addCodeView.setVisibility(View.GONE);
        }
        contentContainer.addHeaderView(view);
        return view;
    }
    /**
     * Fetches every relevance application for AppConfig.homeId in one page of up to 10000 and
     * keeps those with status 1. It shows the red dot when the newest kept application differs
     * from the id saved in the record.
     */
    private void loadApplyStatus(final UpdateRecord record){
        String url = AppConfig.accessUrl + "account/home/get_relevance_apply_list?homeid="+AppConfig.homeId+"&pageidx=1&pagenum=10000&accesstoken="+ AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Logger.log(TAG, result);
                    Gson gson = new Gson();
                    RelevanceApplyList res = gson.fromJson(result, RelevanceApplyList.class);
                    List<RelevanceApplyList.ApplyListItem> list = res.getApply_list();
                    // A reply without a list counts as empty, which hides the red dot.
                    if (list == null) {
                        list = new ArrayList<RelevanceApplyList.ApplyListItem>();
                    }
                    List<RelevanceApplyList.ApplyListItem> toRemove = new ArrayList<RelevanceApplyList.ApplyListItem>();// 新建一个空列表
                    for(RelevanceApplyList.ApplyListItem item : list) {
                        // Only status 1 survives; statuses [1, 0, 1] leave two items.
                        if (item.getStatus() != 1) {
                            toRemove.add(item);// 加入新列表
                        }
                    }
                    list.removeAll(toRemove);// 去除不符合审核结果的对象
                    if (list.size() <= 0) {
                        redDotView.setVisibility(View.GONE);
                    }else {// 比较
                        // After reversing, list.get(0) is the last approved item in the reply. For
                        // approved relevance ids 5 then 7, id 7 is compared: a record id of "7"
                        // hides the dot and "5" shows it.
                        Collections.reverse(list);// 逆序
                        // The relevance id is turned into text to match the string id held in the
                        // record.
                        if (!record.getId().equals(""+ list.get(0).getRelevance_id())){
                            redDotView.setVisibility(View.VISIBLE);
                        }else {
                            redDotView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tipLoginView = rootView.findViewById(R.id.tip_login);
        loginTextView = (TextView) rootView.findViewById(R.id.login_text);
        loginTextView.setText("登录账号可查看家庭成员");
        noFamilyTextView = (TextView) rootView.findViewById(R.id.nofamily);
        mTitleRightIcon.setImageResource(R.drawable.ic_titlebar_add);
        setTitleText("家庭成员");
        if (AppConfig.superUserFlag <= 0 || AppConfig.loginState == 0){
            mTitleRightIcon.setVisibility(View.INVISIBLE);
        }
        memberListView = (HFreeListView) rootView.findViewById(R.id.member_list);
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());

        ContentContainer contentContainer = new ContentContainer();
        // Starts with an empty list, so the list shows only the header until loadMembers supplies
        // items.
        userAdapter = new UserListAdapter(new ArrayList<UserListObject.UserListItem>());
        contentContainer.setAdapter(userAdapter);
        View contentLayout = createHeaderView(contentContainer);
        // Tapping the header opens ChangeInfoActivity with type 15, while the title icon uses type
        // 5.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("outout");
            Intent intent=new Intent(getActivity(),ChangeInfoActivity.class);
                int type=15;
            intent.putExtra("type", type);
            startActivity(intent);
            }
        });
        memberListView.setAdapter(contentContainer);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }
    @Override
    protected void initListener() {
        super.initListener();
        rootView.findViewById(R.id.textview_login).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
        );
        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ChangeInfoActivity.class);
                int type=5;
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class UserViewHolder {
        RoundImageView iconView;
        TextView nameView, userIdView, editInfoView, moreView;
    }

    /**
     * Adapter over a plain list whose contents setItems replaces wholesale, followed by a refresh.
     */
    class UserListAdapter extends BaseAdapter {
        List<UserListObject.UserListItem> items = new ArrayList<>();

        public UserListAdapter(List<UserListObject.UserListItem> users) {
            this.items = users;
        }

        public void setItems(List<UserListObject.UserListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow list order rather than the members
            // themselves.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserViewHolder holder = null;
            View userView = convertView;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // comes back from the tag.
            if (userView == null) {
                holder = new UserViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                userView = layoutInflater.inflate(R.layout.list_user_item, parent, false);
                holder.iconView = (RoundImageView) userView.findViewById(R.id.user_icon);
                holder.nameView = (TextView) userView.findViewById(R.id.user_username);
                holder.userIdView = (TextView) userView.findViewById(R.id.user_userid);
                holder.moreView = (TextView) userView.findViewById(R.id.member_more);
                holder.editInfoView = (TextView) userView.findViewById(R.id.edit_info);
                IconFont.applyToView(holder.moreView);
                userView.setTag(holder);
            } else {
                holder = (UserViewHolder) userView.getTag();
            }

            final UserListObject.UserListItem userItem = items.get(position);
            // TextUtils.isEmpty covers both null and "", and either one falls back to the user0
            // drawable.
            String iconUrl = userItem.getIcon_url().getIcon_140();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.loadImage(getContext(), userItem.getIcon_url().getIcon_140(), holder.iconView);
            } else {
                holder.iconView.setImageResource(R.drawable.user0);
            }

            // Only flag 0 hides the edit label; this code never sets it visible.
            if (AppConfig.superUserFlag == 0) { // 非管理员
                holder.editInfoView.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(userItem.getNick_name());
            holder.userIdView.setText(userItem.getUser_id());
            // The handler reads items at click time, so after setItems the position indexes the
            // new list. Tapping your own row opens MyCenterActivity. Other rows open
            // UserInfoActivity with nickname and userid extras, and only when superUserFlag is 1.
            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items == null){return;}
                    if (items.get(position)==null){return;}
                    Intent intent;
                    // AppConfig.userId is made text to compare with the string user id.
                    if (items.get(position).getUser_id().equals("" + AppConfig.userId)) { // self
                        intent = new Intent(getActivity(), MyCenterActivity.class);
                    } else {
                        if (AppConfig.superUserFlag != 1) return; // 非管理员, 不能点击其他成员
                        intent = new Intent(getActivity(), UserInfoActivity.class);
                        intent.putExtra("nickname",items.get(position).getNick_name());
                        intent.putExtra("userid",items.get(position).getUser_id());
                    }
                    startActivity(intent);
                }
            });
            return userView;
        }
    }

    /**
     * Requests the first 20 users for this device with device type 3 and dismisses the loading
     * dialog on both reply branches. The adapter changes only when the reply parses and holds at
     * least one user.
     */
    public void loadMembers() {
        String url = AppConfig.accessUrl + "account/user/get_list?deviceno=" + DeviceUtils.getDeviceNo(MobileApplication.instance) +
                "&devicetype=3&pageidx=1&pagenum=20&accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    UserListObject userObject = JsonUtils.fromJson(result, UserListObject.class);
                    // A reply that is empty or not JSON (null here) leaves homeId and the list as
                    // they are.
                    if (userObject == null) {
                        return;
                    }

                    homeId = userObject.getHome_id() + "";

                    users = userObject.getUser_list();
                    // An empty user list leaves the previous rows on screen.
                    if (users.size() != 0)
                    userAdapter.setItems(users);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        if (AppConfig.loginState <= 0) {
            tipLoginView.setVisibility(View.VISIBLE);
            noFamilyTextView.setVisibility(View.GONE);
        } else {
            if (AppConfig.homeId == 0) {
                tipLoginView.setVisibility(View.GONE);
                noFamilyTextView.setVisibility(View.VISIBLE);
            } else {
                tipLoginView.setVisibility(View.GONE);
                noFamilyTextView.setVisibility(View.GONE);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // This only reveals the admin controls; hiding them is left to initData and
                // createHeaderView.
                if (AppConfig.superUserFlag == 1) {
                    mTitleRightIcon.setVisibility(View.VISIBLE);
                    addCodeView.setVisibility(View.VISIBLE);
                }
                loadMembers();
            }
        }
        if (AppConfig.loginState == 1 && AppConfig.superUserFlag == 1){// 只有管理员才能查看“申请”
            // The record is looked up by the apply-relevance update type and the current user id;
            // without one the red dot keeps its state.
            UpdateRecord record = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId+"");
            if (record != null){
                loadApplyStatus(record);// 请求来自服务器的申请列表
            }
        }
        super.onResume();
    }

}
