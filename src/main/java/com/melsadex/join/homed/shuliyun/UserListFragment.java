/*
 * Shows the users tied to a scanned device and lets one of them be picked. The creation arguments
 * carry the device number, id and type. onCreateView reads them, builds the views and starts one
 * request. The JSON reply fills the shared userList field, which the inner adapter draws and the
 * click handler reads by position. Loading and empty states go through PageStateLayout, whose
 * refresh reruns the same request. A tap either passes the chosen user id back to the scanning
 * activity or opens the login screen with the user name filled in.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫二维码后展示扫码用户列表Fragment
 */
public class UserListFragment extends BaseFragment {

    /**
     * These device fields come from the creation arguments, and deviceType falls back to "1" when
     * it is missing or empty.
     */
    private String deviceNo;
    private String deviceType;
    private String deviceId;
    private ImageButton backButton;
    private ListView listView;
    private UserListAdapter adapter;
    PageStateLayout pageStateLayout;
    /**
     * Both the adapter and item clicks use this list. A click indexes it by position, so it must
     * be the same list the adapter was last given.
     */
    private List<UserListObject.UserListItem> userList = new ArrayList<UserListObject.UserListItem>();

    /**
     * These keys must match the ones read in onCreateView, which calls getArguments() without a
     * null check, so the fragment depends on being built here.
     */
    public static UserListFragment newInstance(String deviceno, String deviceid, String deviceType) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceno", deviceno);
        bundle.putString("deviceid", deviceid);
        bundle.putString("devicetype", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used both for a null reply and for a body that fails to parse. It hides the list so only the
     * state view shows.
     */
    private void showEmpty() {
        pageStateLayout.setState(R.drawable.image_no_data, "暂无获取到家庭用户列表", true).show();
        listView.setVisibility(View.GONE);
    }

    public void loadUserList() {
        pageStateLayout.showLoading();
        // Asks for page 1 with up to 20 entries, so only the first 20 users are requested.
        String url = AppConfig.baseUrl + "account/user/get_list?deviceno="+deviceNo+"&devicetype="+deviceType+ "&pageidx=1&pagenum=20";
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                // A null result leads straight to the empty state. Any other result hides the
                // state view and shows the list before parsing.
                if (result != null) {
                    pageStateLayout.hide();
                    listView.setVisibility(View.VISIBLE);
                    System.out.println("UserListFragment,getdata: " + result);
                    UserListObject userListObject = JsonUtils.fromJson(result, UserListObject.class);
                    // A body that is not JSON or holds no object parses to null and shows the
                    // empty state.
                    if (userListObject == null) {
                        showEmpty();
                        return;
                    }
                    // A non-empty list replaces the field by reference. An absent or empty list
                    // clears the current one, so the screen shows no rows rather than stale ones.
                    if (userListObject.getUser_list() != null && userListObject.getUser_list().size() > 0) {
                        userList = userListObject.getUser_list();
                    } else {
                        userList.clear();
                    }
                    // The adapter is made once, on the first reply. Later reloads swap its list
                    // and notify it, so the ListView keeps the same adapter.
                    if (adapter == null){
                        adapter = new UserListAdapter(userList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setItems(userList);
                    }
                } else {
                    showEmpty();
                }
            }
        });
    }

    void initViews(View v) {
        backButton = (ImageButton) v.findViewById(R.id.codeuser_back);
        listView = (ListView) v.findViewById(R.id.codeuser_list);
        pageStateLayout = (PageStateLayout) v.findViewById(R.id.page_state);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserListObject.UserListItem item = userList.get(position);
                // Inside the scanner activity with a known device id, the choice is sent back
                // there and the page shows loading while it is handled. In any other host, or
                // without an id, the login screen opens with the user name, and the host activity
                // is finished.
                if (getActivity() instanceof QRZbarActivity && !TextUtils.isEmpty(deviceId)) {
                    QRZbarActivity activity = (QRZbarActivity) getActivity();
                    pageStateLayout.showLoading();
                    activity.selectUser(deviceId, item.getUser_id());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", item.getUser_name());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        // A refresh from the state view repeats the whole request from page 1.
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserList();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        deviceNo = getArguments().getString("deviceno");
        deviceId = getArguments().getString("deviceid");
        deviceType = getArguments().getString("devicetype");
        // A missing or empty device type defaults to "1" before the first request builds its URL.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "1";
        }

        View root = inflater.inflate(R.layout.frag_code_user_list,
                container, false);
        initViews(root);
        // The load starts only after initViews, because the request and its callback use
        // pageStateLayout and listView.
        loadUserList();
        return root;
    }

    class ViewHolder {
        ImageView icon;
        TextView username;
        TextView userId;
    }

    /**
     * Holds a reference to the list it is given rather than a copy. setItems must receive the
     * fragment's current userList so clicks and rows stay aligned.
     */
    class UserListAdapter extends BaseAdapter {

        private List<UserListObject.UserListItem> items;

        public UserListAdapter(List<UserListObject.UserListItem> list) {
            items = list;
        }

        public void setItems(List<UserListObject.UserListItem> list) {
            items = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A fresh row is inflated and its views are cached in a ViewHolder
            // set as its tag, while a reused row gets its holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_code_user_item, viewGroup, false);
                holder.icon = (ImageView) view.findViewById(R.id.codeuser_icon);
                holder.username = (TextView) view.findViewById(R.id.codeuser_username);
                holder.userId = (TextView) view.findViewById(R.id.codeuser_userid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            UserListObject.UserListItem item = items.get(i);
            // Loads the item's getIcon_140 image into the cached ImageView of this row.
            ImageLoader.getInstance(getActivity()).loadImage(item.getIcon_url().getIcon_140(), holder.icon);
            holder.username.setText(item.getUser_name());
            holder.userId.setText(item.getUser_id());
            return view;
        }
    }
}
