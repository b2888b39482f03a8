/*
 * Single host screen that shows one of many account, settings, media and payment fragments in its
 * fragment_changeinfo container, chosen by an integer type. initData reads the int extra "type"
 * (default 0) and the Bundle extra "data", stores both, and calls showFragment. showFragment
 * builds the chosen fragment from values in that bundle and swaps it into the container. Activity
 * results for two Tencent request codes are forwarded to the Tencent SDK. The Back key clears
 * saved feedback state when the feedback fragment is on screen.
 */
package com.melsadex.join.homed.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.account.ChangeNickFragment;
import com.melsadex.join.homed.mobile.account.ChangePwdFragment;
import com.melsadex.join.homed.mobile.account.CommentListFragment;
import com.melsadex.join.homed.mobile.account.EnterCodeFragment;
import com.melsadex.join.homed.mobile.account.FragmentFindPWD1;
import com.melsadex.join.homed.mobile.account.MultiScreenHelpFragment;
import com.melsadex.join.homed.mobile.account.PhoneBindFragment;
import com.melsadex.join.homed.mobile.account.PhoneBindFragment2;
import com.melsadex.join.homed.mobile.account.ThemeSetFragment;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.media.ChannelSetFragment;
import com.melsadex.join.homed.mobile.media.FullScreenUseFragment;
import com.melsadex.join.homed.mobile.parent.AddMemberFragment;
import com.melsadex.join.homed.mobile.pay.MembershipFeeFragment;
import com.melsadex.join.homed.mobile.pay.MyPackageFragemnt;
import com.melsadex.join.homed.mobile.setting.AboutFragment;
import com.melsadex.join.homed.mobile.setting.ConferenceServerSetFragment;
import com.melsadex.join.homed.mobile.setting.DomainSetFragment;
import com.melsadex.join.homed.mobile.setting.FeedBackFragment;
import com.melsadex.join.homed.mobile.setting.HelpUseFragment;
import com.melsadex.join.homed.mobile.setting.ServiceAgreeFragment;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.tencent.tauth.Tencent;

public class ChangeInfoActivity extends AbsBaseActivity {
    public static String logTag = "ChangeInfoActivity";
    /**
     * Each case replaces whatever fragment is in the container and adds no back-stack entry, so
     * calling this again switches screens instead of stacking them. Types with no case (3, 10, 13,
     * 16 to 18, or any other number) change nothing. Cases 0, 1, 4, 12, 14, 19 and 22 read extras,
     * so the caller must send the "data" bundle for them.
     */
    public void showFragment(int type) {
        switch (type) {
            case 0: {
                boolean member = false;
                // getBoolean gives false and getString gives null when the key is absent, so a
                // missing "member" or "userid" reaches the fragment as false or null.
                member = extras.getBoolean("member");
                String userid = "";
                userid = extras.getString("userid");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, ChangeNickFragment.newInstance(member, userid))
                        .commit();
                break;
            }
            case 1: {
                boolean bind = extras.getBoolean("bind");
                String phone = extras.getString("number");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, PhoneBindFragment.newInstance(bind, phone))
                        .commit();
                break;
            }
            case 2:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, ChangePwdFragment.newInstance(this))
                        .commit();
                break;
            case 4: {
                // The serializable under "data" must be a ChannelListItem or the cast throws
                // ClassCastException; an absent key gives null.
                ChannelListObject.ChannelListItem channelListItem = (ChannelListObject.ChannelListItem) extras.getSerializable("data");
                // Boxed from the primitive getBoolean result, so it is never null and is false
                // when the key is missing.
                Boolean member = extras.getBoolean("member");
                String userid = extras.getString("userid");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, ChannelSetFragment.newInstance(channelListItem, member, userid))
                        .commit();
                break;
            }
            case 5:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new AddMemberFragment())
                        .commit();
                break;
            case 6:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new ServiceAgreeFragment())
                        .commit();
                break;
            case 7:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new FeedBackFragment())
                        .commit();
                break;
            case 8:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new HelpUseFragment())
                        .commit();
                break;
            case 9:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new AboutFragment())
                        .commit();
                break;
            case 11:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new ThemeSetFragment())
                        .commit();
                break;
            case 12: {
                // Type 12 shows the comment list for the channel id sent under "id"; a missing key
                // passes null.
                String channelid = extras.getString("id");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, CommentListFragment.newInstance(channelid))
                        .commit();
            }
            break;
            case 14: {
                // The value under "name" is passed on as the user id; showSearch stays true unless
                // the caller sets it to false.
                String userid = extras.getString("name");
                boolean showSearch = extras.getBoolean("showSearch", true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, MultiScreenHelpFragment.newInstance(userid, showSearch))
                        .commit();
                break;
            }
            case 15:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new EnterCodeFragment())
                        .commit();
                break;
            case 1001:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new DomainSetFragment())
                        .commit();
                break;
            case 1002:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new ConferenceServerSetFragment())
                        .commit();
                break;
            case 19: {
                // getInt returns 0 when "package_type" is absent.
                int package_type = extras.getInt("package_type");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, MyPackageFragemnt.newInstance(package_type))
                        .commit();
            }
            break;
            case 20:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new FullScreenUseFragment())
                        .commit();
                break;
            case 21: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, new FragmentFindPWD1())
                        .commit();
            }
            break;
            case 22: {
                // The bundle's "username" and "password" values are handed on as the number and
                // code arguments, in that order.
                String number = extras.getString("username");
                String code = extras.getString("password");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, PhoneBindFragment2.newInstance(number, code))
                        .commit();
                break;
            }
            case 23: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_changeinfo, MembershipFeeFragment.newInstance())
                        .commit();
                break;
            }
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both intent values must be read before showFragment uses them. An intent without "type"
        // opens case 0, which also needs the data bundle.
        fragmentType = getIntent().getIntExtra("type", 0);
        extras = getIntent().getBundleExtra("data");
        showFragment(fragmentType);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the fragment_changeinfo container that every showFragment case
        // replaces into.
        return R.layout.activity_changeinfo;
    }

    /**
     * Set only in initData; extras is null when the intent carried no "data" bundle.
     */
    private int fragmentType;
    private Bundle extras;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(logTag, "onActivityResult");
        // Other request codes skip the SDK call, and super still runs for every code so the usual
        // result handling happens too.
        if(requestCode == 10103 || requestCode == 10104 ) //qq分享才回调
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only while the feedback fragment is on screen, Back empties its static content
                // text and deletes the table_image table before the key is handled.
                if(getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo) instanceof FeedBackFragment) {
                    FeedBackFragment.content = "";
                    dbHelper.getInstance(this).deleteTable("table_image");
                    super.onKeyDown(keyCode,event);
                }
            // The feedback branch has no break, so it falls into this case, and the value returned
            // comes from this super call.
            default:
                return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
