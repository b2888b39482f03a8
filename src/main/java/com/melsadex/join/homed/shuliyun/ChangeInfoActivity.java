/*
 * Hosts one screen chosen by the intent's "type" extra and reads that screen's arguments from the
 * "data" bundle extra. onCreate reads both and calls showFragment, which swaps the matching
 * fragment into the single container. When the feedback screen is showing, the back key first
 * clears its saved state and then falls through to normal handling.
 */
package com.melsadex.join.homed.shuliyun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.shuliyun.account.ChangeNickFragment;
import com.melsadex.join.homed.shuliyun.account.ChangePwdFragment;
import com.melsadex.join.homed.shuliyun.account.CommentListFragment;
import com.melsadex.join.homed.shuliyun.account.EnterCodeFragment;
import com.melsadex.join.homed.shuliyun.account.FragmentFindPWD1;
import com.melsadex.join.homed.shuliyun.account.MultiScreenHelpFragment;
import com.melsadex.join.homed.shuliyun.account.PhoneBindFragment;
import com.melsadex.join.homed.shuliyun.account.PhoneBindFragment2;
import com.melsadex.join.homed.shuliyun.account.ThemeSetFragment;
import com.melsadex.join.homed.shuliyun.media.ChannelSetFragment;
import com.melsadex.join.homed.shuliyun.media.FullScreenUseFragment;
import com.melsadex.join.homed.shuliyun.parent.AddMemberFragment;
import com.melsadex.join.homed.shuliyun.pay.MembershipFeeFragment;
import com.melsadex.join.homed.shuliyun.pay.MyPackageFragemnt;
import com.melsadex.join.homed.shuliyun.setting.AboutFragment;
import com.melsadex.join.homed.shuliyun.setting.FeedBackFragment;
import com.melsadex.join.homed.shuliyun.setting.HelpUseFragment;
import com.melsadex.join.homed.shuliyun.setting.ServiceAgreeFragment;

public class ChangeInfoActivity extends BaseActivity {
	
	/**
	 * Defaults to 0, the nickname screen, when the intent has no "type" extra.
	 */
	private int type = 0;
	/**
	 * Null when the intent carries no "data" bundle. Cases 0, 1, 4, 12, 14, 19 and 22 read from
	 * it, so callers must supply it for those types.
	 */
	private Bundle extras;
	public static String TAG = ChangeInfoActivity.class.getSimpleName();

	/**
	 * Each case replaces whatever occupies the container and commits with no back-stack entry, so
	 * back does not step to an earlier screen of this activity. Types without a case (3, 10, 13,
	 * 16 to 18 and any other value) leave the container unchanged.
	 */
	public void showFragment(int type) {
		switch (type) {
		
		case 0://修改昵称
			// Missing keys fall back to Bundle defaults: false for booleans and null for strings.
			boolean member = extras.getBoolean("member");
			String userid =  extras.getString("userid");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChangeNickFragment.newInstance(member,userid)).commit();
			break;
			
		case 1://手机绑定
			boolean bind = extras.getBoolean("bind");
			String number = extras.getString("number");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, PhoneBindFragment.newInstance(bind,number)).commit();
			break;
			
		case 2://修改密码
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChangePwdFragment.newInstance(this)).commit();
			break;

		case 4:// 频道设置
			ChannelListObject.ChannelListItem entity = (ChannelListObject.ChannelListItem) extras.getSerializable("data");
			Boolean member_channel = extras.getBoolean("member");
			String userid_channel =  extras.getString("userid");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChannelSetFragment.newInstance(entity,member_channel,userid_channel)).commit();
			break;
		case 5://添加家庭成员
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new AddMemberFragment()).commit();
			break;
		case 6://服务协议
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new ServiceAgreeFragment()).commit();
			break;
		case 7:// 意见反馈
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new FeedBackFragment()).commit();
			break;
		case 8: //帮助使用
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new HelpUseFragment()).commit();
			break;
		case 9://关于
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new AboutFragment()).commit();
			break;
		case 11:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new ThemeSetFragment()).commit();
			break;
		case 12:
			String id = extras.getString("id");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, CommentListFragment.newInstance(id)).commit();
			break;
		case 14:

			String name = extras.getString("name");
			// Unlike the other flags, showSearch defaults to true when absent.
			boolean showSearch = extras.getBoolean("showSearch", true);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, MultiScreenHelpFragment.newInstance(name,showSearch)).commit();
			break;
			case 15:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new EnterCodeFragment()).commit();
				break;
			case 19:
				// Defaults to 0 when absent.
				int package_type = extras.getInt("package_type");
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, MyPackageFragemnt.newInstance(package_type)).commit();
			break;
			case 20:
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new FullScreenUseFragment()).commit();
			break;
			case 21:
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo,new FragmentFindPWD1()).commit();
			break;
		case 22:
			String username = extras.getString("username");
			String password = extras.getString("password");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo,
					PhoneBindFragment2.newInstance(username,password)).commit();
			break;
		case 23:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo,
					MembershipFeeFragment.newInstance()).commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		// Runs on every create, including recreation after a configuration change, so any restored
		// fragment is replaced by a new instance.
		type = getIntent().getIntExtra("type", 0);
		extras = getIntent().getBundleExtra("data");
		showFragment(type);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Looks up the fragment currently in the container; only the feedback screen gets
			// extra cleanup.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo);
			if (fragment instanceof FeedBackFragment) {
				// Discards the static saved feedback text and deletes the table_image table, then
				// lets the base class handle back.
				FeedBackFragment.savedContent = "";
				dbHelper.getInstance(this).deleteTable("table_image");
				super.onKeyDown(keyCode, event);
				return super.onKeyDown(keyCode, event);
			}
			break;
		}
		// Other keys, and back on any other screen, go straight to the base handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
