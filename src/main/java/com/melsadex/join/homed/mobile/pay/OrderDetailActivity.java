/*
 * Shows a checkout summary for one purchasable item and turns it into a server order. onPreInit
 * takes the pay type from the launching intent, and onCreate sends a logged-out user to
 * LoginActivity. onResume rebuilds the views and fills them from the intent extras each time the
 * screen returns. Tapping pay runs submitOrder, which posts a create_order request; when the
 * server answers with ret 0, it passes the order id and fee to PayActivity and closes itself. The
 * pay type, the item objects and the program id are fields that both the display and the
 * submission read.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.ResultCallback;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.VipPackageInfo;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseToolBarActivity {

    /**
     * Unit labels for a usable duration, looked up by unit minus one, so unit 1 gives the first
     * label and unit 4 the last; OrderVipActivity reads this array too.
     */
    public static final  String[] unitLabels = new String[]{"次", "天", "月", "年" };
    private TextView orderNameView;
    private TextView totalFeeView;
    private TextView feeView;
    private TextView payButton;
    /**
     * Item bought when payType is 0, read from the "package_item" extra in showOrderInfo and used
     * again by submitOrder.
     */
    private PriceInfoObject.PriceTargetItem priceTarget = null;
    /**
     * Item bought when payType is 1, read from the "vip_package" extra.
     */
    private VipPackageInfo vipPackage = null;
    /**
     * Program id from the "vodid" extra; submitOrder refuses to run while it is null or empty,
     * whichever pay type is set.
     */
    private String vodId = "";
    private TextView usernameView;
    // 0: price package, 1: VIP package
    int payType = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Called from onResume, so the lookups, the click wiring and the user-name request run again
     * each time the screen comes back.
     */
    private void initViews() {
        setTitleText("收银台");
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(payClickListener);
        usernameView = (TextView) findViewById(R.id.username);
        orderNameView = (TextView)findViewById(R.id.ordername);
        totalFeeView = (TextView)findViewById(R.id.totle_fee);
        feeView = (TextView)findViewById(R.id.fee);

        loadUserName();
    }

    /**
     * Reads the extras again on each call and shows the item name and fee. The fee is the package
     * count times the first price's amount, divided by 100; e.g. count 2 and amount 1500 give 2 *
     * 1.0 * 1500 / 100 = 30.0, shown as "30.0元". Multiplying by 1.0 first keeps the division in
     * floating point. The object for the current pay type is read without a null check, so the
     * launching intent has to supply it.
     */
    private void showOrderInfo(){
        Intent intent = getIntent();
        vodId = intent.getStringExtra("vodid");
        int packageCount = intent.getIntExtra("package_count", 1);
        priceTarget = (PriceInfoObject.PriceTargetItem)getIntent().getSerializableExtra("package_item");
        vipPackage =  (VipPackageInfo)getIntent().getSerializableExtra("vip_package");

        if(payType == 0) {
            orderNameView.setText(priceTarget.getTarget_name());
            if(priceTarget.getPrice() != null && priceTarget.getPrice().size()>0) {
                totalFeeView.setText(packageCount * 1.0 * priceTarget.getPrice().get(0).getAmount() / 100 + "元");
                feeView.setText(packageCount * 1.0 * priceTarget.getPrice().get(0).getAmount() / 100.0 + "元");
            } else {
               totalFeeView.setText("0元");
               feeView.setText("0元");
            }
        } else {
            orderNameView.setText(vipPackage.getName());
            if(vipPackage.getPrice() != null && vipPackage.getPrice().size()>0) {
                totalFeeView.setText(packageCount * 1.0 * vipPackage.getPrice().get(0).getAmount() / 100 + "元");
                feeView.setText(packageCount * 1.0 * vipPackage.getPrice().get(0).getAmount() / 100.0 + "元");
            } else {
                totalFeeView.setText("0元");
                feeView.setText("0元");
            }
        }
    }

    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitOrder();
        }
    };

    /**
     * Fields sent: accesstoken at the top level, and under "buy" the target id and type of the
     * item the pay type selects, the program id, the device id as verifycode, fixed effectivetime
     * and isreorder of 1, an optional orderduration and an optional priceid.
     */
    private void submitOrder() {
        // Stops before any request when the item for the current pay type or the program id is
        // absent.
        if((payType == 0 && priceTarget == null)
                || payType == 1 && vipPackage == null
                || TextUtils.isEmpty(vodId)){
            Logger.error("OrderDetailActivity", "下单失败:缺少入参");
            Toast.makeText(this, "下单失败:缺少入参", Toast.LENGTH_SHORT).show();
                return;
        }
        String url = AppConfig.slaveUrl + "feemanager/ordermanager/create_order";
        PostRequest2 request = new PostRequest2();

        StringEntity entity = null;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accesstoken", AppConfig.accessToken);

            JSONObject order = new JSONObject();
            if(payType == 0) {
                order.put("targetid", priceTarget.getTarget_id());
                order.put("targettype", priceTarget.getTarget_type());
            } else {
                order.put("targetid", vipPackage.getPackage_id());
                order.put("targettype", vipPackage.getTarget_type());
            }
            order.put("programid",vodId);
            order.put("verifycode", AppConfig.deviceId);
            order.put("effectivetime", 1);
            order.put("isreorder", 1);

            // The duration value is scaled by the package count, and both parts are sent as
            // strings; e.g. a duration value of 3 with count 2 sends value "6". The whole
            // orderduration object is left out when the item has no usable duration.
            JSONObject duration = new JSONObject();
            if(payType == 0) {
                if(priceTarget.getUsable_duration() != null) {
                    duration.put("value", "" + priceTarget.getUsable_duration().getValue() * getIntent().getIntExtra("package_count", 1));
                    duration.put("unit", "" + priceTarget.getUsable_duration().getUnit());
                    order.put("orderduration", duration);
                }
                if(priceTarget.getPrice() != null && priceTarget.getPrice().size()>0) {
                    // Only the first price is used, and its id is sent only when non-empty.
                    if (!TextUtils.isEmpty(priceTarget.getPrice().get(0).priceId)) {
                        order.put("priceid", priceTarget.getPrice().get(0).priceId);
                    }
                }
            } else {
                if(vipPackage.getUsable_duration() != null) {
                    duration.put("value", "" + vipPackage.getUsable_duration().getValue() * getIntent().getIntExtra("package_count", 1));
                    duration.put("unit", "" + vipPackage.getUsable_duration().getUnit());
                    order.put("orderduration", duration);
                }
                if(vipPackage.getPrice() != null && vipPackage.getPrice().size()>0) {
                    if (!TextUtils.isEmpty(vipPackage.getPrice().get(0).priceId)) {
                        order.put("priceid", vipPackage.getPrice().get(0).priceId);
                    }
                }
            }
            jsonObject.put("buy", order);
            entity = new StringEntity(jsonObject.toString(), "UTF-8");
            // the access token is left out of the log
            Logger.debug("OrderDetailActivity", "create_order para:" + order.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        // The callback reads "ret": 0 means the order exists and "order_id" must be present. Any
        // other value, or a body that does not parse as JSON, shows a toast and backs out of the
        // screen.
        request.post(this, url, entity, "text/html",  new ResultCallback(){
            @Override
            public void onResult(String result) {
                try {
                    Logger.debug("OrderDetailActivity", "create_order result:" + result);
                    JSONObject obj = new JSONObject(result);
                    if (0 == obj.getInt("ret")) {
                        String orderId = obj.getString("order_id");
                        Logger.info("OrderDetailActivity", "order_id:" + orderId);
                        Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
                        intent.putExtra("order_id", orderId);
                        if(payType == 0) {
                            if(priceTarget.getPrice() == null || priceTarget.getPrice().size() <= 0) {
                                intent.putExtra("order_fee", 0);
                            } else {
                                // order_fee is passed as an int in the price's own units, count
                                // times amount, without the division by 100 used for display; e.g.
                                // count 2 and amount 1500 give 3000.
                                intent.putExtra("order_fee", getIntent().getIntExtra("package_count", 1) * priceTarget.getPrice().get(0).getAmount());
                            }
                        } else {
                            if(vipPackage.getPrice() == null || vipPackage.getPrice().size() <= 0) {
                                intent.putExtra("order_fee", 0);
                            } else {
                                intent.putExtra("order_fee", getIntent().getIntExtra("package_count", 1) * vipPackage.getPrice().get(0).getAmount());
                            }
                        }
                        startActivity(intent);
                        // Finishing here takes the checkout screen off the back stack once payment
                        // has been started.
                        finish();
                    } else {
                        Toast.makeText(OrderDetailActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OrderDetailActivity.this, "下单失败:json解析异常", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                super.onResult(result);
            }
        });
    }

    /**
     * Fetches the current user's info and shows its user name; a null response, or a body that
     * Gson parses to null, leaves the field unchanged.
     */
    public void loadUserName() {
        //从服务器获取用户信息
        ApiManager.getInstance().getCurrentUserInfo(null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg0) {
                if (arg0 == null)
                    return;
                Gson gson = new Gson();
                UserInfoObject userInfo = gson.fromJson(arg0,	UserInfoObject.class);
                if (userInfo == null)
                    return;
                usernameView.setText(userInfo.getUser_name());
            }
        });
    }

    @Override
    protected void onPreInit(){
        super.onPreInit();
        // Must be set before onResume, because showOrderInfo and submitOrder branch on it.
        payType = getIntent().getIntExtra("pay_type", 0);
        Logger.info("OrderDetailActivity", "PAY_TYPE:pay_type");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any result code of 1 that arrives while
        // AppConfig.loginState is zero or below closes this screen.
        if(resultCode == 1 && AppConfig.loginState <= 0){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The login screen is started for a result with request code 1, and onActivityResult
        // decides whether this screen stays open.
        if(!isLoggedIn()){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1);
        }
    }

    @Override
    protected void onResume(){
        // Setup runs here rather than in onCreate, so the views reflect the intent extras every
        // time the screen comes back to the front.
        initViews();
        showOrderInfo();
        super.onResume();
    }
}
