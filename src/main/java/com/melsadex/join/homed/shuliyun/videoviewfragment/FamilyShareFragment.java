/*
 * Lets the user pick family members to share a video with. newInstance packs the video fields into
 * arguments, onCreateView reads them back and wires the header and buttons, and each onResume
 * fetches the member list and installs a fresh ShareMemberAdapter. Row taps, the select-all header
 * and the adapter's row binding all read and write the shared selectedUserIds list and the
 * selectAll flag, and the header icon's tag "0" or "1" records its state. The share button joins
 * the chosen ids and passes them with the video fields to ShareReasonFragment, then dismisses the
 * hosting PortalShareFullScreenDialog, which the back button also relies on.
 */
package com.melsadex.join.homed.shuliyun.videoviewfragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.google.gson.Gson;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FamilyShareFragment extends BaseFragment {

    String videoId;
    String imageUrl;
    String videoName;
    String desc;
    String TAG = "FamilyShareFragment";
    /**
     * Header check icon; its tag "0" or "1" is the select-all state that the click handler tests,
     * kept alongside selectAll.
     */
    TextView selectAllIcon;
    ListView memberListView;
    /**
     * Replaced rather than refilled on each successful load; ShareMemberAdapter copies it in its
     * constructor, and row clicks compare its size with selectedUserIds.
     */
    List<UserListObject.UserListItem> userItems= new ArrayList<>();
    TextView shareButton;
    TextView backButton;
    /**
     * Ids of the checked members in tap order. It alone decides each row's check glyph, the
     * select-all check and the share payload.
     */
    ArrayList<String> selectedUserIds = new ArrayList<>();
    int type;
    String posterDir;
    /**
     * True only after select-all was tapped or the last unchecked row was checked; unchecking any
     * row resets it.
     */
    boolean selectAll = false;


    /**
     * Stores the video fields under the keys onCreateView reads. The string concatenation turns a
     * null videoId into the text "null" rather than a missing value.
     */
    public static FamilyShareFragment newInstance(int type,String videoId,String imageUrl,String videoName,String posterDir,String desc) {
        FamilyShareFragment f = new FamilyShareFragment();
        Bundle b = new Bundle();
        b.putInt( "type", type );
        b.putString("videoid",""+videoId);
        b.putString("imageUrl",imageUrl);
        b.putString("videoname",videoName);
        b.putString("posterdir",posterDir);
        b.putString("desc",desc);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the Bundle built by newInstance; a fragment created any other way has no
        // arguments to read here.
        videoId = getArguments().getString("videoid");
        videoName = getArguments().getString("videoname");
        posterDir = getArguments().getString("posterdir");
        imageUrl = getArguments().getString("imageUrl");
        desc = getArguments().getString("desc");
        type = getArguments().getInt("type");

        View rootView = inflater.inflate(R.layout.fragment_family_share, container, false);

        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so returning to this screen reloads the members
        // and, when members come back, drops any earlier selection.
        ApiClient.getInstance().getUserList(1, 20, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(final String result) {
                // A null result is treated as a network failure. A parsed reply with no members
                // only shows the add-members toast and leaves any existing list and selection as
                // they were.
                if (result != null) {
                    Gson gson = new Gson();
                    UserListObject object = gson.fromJson(result, UserListObject.class);
                    if (object.getUser_list() != null && object.getUser_list().size()>0) {
                        // Selection and select-all are cleared before the list is swapped so
                        // stale ids cannot survive into the new member set.
                        selectedUserIds.clear();
                        selectAll = false;
                        selectAllIcon.setTag("0");
                        selectAllIcon.setText("\u5675");
                        selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
                        userItems.clear();
                        userItems = (ArrayList<UserListObject.UserListItem>) object.getUser_list();
                        // A new adapter is built rather than the old one updated, because
                        // ShareMemberAdapter copies the current userItems in its constructor.
                        memberListView.setAdapter(new ShareMemberAdapter(getActivity(), 3));
                    } else {
                        ToastUtil.show(Gravity.CENTER, getActivity(), "您还没有家庭成员，快去添加吧");
                    }
                } else {
                    ToastUtil.show(Gravity.CENTER, getActivity(), "请检查网络");
                }
            }
        });
    }





    /**
     * Binds members into rows whose check glyph follows selectedUserIds; each row view is also its
     * own click target through its MemberViewHolder.
     */
    private class ShareMemberAdapter extends BaseListAdapter2<UserListObject.UserListItem> {

        public ShareMemberAdapter(Activity context, Integer defaultModel) {
            super(context, 3);
            addAll(userItems);
        }

        @Override
        protected View getItemView(View convertView, int position, UserListObject.UserListItem item, ViewGroup parent) {
            MemberViewHolder holder;
            // Views are inflated and looked up once per row view; the holder is stored as the tag
            // and read back for both new and reused views.
            if (convertView == null) {
                holder = new MemberViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_family_share,
                        parent, false);
                holder.avatarView = (RoundImageView) convertView.findViewById(R.id.user_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.statusView = (TextView) convertView.findViewById(R.id.icon_status);
                IconFontHelper.applyIconFont(holder.statusView);
                convertView.setTag(holder);
            }
            holder = (MemberViewHolder) convertView.getTag();


            ImageLoader.getInstance().displayImage(getActivity(),item.getIcon_url().getIcon_140(),holder.avatarView);
            holder.nameView.setText(item.getUser_name());
            // userId is rewritten on every bind, so a reused row's click handler always toggles
            // the member that row currently shows.
            holder.userId = item.getUser_id();
            // Row state is drawn from selectedUserIds, so a rebind shows each row's own selection.
            if (selectedUserIds.contains(holder.userId)) {
                holder.statusView.setText("\u5674");
                holder.statusView.setTextColor(Color.parseColor("#F28300"));
                // While select-all is on, every selected row sets the header icon back to checked,
                // which keeps the header in step after the list redraws.
                if (selectAll) {
                    selectAllIcon.setTag("1");
                    selectAllIcon.setText("\u5674");
                    selectAllIcon.setTextColor(Color.parseColor("#F28300"));
                }

            } else {
                holder.statusView.setText("\u5675");
                holder.statusView.setTextColor(Color.parseColor("#D6D6D6"));
            }

            // The holder itself is the listener, so a click reads the userId set just above.
            convertView.setOnClickListener(holder);
            return convertView;
        }

        @Override
        public void addAll(List<UserListObject.UserListItem> items) {
            // addItems alone does not redraw; notifyDataSetChanged makes the added items visible.
            addItems(items);
            notifyDataSetChanged();
        }

        private class MemberViewHolder implements View.OnClickListener {
            private RoundImageView avatarView;
            private TextView nameView;
            private TextView statusView;
            private String userId;

            @Override
            public void onClick(View v) {
                // Toggles this member. Checking the last unchecked one turns select-all on: with
                // three members and two already chosen, the third tap gives 3 == 3. Unchecking any
                // member turns it off.
                if (!selectedUserIds.contains(userId)) {
                    selectedUserIds.add(userId);

                    statusView.setText("\u5674");
                    statusView.setTextColor(Color.parseColor("#F28300"));
                    if (selectedUserIds.size() == userItems.size()) {
                        selectAll = true;
                        selectAllIcon.setTag("1");
                        selectAllIcon.setText("\u5674");
                        selectAllIcon.setTextColor(Color.parseColor("#F28300"));
                    }
                } else {
                    selectedUserIds.remove(userId);
                    statusView.setText("\u5675");
                    statusView.setTextColor(Color.parseColor("#D6D6D6"));
                    selectAll = false;
                    selectAllIcon.setTag("0");
                    selectAllIcon.setText("\u5675");
                    selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
                }

            }
        }
    }

    /**
     * Looks up the header and list views and puts the select-all icon in its unchecked state with
     * tag "0", the value the click handler tests. The selector row and the icon share one
     * listener, so a tap on either toggles select-all.
     */
    private void bindViews(View rootView) {
        backButton = (TextView)rootView.findViewById(R.id.title_back);
        shareButton = (TextView)rootView.findViewById(R.id.share);
        selectAllIcon = (TextView)rootView.findViewById(R.id.icon_status);
        selectAllIcon.setText("\u5675");
        selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
        selectAllIcon.setTag("0");

        IconFontHelper.applyIconFont(selectAllIcon);
        IconFontHelper.applyIconFont(backButton);
        View headerView = rootView.findViewById(R.id.header_layout);
        headerView.setBackgroundColor(Color.parseColor("#181818"));

        TextView nameText = (TextView) rootView.findViewById(R.id.name);
        nameText.setText(getResources().getString(R.string.all_family_members));

        TextView titleText = (TextView) rootView.findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.share_to));

        memberListView = (ListView) rootView.findViewById(R.id.listview);

        rootView.findViewById(R.id.selector_view).setOnClickListener(clickListener);
        selectAllIcon.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        switch (v.getId()) {
            // Back asks the parent dialog to pop or close; the cast requires this fragment to be a
            // child of PortalShareFullScreenDialog.
            case R.id.title_back:
                ((PortalShareFullScreenDialog) getParentFragment()).popBackOrDismiss();
                break;
            case R.id.selector_view:
            case R.id.icon_status:

                // Select-all does nothing until a member list has loaded and an adapter is
                // installed.
                if (memberListView.getAdapter() != null) {
                        // Tag "0" means unchecked, so the tap checks every loaded member; a tap
                        // while the tag is "1" clears them all. Both branches redraw the rows.
                        if (selectAllIcon.getTag().equals("0")) {
                            selectAll = true;
                            selectedUserIds.clear();
                            selectAllIcon.setTag("1");
                            selectAllIcon.setText("\u5674");
                            selectAllIcon.setTextColor(Color.parseColor("#F28300"));
                            ((ShareMemberAdapter) memberListView.getAdapter()).notifyDataSetChanged();
                            // The ids are filled after the redraw is requested; the rows are
                            // redrawn at the next layout, when every id is in place.
                            for (int i = 0; i < userItems.size(); i++) {
                                selectedUserIds.add(userItems.get(i).getUser_id());
                            }

                        } else {
                            selectAll = false;
                            selectedUserIds.clear();
                            selectAllIcon.setTag("0");
                            selectAllIcon.setText("\u5675");
                            selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
                            ((ShareMemberAdapter) memberListView.getAdapter()).notifyDataSetChanged();
                        }

                }
                break;
            case R.id.share:
                // An empty selection only shows a toast asking the user to choose someone to share
                // with.
                if (selectedUserIds.size()==0) {
                    ToastUtil.show(Gravity.CENTER, getActivity(), "您还未选择分享对象");
                } else {
                    // selected user ids joined with "|"
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < selectedUserIds.size(); i++) {
                        builder.append(selectedUserIds.get(i));
                        builder.append("|");
                    }
                    // Drops the trailing separator: ids "7" and "9" build "7|9|", and cutting at
                    // the last "|" leaves "7|9".
                    String result = builder.toString().substring(0, builder.toString().lastIndexOf("|"));
                    // The reason dialog is shown on the activity's fragment manager before the
                    // parent dialog is dismissed, so it does not depend on this fragment staying
                    // attached.
                    ShareReasonFragment.newInstance(videoName, videoId, imageUrl, posterDir, desc, type, result).show(getActivity().getSupportFragmentManager(), "share");
                    ((PortalShareFullScreenDialog) getParentFragment()).dismiss();
                }
                break;
        }


        }
    };

}
