/*
 * Hosts one registration fragment in register_layout, chosen by the "type" extra. A value of 1, or
 * a missing value, shows NameRegisterFragment. A value of 2 shows PhoneRegisterFragment built from
 * the "username" and "pwd" extras. Any other value leaves the container empty. onCreate publishes
 * the instance in activeInstance so a later screen can call returnResult, which sets result code 2
 * with the account and password and then finishes.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;

public class RegisterActivity extends BaseToolBarActivity implements View.OnClickListener {
    private int type;
    public static String TAG = "RegisterActivity";
    private int counter = 0;
    /**
     * Set in onCreate and cleared only in onBackPressed.
     */
    public static RegisterActivity activeInstance = null;
    private Bundle extras;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.include_layout1).setBackgroundColor(getResources().getColor(R.color.homed_theme0));
        FragmentTransaction transaction;
        // type and extras are filled in onPreInit, which must run first. The launching intent must
        // carry extras, since onPreInit reads them without a check.
        if (type == 1) {
            setTitleText("注册");
            transaction = getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, new NameRegisterFragment());
        } else if (type == 2) {
            setTitleText("登录");
            PhoneRegisterFragment _phoneRegisterFragment = PhoneRegisterFragment.newInstance(extras.getString("username"), extras.getString("pwd"), true);
            transaction = getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, _phoneRegisterFragment);
        } else {
            // No transaction is committed for an unknown type.
            return;
        }
        transaction.commit();
    }

    public void returnResult(String account, String password)
    {
        Intent intent=new Intent();
        intent.putExtra("account",account);
        intent.putExtra("password",password);
        // The caller receives result code 2 with the "account" and "password" extras.
        setResult(2, intent);
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance=this;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        extras = getIntent().getExtras();
        type = extras.getInt("type", 1); //1.用户名注册 2.手机号注册
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation and drops the static reference before the default back handling
        // runs.
        setResult(RESULT_CANCELED);
        activeInstance=null;
        System.err.println("--------------fragments null");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }
}
