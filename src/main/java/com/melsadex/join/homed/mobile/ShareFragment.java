/*
 * Lets the user pick family members to share a video with, then opens the share dialog.
 * loadMembers fetches the user list into members, and each Member precomputes a lowercase pinyin
 * of its name for searching. The name field and the list stay in step both ways. Tapping a row
 * toggles the member and rewrites the field as entries of two spaces, a name and a semicolon.
 * Typing filters the list on the text after the last semicolon, and a backspace trims the field
 * back to its complete entries. The confirm button joins the selected user ids and passes them,
 * with the video arguments, to ShareMemberFragment.
 */
package com.melsadex.join.homed.mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ShareFragment extends BaseToolBarFragment {
	
	ListView memberListView;
	EditText nameInput;
	MemberAdapter adapter;
	GifView loadingView;
    ImageView noDataView;

	private String videoName = "";
	private String posterDir = "";
	private String shareUrl = "";
	private String description = "";
	int videoType = 2;
	String videoId;
	
	String logTag = "MemberShareFragment";
	
	String selectedIcon, unselectedIcon;
	String unselectedColor;
	String selectedColor;

	/**
	 * members holds every loaded user, and the adapter and the confirm button read their selected
	 * flags from it; filteredMembers holds the current search matches as the same Member objects;
	 * selectedNames keeps selected names in tap order, which is the order written to the field.
	 */
	List<Member> members = new ArrayList<Member>();
	List<Member> filteredMembers = new ArrayList<Member>();
	List<String> selectedNames = new ArrayList<String>();

	/**
	 * Set by the key listener when backspace goes down, which happens before afterTextChanged
	 * runs, so the watcher can tell a deletion from typing.
	 */
	boolean clearingText = false;
	boolean selectionLocked = false;

	public static ShareFragment newInstance(Bundle args) {
		ShareFragment frag = new ShareFragment();
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Requires a non-empty string, since substring(0, 1) throws on an empty one.
	 */
	private String upperHeadChar(String in) {
		String head = in.substring(0, 1);
		String out = head.toUpperCase() + in.substring(1, in.length());
		return out;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mTitleBackText.setText("取消");
		setTitleText("家庭成员");
		setRightText("确定");

		loadingView = (GifView) rootView.findViewById(R.id.loadingview);
		loadingView.setVisibility(View.VISIBLE);

		noDataView = (ImageView) rootView.findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);

		memberListView = (ListView) rootView.findViewById(R.id.member_list);
		memberListView.setVisibility(View.GONE);

		nameInput = (EditText) rootView.findViewById(R.id.name_input);

		memberListView.setDivider(getResources().getDrawable(R.drawable.list_share_divider));
		memberListView.setDividerHeight(1);

		// The list is filled asynchronously, so the loading view stays visible until the response
		// arrives.
		loadMembers();

	}
	
	/**
	 * Rebuilds the selection from field text in the format updateInputText writes. Spaces are
	 * stripped and the text is split on semicolons, and split drops the trailing empty piece, so "
	 * Tom;  Li;" gives Tom and Li. Every member is unselected first, then each member whose name
	 * equals a piece is selected; an empty string just clears everything.
	 */
	public void markSelected(String selected) {
		if (selected.length() == 0) {
			selectedNames.clear();
			for (int i = 0; i < members.size(); i++) {
				members.get(i).setSelected(false);
			}
			return;
		}
		
		// Because all spaces are removed, a name that itself contains a space never equals a
		// piece.
		selected = selected.replaceAll(" ", "");
		String arry[] = selected.split(";");
		
		selectedNames.clear();
		for (int i = 0; i < members.size(); i++) {
			members.get(i).setSelected(false);
		}
		
		for (String e : arry) {
			selectedNames.add(e);
			
			for (Member m: members) {
				if (m.getName().equals(e))
					m.setSelected(true);
			}
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_member_share;
	}
	
	/**
	 * Keeps only complete entries: two whitespace characters, then letters, digits, underscores or
	 * CJK ideographs, then a semicolon. All matches are concatenated, so "  Tom;  Li" yields "
	 * Tom;" and the partial trailing entry is dropped; text with no full entry yields "".
	 */
	public String extractSelected(String input) {
		String patternStr = "((\\s\\s)[a-zA-Z0-9_\u4E00-\u9FA5]+;)";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(input);
		
		String result = "";
		while (matcher.find()) {
			result = result + matcher.group();
		}
		
		return result;
	}
	
	/**
	 * Returns "" when conversion fails, so such a member can be found only by its name.
	 */
	public String toPinyinSafe(String input) {
		String output = "";
		try {
			output = toPinyinLower(input);
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
			Logger.log(logTag, "抱歉，转换拼音失败， name=" + input);
		}
		return output;
	}

	@Override
	protected void initView() {
		super.initView();

		selectedIcon = getResources().getString(R.string.icon_selected);
		unselectedIcon = getResources().getString(R.string.icon_unselected);
		selectedColor = "#44C11A";
		unselectedColor = "#C7C7C7";

		// A missing string argument becomes "", except videoId, which stays null when absent.
		videoId = getArguments().getString("videoid");
		videoType = getArguments().getInt("video_type");
		videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
		posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
		shareUrl = TextUtils.isEmpty(getArguments().getString("url")) ? "" : getArguments().getString("url");
		description = TextUtils.isEmpty(getArguments().getString("desc")) ? "" :getArguments().getString("desc");
		
		Logger.print("---------share:" + videoId + " " + videoName + " " + posterDir + " " + shareUrl + " "+ description + " "+ videoType);
	}
	
	/**
	 * Uses pinyin4j to produce lowercase syllables without tones, with ü written as v and no
	 * separator; the final true keeps characters that have no pinyin, such as Latin letters,
	 * unchanged.
	 */
	public String toHanyuPinyin(String chinese) throws BadHanyuPinyinOutputFormatCombination {
		String pinyinStr = "";
		
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		
		pinyinStr = net.sourceforge.pinyin4j.PinyinHelper.toHanYuPinyinString(chinese, format, "", true);
		
		return pinyinStr;
	}

	@Override
	protected void initListener() {
		super.initListener();
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String t = nameInput.getText().toString();
		
				// On backspace the field is cut back to its complete entries, so deleting any
				// character of an entry removes the whole entry: "  Tom;  Li;" becomes "  Tom;
				// Li", then "  Tom;", and Li is unselected.
				if (clearingText) {//删除时
					String extracted = extractSelected(t);
					if (! t.equals(extracted)) {
						
						// setText runs this watcher again; that nested call sees clearingText
						// still true and well-formed text, so it restores the full list and resets
						// clearingText to false.
						nameInput.setText(extracted);
						nameInput.setSelection(extracted.length());
						markSelected(extracted);
						
						// Set again because the nested call reset it, so the check below takes the
						// full-list branch and returns before any filtering.
						clearingText = true;
					}
				}
				
				// An empty field or a deletion shows all members rather than the matches.
				if (t.length() == 0 || clearingText) {
					if (members != null && members.size() > 0) {
						adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, members);
						memberListView.setAdapter(adapter);
						memberListView.setVisibility(View.VISIBLE);
					}
					clearingText = false;
					return;
				}
				
		
				// 取出最后输入的内容
				String input = t;
				
				// Only the text after the last semicolon is searched: "  Tom;  zh" gives ";  zh",
				// which the next step reduces to "zh".
				if (input.contains(";")) {
					int start = input.lastIndexOf(";");
					String selected = input.substring(start, input.length());
					
					input = selected;
				}
			

				// 去空格
				input = input.replaceAll(" ", "").replace(";", "");
				
				// After a tap, updateInputText leaves the text ending in a semicolon, so the
				// search term is empty and the current list stays as it is.
				if (input.equals("")) {
					clearingText = false;
					return;
				}
				
				// A member matches when its lowercase pinyin or its name contains the term, so
				// "zh" finds a name whose pinyin is "zhangsan"; the term is not lowercased, so
				// typed capitals match only against the name.
				filteredMembers.clear();
				for (Member m : members) {
					if (m.getPinyin().contains(input) || m.getName().contains(input)) {

						filteredMembers.add(m);
					}
				}

				if (filteredMembers == null || filteredMembers.size() <= 0) {
					memberListView.setVisibility(View.GONE);
				} else {
					adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, filteredMembers);
					memberListView.setAdapter(adapter);
					memberListView.setVisibility(View.VISIBLE);
				}
				
				nameInput.requestFocus(t.length());
				clearingText = false;
			}
		});
		
		nameInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				String t = nameInput.getText().toString();
				// Returning false lets the key be handled normally; any other key, or the release
				// of backspace, clears the flag.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					clearingText = true;
				} else {
					clearingText = false;
				}
				
				return false;
			}
		});
	}
	
	
	/**
	 * Converts one character at a time: "张三" gives "zhang" and "san", joined as "zhangsan". The
	 * final toLowerCase undoes the capitalisation of each syllable's first letter, so the result
	 * is all lowercase.
	 */
	public String toPinyinLower(String chinese) throws BadHanyuPinyinOutputFormatCombination {
		char[] t;
		String pinyinstr = "";
		
		t = chinese.toCharArray();
		pinyinstr = "";
		
		for (int i = 0; i < t.length; i++) {
			String lower = upperHeadChar(toHanyuPinyin(t[i] + ""));
			lower = upperHeadChar(lower);
			pinyinstr += lower;
		}
		return pinyinstr.toLowerCase();
	}
	
	/**
	 * On a response the lists are rebuilt with one Member per item, from its nick name and user
	 * id; the callback does nothing once the fragment has no activity.
	 */
	public void loadMembers() {
		ApiManager.getInstance().getUserList(1, 20, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String cacheData) {
				if (getActivity() == null) {
					return;
				}
				if (cacheData != null) {
					UserListObject users = JsonUtils.fromJson(cacheData, UserListObject.class);
					List<UserListObject.UserListItem> list = users != null ? users.getUser_list() : null;
					if (list == null) {
						return;
					}
					
					members.clear();
					filteredMembers.clear();
					
					for (int i = 0; i < list.size(); i++) {
						members.add( new Member(
								list.get(i).getNick_name(), 
								list.get(i).getUser_id() ) );
						// filteredMembers gets the same objects, so a selection made through
						// either list shows in both.
						filteredMembers.add(members.get(i));
					}
					
					if (members != null && members.size() > 0) {
						adapter = new MemberAdapter(getActivity(), R.layout.list_item_share_member, filteredMembers);
						memberListView.setAdapter(adapter);
						memberListView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
						return;
					}
				}
				
				// Reached for a null response or an empty user list; a response that is empty or not
				// JSON, or whose user_list is null, returns earlier, leaving the loading view shown.
				noDataView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				memberListView.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Writes each selected name as two spaces, the name and a semicolon, the format that
	 * extractSelected and markSelected parse; setText also triggers the text watcher.
	 */
	public void updateInputText() {
		if (selectedNames != null) {
			String text = "";
			for (String m : selectedNames) {
				text += "  " + m + ";";
			}
			nameInput.setText(text);
			nameInput.setSelection(text.length());
			
		}
	}

	@Override
	protected void setBackListener() {
		super.setBackListener();
		
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String users = "";
				// Selected user ids are joined with "|": ids 11 and 12 give "11|12", and with none
				// selected the value is "0".
				for (int i = 0; i < members.size(); i++) {
					if (members.get(i).isSelected()) {
						users = users + members.get(i).getUserId() + "|";
					}
				}
				users = users.equals("") ? "0" : users.substring(0, users.lastIndexOf("|"));
				
				ShareMemberFragment fragment = ShareMemberFragment.newInstance(videoName, videoId, shareUrl, posterDir, description, videoType, users);
				fragment.show(getFragmentManager(), "share");
			
			}
		});
		
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Confirm works only while AppConfig.loginState is positive; otherwise it is disabled and
    	// greyed out.
    	if(AppConfig.loginState <=0){
    		mTitleRight.setClickable(false);
    		mTitleRight.setTextColor(getResources().getColor(R.color.gray_textcolor));
    	}else{
    		mTitleRight.setClickable(true);
    		mTitleRight.setTextColor(getResources().getColor(R.color.white));
    	}
    }
	
	/**
	 * Pinyin is computed once in the constructor; the adapter and the confirm button read
	 * selected.
	 */
	class Member {
		private String name;
		private String pinyin;
		private String userId;
		private boolean selected = false;
		
		public Member(String name, String userId) {
			this.name = name;
			this.pinyin = toPinyinSafe(this.name);
			this.userId = userId; 
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
		public boolean isSelected() {
			return this.selected;
		}
		
		public String getName() {
			return name;
		}

		public String getPinyin() {
			return pinyin;
		}

		public String getUserId() {
			return userId;
		}
		
		@Override
		public String toString() {
			return "is_select:" + this.selected + "  name:" + this.name;
		}
	}
	
	/**
	 * View holder stored as each row's tag, so recycled rows skip findViewById.
	 */
	class ItemHolder {
		TextView selectView;
		TextView nameView;
	}
	
	/**
	 * items is the list the adapter was built with, either members or filteredMembers.
	 */
	public class MemberAdapter extends ArrayAdapter<Member> {

		int layoutResId;
		List<Member> items = new ArrayList<Member>();

		public MemberAdapter(Context context, int layoutResourceId, List<Member> list) {
			super(context, layoutResourceId, list);
			this.layoutResId = layoutResourceId;
			this.items = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			
			final Member member = items.get(position);
			
			if(convertView == null){
				 LayoutInflater inflater = LayoutInflater.from(getContext());
	             convertView = inflater.inflate(this.layoutResId, null);
				holder = new ItemHolder();
				holder.selectView = (TextView) convertView.findViewById(R.id.select);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);

			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			// The icon shows the flag of the same Member object, looked up in members.
			if (members.get(members.indexOf(member)).selected) {
				holder.selectView.setText(selectedIcon);
				holder.selectView.setTextColor(Color.parseColor(selectedColor));
			} else {
				holder.selectView.setTextColor(Color.parseColor(unselectedColor));
				holder.selectView.setText(unselectedIcon);
			}
			
			IconFont.applyToView(holder.selectView);
			holder.nameView.setText(member.getName());
			
			// Tapping a row flips its flag, redraws its icon at once, updates selectedNames and
			// rewrites the field, keeping the list and the field in step.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ItemHolder h = (ItemHolder) v.getTag();
					
					if (member.isSelected()) {
						h.selectView.setText(unselectedIcon);
						h.selectView.setTextColor(Color.parseColor(unselectedColor));
						IconFont.applyToView(h.selectView);
						items.get(position).setSelected(false);
						
						selectedNames.remove(items.get(position).getName());
					} else {
						h.selectView.setText(selectedIcon);
						h.selectView.setTextColor(Color.parseColor(selectedColor));
						IconFont.applyToView(h.selectView);
						items.get(position).setSelected(true);
						
						selectedNames.add(items.get(position).getName());
					}
					
					updateInputText();
					
				}
			});
			
			return convertView;
		}

	}
	
	
}
