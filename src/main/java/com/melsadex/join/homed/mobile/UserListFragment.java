/*
 * Lists the family users registered to a device and lets the user pick one. newInstance stores the
 * device number, id and type as arguments, and initView copies them into fields. initData then
 * finds the list and page-state views and starts loadUsers, so loadUsers relies on both of those
 * steps having run first. loadUsers posts the device number and type, then either fills the list
 * or switches to an empty state. A pick either binds the device to that user inside the QR
 * scanning activity or reopens login with that user name.
 */
package com.melsadex.join.homed.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;

import java.util.List;

public class UserListFragment extends BaseToolBarFragment
{

    private String TAG = "UserListFragment";

    private String deviceNo;

    /**
     * Not sent with the list request; a click binds the device instead of going to login only when
     * this is non-empty.
     */
    private String deviceId;

    private String deviceType;

    private ListView listView;

    /**
     * The last successfully loaded users; the click listener indexes this list by row position,
     * and the adapter is built from the same list.
     */
    private List<UserListObject.UserListItem> users;

    private UserListAdapter adapter;

    PageStateLayout pageState;

    /**
     * initView reads the three keys stored here, so a fragment built any other way has no
     * arguments and getArguments() returns null there.
     */
    public static UserListFragment newInstance(String deviceNo, String deviceId, String deviceType)
    {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceno", deviceNo);
        bundle.putString("deviceid", deviceId);
        bundle.putString("devicetype", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadUsers()
    {
        // The loading state stays until one of the callbacks below replaces it.
        pageState.showLoading();

        String url = AppConfig.accessUrl + "account/user/get_list";
        PostRequest2 request = new PostRequest2();
        RequestParams params = new RequestParams();
        params.put("deviceno", deviceNo);
        params.put("devicetype", deviceType);
        // Only page 1 with 20 entries is requested, so a device with more users shows just the
        // first 20.
        params.put("pageidx", "1");
        params.put("pagenum", "20");
        request.post(getContext(), url, null, params, new ResultCallback()
        {
            @Override
            public void onSuccess(int statusCode, final String getData)
            {
                // Each failure path ends in showEmpty, which hides the list.
                if(TextUtils.isEmpty(getData))
                {
                    Logger.warn(TAG, "getData is null");
                    showEmpty();
                    return;
                }
                // Content is shown before parsing; the checks below can still switch back to the
                // empty state.
                pageState.showContent();
                listView.setVisibility(View.VISIBLE);
                System.out.println("UserListFragment,getdata: " + getData);
                // A non-empty body that is not valid JSON, or that holds no object, parses to null
                // and also ends in the empty state.
                UserListObject result = JsonUtils.fromJson(getData, UserListObject.class);
                // Any ret other than 0 is treated as a failed request.
                if(result == null || result.ret != 0)
                {
                    Logger.warn(TAG, "getData ret!=0");
                    showEmpty();
                    return;
                }

                users = result.getUser_list();
                if(users == null || users.size() <= 0)
                {
                    showEmpty();
                    return;
                }

                // A new adapter is built on each successful load, so a retry replaces the whole
                // list.
                adapter = new UserListAdapter(users);
                listView.setAdapter(adapter);
                // The base callback runs only on full success; the early returns above skip it.
                super.onSuccess(statusCode, getData);
            }

            @Override
            public void onFailure(Throwable error, String strMsg)
            {

                // The base failure handling runs first, then the empty state is shown.
                super.onFailure(error, strMsg);
                Logger.error(TAG, "onFailure");
                showEmpty();
            }
        });
    }

    /**
     * Shows the no-data image and message in the page-state layout and hides the list, so only the
     * empty state is visible.
     */
    private void showEmpty()
    {
        pageState.setEmptyState(R.drawable.image_no_data, "暂无获取到家庭用户列表", true).show();
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

        super.initData(savedInstanceState);
        setTitleText("用户列表");

        // Both views must be found before loadUsers, which uses them at once.
        listView = (ListView) rootView.findViewById(R.id.codeuser_list);
        pageState = (PageStateLayout) rootView.findViewById(R.id.page_state);
        loadUsers();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frag_code_user_list;
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Copies the newInstance arguments; loadUsers reads deviceNo and deviceType from these
        // fields.
        deviceNo = getArguments().getString("deviceno");
        deviceId = getArguments().getString("deviceid");
        deviceType = getArguments().getString("devicetype");
    }

    @Override
    protected void initListener()
    {

        super.initListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Positions map straight into users because the adapter shows that same list in
                // order.
                UserListObject.UserListItem item = users.get(position);
                // Binding needs both the scanning host activity and a device id; the loading state
                // stays up while bindDevice runs, since nothing in this class hides it.
                if(getActivity() instanceof QRZbarActivity && !TextUtils.isEmpty(deviceId))
                {
                    QRZbarActivity activity = (QRZbarActivity) getActivity();

                    pageState.showLoading();
                    activity.bindDevice(deviceId, item.getUser_id());

                } else
                {
                    // CLEAR_TOP closes activities above an existing LoginActivity in the task; the
                    // chosen user name goes along as "username", and the host activity is
                    // finished.
                    Intent inst = new Intent(getActivity(), LoginActivity.class);
                    inst.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", item.getUser_name());
                    inst.putExtras(bundle);
                    startActivity(inst);
                    getActivity().finish();

                }
            }
        });
        // A refresh from the page-state layout repeats the same request.
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadUsers();
            }
        });
    }

    /**
     * Keeps its own reference to the list it was built with, so reassigning the fragment's users
     * field does not change it.
     */
    class UserListAdapter extends BaseAdapter
    {

        private List<UserListObject.UserListItem> users;

        public UserListAdapter(List<UserListObject.UserListItem> users)
        {
            this.users = users;
        }

        @Override
        public int getCount()
        {
            return users.size();
        }

        @Override
        public Object getItem(int position)
        {
            return users.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {

            ViewHolder holder = null;
            // ViewHolder caches the child view lookups in the row's tag, so recycled rows skip
            // findViewById.
            if(view == null)
            {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_code_user_item, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.codeuser_icon);
                holder.userName = (TextView) view.findViewById(R.id.codeuser_username);
                holder.userId = (TextView) view.findViewById(R.id.codeuser_userid);
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }

            UserListObject.UserListItem item = users.get(position);
            // Falls back to the bundled user0 image when the icon object or its 140 URL is
            // missing, which also replaces a recycled row's old image.
            if(item.getIcon_url() != null && !TextUtils.isEmpty(item.getIcon_url().getIcon_140()))
            {
                ImageLoader.loadImage(UserListFragment.this.getActivity(), item.getIcon_url().getIcon_140(), holder.icon);
            } else
            {
                holder.icon.setImageResource(R.drawable.user0);
            }
            holder.userName.setText(item.getUser_name());
            holder.userId.setText(item.getUser_id());

            return view;
        }
    }

    class ViewHolder
    {
        ImageView icon;
        TextView userName;
        TextView userId;
    }

}
