/*
 * Lists family-member users and lets the user pick some, by tapping rows or by editing a text
 * field of semicolon-ended names, then opens a share dialog for the chosen users. loadMembers
 * fills allMembers from the server reply, and each Member keeps a lowercase pinyin form, worked
 * out when it is built, for searching. Each text edit runs through the TextWatcher. It either
 * filters the list by the text after the last ";", or, right after a delete key press flagged by
 * the key listener, cuts the text back to whole "  name;" tokens and rebuilds the selection with
 * syncSelection. Row taps flip a Member's flag, update selectedNames and rewrite the field with
 * refreshInputText, using the same token format. The confirm button joins the selected user ids
 * with "|" and hands them, with the video details from the arguments, to ShareMemberFragment.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * shareFragment 家庭成员 选择fragment
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener {
	TextView titleBack;
	TextView titleText;
	TextView titleRight;

	GifView loadingView;
	ListView memberList;
	ImageView noDataView;
	EditText nameInput;

	MemberAdapter adapter;
	String selectedIcon;
	String unselectedIcon;
	String selectedColor;
	String unselectedColor;
	String videoId;

	String logTag = "MemberShareFragment";
	
	/**
	 * Every loaded member; the selected flags on these objects are what the confirm button reads
	 * and what each row shows.
	 */
	List<Member> allMembers = new ArrayList<Member>();
	/**
	 * Members whose pinyin or name contains the current search token; it holds the same Member
	 * objects as allMembers, not copies.
	 */
	List<Member> filteredMembers = new ArrayList<Member>();
	/**
	 * Names in the order they appear in the input field, so refreshInputText can rebuild the text
	 * from them.
	 */
	List<String> selectedNames = new ArrayList<String>();
	/**
	 * Set by the key listener on a delete key-down and cleared at the end of afterTextChanged, so
	 * it covers only one text change.
	 */
	boolean suppressFilter = false;
	boolean loaded = false;
	
	
	
	private String videoName = "";
	private String posterDir = "";
	private String url = "";
	private String desc = "";
	/**
	 * Replaced in onCreateView by the "video_type" argument, which reads as 0 when that key is
	 * missing.
	 */
	int videoType = 2;
	
	 /**
	  * The bundle should carry the keys read in onCreateView: videoid, video_type, videoname,
	  * posterdir, url and desc.
	  */
	 public static ShareFragment newInstance(Bundle b) {
		 ShareFragment m = new ShareFragment();
		 m.setArguments(b);
		 return m;
	 }

	/**
	 * 初始化页面的  标题文字（文字标题、确定、取消），以及数据监听
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		titleBack = (TextView) view.findViewById(R.id.title_back);
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleRight = (TextView) view.findViewById(R.id.title_right);
		titleBack.setText("取消");
		titleText.setText("家庭成员");
		titleRight.setText("确定");
		
		titleBack.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleRight.setVisibility(View.VISIBLE);

		titleText.setTextSize(22);
		titleRight.setTextSize(18);

		loadingView = (GifView) view.findViewById(R.id.loadingview);
		loadingView.setVisibility(View.VISIBLE);

		noDataView = (ImageView) view.findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);

		memberList = (ListView) view.findViewById(R.id.member_list);
		memberList.setVisibility(View.GONE);

		nameInput = (EditText) view.findViewById(R.id.name_input);

		memberList.setDivider(getResources().getDrawable(R.drawable.list_share_divider));
		memberList.setDividerHeight(1);
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				String sb = nameInput.getText().toString();
				String selected;
				
				
				// After a delete, only complete "  name;" tokens are kept. Deleting the last ";"
				// of "  Ann;  Bob;" leaves "  Ann;  Bob", which is cut to "  Ann;", so Bob is
				// unselected as a whole.
				if (suppressFilter) // 有删除操作时，先更新选中标记
				{
					selected = extractSelectedTokens(sb);
					if (!sb.equals(selected)) {
						nameInput.setText(selected);
						nameInput.setSelection(selected.length());
						
						syncSelection(selected);
						// The setText above runs this watcher again, and that inner call clears
						// the flag at its end; setting it again makes this call show the full
						// list.
						suppressFilter = true;
					}
				}

				// Empty text, or text just cut back after a delete, shows every member instead of
				// a filtered list.
				if (sb.length() == 0 || suppressFilter) {
					if (allMembers != null && allMembers.size() > 0) {
						adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, allMembers);
						memberList.setAdapter(adapter);
						memberList.setVisibility(View.VISIBLE);
					}
				} else {
						// Only the text after the last ";" is searched. The substring keeps the
						// ";" itself, which is removed below, so "  Ann;li" gives ";li" and then
						// "li".
						if (sb.indexOf(";") != -1) {
							selected = sb.substring(sb.lastIndexOf(";"), sb.length());
						} else {
							selected = sb;
						}
					
					
					selected = selected.replaceAll(" ", "");
					selected = selected.replace(";", "");
					if (!selected.equals("")) {
						filteredMembers.clear();
						for (Member s : allMembers) {
							// The match is case-sensitive and pinyin is all lowercase, so a
							// capital letter in the search can match only a name.
							if (s.getPinyin().contains(selected) || s.getName().contains(selected)) {
								filteredMembers.add(s);
							}
						}
						
						if (filteredMembers != null && filteredMembers.size() > 0) {
							adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, filteredMembers);
							memberList.setAdapter(adapter);
							memberList.setVisibility(View.VISIBLE);
						} else {
							// With no match the list is hidden but the text is kept, so the next
							// edit can bring it back.
							memberList.setVisibility(View.GONE);
						}
						nameInput.requestFocus(sb.length());
					}
				}

				suppressFilter = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		nameInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String sb = nameInput.getText().toString();
				// Only a delete key-down raises the flag; every other key event, including delete
				// key-up, clears it. Returning false lets the EditText still handle the key.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					suppressFilter = true;
				} else {
					suppressFilter = false;
				}

				return false;
			}
		});
	}

	//首字母 大写
	private String capitalize(String str) {
		// Upper-cases the first character. An empty string throws StringIndexOutOfBoundsException.
		StringBuffer buf = new StringBuffer();

		buf.append(str.substring(0, 1).toUpperCase()).append(str.substring(1, str.length()));

		return buf.toString();
	}

	//家庭成员列表 查询家庭用户列表
	public void loadMembers() {
		// Only the first page of up to 20 users is requested, so only those users can be chosen. A
		// null response shows the no-data view. A reply that is empty or not JSON, or a null user
		// list, leaves the loading view showing.
		ApiClient.getInstance().loadUsers(1, 20, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (getActivity() == null) {
					return;
				}
				
				if (response != null) {
					UserListObject userListObject = JsonUtils.fromJson(response, UserListObject.class);
					List<UserListObject.UserListItem> users = userListObject != null ? userListObject.getUser_list() : null;
					if (users != null) {
						// Both lists are cleared first, so a second load replaces the members
						// rather than adding to them.
						allMembers.clear();
						filteredMembers.clear();
						for (int i = 0; i < users.size(); i++) {
							allMembers.add(new Member(users.get(i).getNick_name(), users.get(i).getUser_id()));
							filteredMembers.add(allMembers.get(i));
						}
						if (allMembers != null && allMembers.size() > 0) {
							adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, filteredMembers);
							memberList.setAdapter(adapter);
							memberList.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
							noDataView.setVisibility(View.GONE);
						} else {
							noDataView.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
							memberList.setVisibility(View.GONE);
						}
					}
				}else {
					noDataView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					memberList.setVisibility(View.GONE);
				}
				
			}
		});
		
		
	}

	/**
	 * Rebuilds selectedNames and every flag from the field text. Spaces are removed and the text
	 * is split on ";". For example, "  Ann;  Bob;" gives ["Ann", "Bob"], since split drops the
	 * trailing empty part. Each member whose name equals a token is selected, so duplicate names
	 * are all selected. Empty text unselects everyone.
	 */
	public void syncSelection(String sb) {
		String[] selected;
		if (sb.length() != 0) {
			sb = sb.replaceAll(" ", "");
			selected = sb.split(";");
			selectedNames.clear();
			for (int i = 0; i < this.allMembers.size(); i++) {
				this.allMembers.get(i).setSelected(false);
			}

			for (String s : selected) {
				selectedNames.add(s);
				for (Member m : this.allMembers) {
					if (m.getName().equals(s)) {
						m.setSelected(true);
					}
				}
			}
		} else {
			selectedNames.clear();
			for (int i = 0; i < this.allMembers.size(); i++) {
				this.allMembers.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Joins, in order, every match of two whitespace characters, then letters, digits, underscores
	 * or CJK ideographs, then ";". Other text is dropped, so "  Ann;  Bo" gives "  Ann;".
	 */
	public String extractSelectedTokens(String sb) {
		String result = "";
		String regEx = "((\\s\\s)[a-zA-Z0-9_\u4e00-\u9fa5]+;)";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(sb);

		while (m.find()) {
			result += m.group();
		}

		return result;
	}

	/**
	 * On a conversion failure it logs the error and returns "". That member can then be found only
	 * by name.
	 */
	public String toPinyin(String name) {
		String result = "";

		try {
			result = toPinyinFull(name);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			Log.d(this.logTag, "抱歉，转换拼音失败， name=" + name);
		}

		return result;
	}
	
	/**
	 * Writes each name as two spaces, the name and ";", the form that extractSelectedTokens and
	 * syncSelection read back. The setText runs the TextWatcher. Text ending in ";" leaves an
	 * empty search token, so the list is not changed; an empty selection shows the full list.
	 */
	public void refreshInputText() {
		if (selectedNames != null) {
			String nInput = "";
			for (String name : selectedNames) {
				nInput += "  " + name + ";";
			}
			
			nameInput.setText(nInput);
			nameInput.setSelection(nInput.length());
		}
	}

	// 将name转换为拼音
	public String convertToPinyin(String name) throws BadHanyuPinyinOutputFormatCombination {
		// Lowercase pinyin with no tone marks and ü written as v, joined with no separator. The
		// true flag keeps characters that have no pinyin.
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat outputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		outputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		return net.sourceforge.pinyin4j.PinyinHelper.toHanYuPinyinString(name, outputFormat, "", true);
	}

	// 获取全拼，结果为小写
	public String toPinyinFull(String name) throws BadHanyuPinyinOutputFormatCombination {
		// Converts one character at a time and joins the pieces. The final toLowerCase undoes the
		// capitalizing, so the stored pinyin is all lowercase.
		char[] chars = name.toCharArray();
		String result = "";
		for (int i = 0; i < chars.length; i++) {

			result += this.capitalize(this.capitalize(convertToPinyin("" + chars[i])));
		}

		return result.toLowerCase();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().onBackPressed();
			break;
		case R.id.title_right: // 确定
			
			// Ids are read from the allMembers flags in list order, not from the text. With ids 11
			// and 42 selected, "11|42|" is cut to "11|42"; with none selected the value sent is
			// "0".
			String user_ids="";
			for (int i = 0; i < allMembers.size(); i++) {
				if (allMembers.get(i).isSelected()) {
					user_ids += allMembers.get(i).getUserId()+"|";
				}
			}
			
			if (!user_ids.equals("")) {
				user_ids = user_ids.substring(0, user_ids.lastIndexOf("|"));
			}else {
				user_ids="0";
			}
			//分享界面
			ShareMemberFragment share = ShareMemberFragment.newInstance(videoName, videoId, url, posterDir, desc, videoType, user_ids);
			share.show(getFragmentManager(), "share");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_member_share, container, false);

		// initViews attaches this fragment as the title bars' click listener, so onResume, which
		// runs later, can still override whether the confirm button is clickable.
		initViews(view);
		loadMembers();

		selectedIcon = getResources().getString(R.string.icon_selected);
		unselectedIcon = getResources().getString(R.string.icon_unselected);

		selectedColor = "#44C11A";
		unselectedColor = "#C7C7C7";
		
        videoId = getArguments().getString("videoid");
        videoType = getArguments().getInt("video_type");

		// A missing or empty argument becomes "", so the values passed on to the share dialog are
		// never null.
		videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
		posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
		url = TextUtils.isEmpty(getArguments().getString("url")) ? "" : getArguments().getString("url");
		desc = TextUtils.isEmpty(getArguments().getString("desc")) ? "" : getArguments().getString("desc");

		System.err.println("---------share:" + videoId + " " + videoName + " " + posterDir + " " + url + " " + desc+" "+videoType);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the login state is 0 or below, the confirm button is greyed and cannot be clicked.
		// This has to run after setOnClickListener in initViews, because that call makes the view
		// clickable again.
		if (AppConfig.loginState <= 0) {
			titleRight.setClickable(false);
			titleRight.setTextColor(getResources().getColor(R.color.gray_textcolor));
        }else {
        	titleRight.setClickable(true);
			titleRight.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Used both for the full list and for the filtered list; items is whichever list it was built
	 * with.
	 */
	public class MemberAdapter extends ArrayAdapter<Member> {
		int layoutId;
		List<Member> items = new ArrayList<Member>();

		public MemberAdapter(Context context, int textViewResourceId, List<Member> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
			items = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Member user = items.get(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
				holder = new ViewHolder();
				
				holder.selectIcon = (TextView) convertView.findViewById(R.id.select);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The flag is looked up in allMembers. Member does not override equals, so indexOf
			// finds the same object by identity; this works because filteredMembers holds those
			// same objects.
			if (allMembers.get(allMembers.indexOf(user)).isSelected()) {
				holder.selectIcon.setText(selectedIcon);
				holder.selectIcon.setTextColor(Color.parseColor(selectedColor));
				IconFontHelper.setIconFont(holder.selectIcon);
			} else {
				holder.selectIcon.setTextColor(Color.parseColor(unselectedColor));
				holder.selectIcon.setText(unselectedIcon);
				IconFontHelper.setIconFont(holder.selectIcon);
			}
			holder.nameView.setText(user.getName());

			// The listener is set again on every bind, so it always captures the member and
			// position now shown in this row view.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					ViewHolder vh = (ViewHolder) v.getTag();
					if (user.isSelected()) {
						
						vh.selectIcon.setText(unselectedIcon);
						vh.selectIcon.setTextColor(Color.parseColor(unselectedColor));
						IconFontHelper.setIconFont(vh.selectIcon);
						
						items.get(position).setSelected(false);
						// Removes the first entry equal to this name, so with duplicate names the
						// field loses one of them.
						selectedNames.remove(items.get(position).getName());
						refreshInputText();
					} else {
						vh.selectIcon.setText(selectedIcon);
						vh.selectIcon.setTextColor(Color.parseColor(selectedColor));				
						IconFontHelper.setIconFont(vh.selectIcon);
						
						items.get(position).setSelected(true);
						selectedNames.add(items.get(position).getName());
						refreshInputText();
					}
				}

			});
			return convertView;
		}
	}

	/**
	 * An inner class: its pinyin comes from the fragment's toPinyin once, when it is built, and
	 * does not change afterwards.
	 */
	class Member {
		private String name;

		private String pinyin;
		
		private String userId;

		private boolean selected = false;

		public Member(String name,String userid) {
			this.name = name;
			this.pinyin = toPinyin(name);
			this.userId = userid;
		}

		public void setSelected(boolean isSelected) {
			this.selected = isSelected;
		}

		public boolean isSelected() {
			return this.selected;
		}

		public String getName() {
			return this.name;
		}

		public String getPinyin() {
			return this.pinyin;
		}
		
		public String getUserId() {
			return this.userId;
		}

		@Override
		public String toString() {
			return "is_select:" + this.selected + "  name:" + this.name;
		}
	}

	/**
	 * Kept in each row view's tag so a reused view skips findViewById; row clicks read it back the
	 * same way.
	 */
	class ViewHolder {
		TextView selectIcon;
		TextView nameView;
	}
}
