/*
 * Hosts the registration or login form in R.id.register_layout and picks the fragment from the
 * Intent's "type" extra. It exposes itself through the static instance field so a later screen can
 * end it with finishWithAccount. The field is set at the end of onCreate and cleared in
 * onBackPressed.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	public static RegisterActivity instance;
	private int type;
	private TextView backButton;
	private TextView titleText;
	
	public static String tag=RegisterActivity.class.getSimpleName();
    private int resultCode=0;
    private Bundle extras ;
	void initViews(){
		findViewById(R.id.include_layout1).setBackgroundColor(getResources().getColor(R.color.homed_theme0));
		backButton=(TextView) findViewById(R.id.title_back);
		IconFont.apply(backButton);
		backButton.setOnClickListener(this);
		titleText=(TextView) findViewById(R.id.title_text);
		// Type 1 shows NameRegisterFragment, and type 2 shows PhoneRegisterFragment built from the
		// "username" and "pwd" extras. Any other value leaves the container empty and the title
		// unchanged.
		if (type==1) {
			titleText.setText("注册");
			getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, new NameRegisterFragment()).commit();	
		}else if (type==2) {
			titleText.setText("登录");
			PhoneRegisterFragment fragment=PhoneRegisterFragment.newInstance(extras.getString("username"),extras.getString("pwd"), true);
			getSupportFragmentManager().beginTransaction().replace(R.id.register_layout,fragment).commit();
		}
		
		
		
	}
	/**
	 * Returns result code 2 to the caller, with "account" and "password" extras.
	 */
	public void finishWithAccount(String account, String password){
		Intent intent=new Intent();
		intent.putExtra("account", account);
		intent.putExtra("password", password);
		setResult(2, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Reports resultCode, which stays 0 in the code shown, and drops the static reference
		// before the default back handling runs.
		setResult(resultCode);
		instance=null;
		System.err.println("--------------fragments null");
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			
			onBackPressed();
			break;

		default:
			break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		extras=getIntent().getExtras();
		// Defaults to 1 when the extra is absent.
		type=extras.getInt("type", 1); // 1:注册 2:登录
		initViews();
		instance=this;
	}
	

}
