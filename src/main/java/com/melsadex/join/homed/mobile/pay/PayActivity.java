/*
 * Lets the user pick a payment style for one order, asks the fee server to pay it, and then either
 * finishes or hands the returned payment data to the chosen channel. onPreInit registers the
 * WeChat SDK and reads the order id and fee in cents from the launching intent. initData wires the
 * views and starts a balance lookup whose result decides whether the balance style may be chosen.
 * styleClickListener and payClickListener share the payStyle field, which requestPayment and its
 * callback read again to pick the payment mode code and the follow-up action.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.ActivityRegistry;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AccountBalance;
import com.melsadex.join.homed.entity.PayInfoObject;
import com.melsadex.join.homed.entity.PayResult;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseToolBarActivity {
    private static final String TAG = "PayActivity";
    private TextView payButton;
    private TextView balanceAccountView;
    private IWXAPI wxApi;


    private enum PAY_STYLE {
        alipay,
        wxpay,
        balance
    }

    private PAY_STYLE payStyle = PAY_STYLE.wxpay;
    private String orderId;

    private double orderFee = 0;

    private ImageView alipayIcon;
    private ImageView wxIcon;
    private ImageView balanceIcon;
    boolean wxSupported = true;

    /**
     * Reacts only to messages whose what is 1, parsing msg.obj as a result string and showing a
     * success, pending or failure toast depending on whether the status is "9000", "8000" or
     * anything else.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 只处理支付宝支付结果消息
            if (msg.what != 1) {
                return;
            }
            PayResult payResult = new PayResult((String) msg.obj);
            Logger.debug("PayActivity", (String) msg.obj);
            payResult.getResult();

            String resultStatus = payResult.getResultStatus();
            Logger.debug("PayActivity", "resultStatus:  " + resultStatus);

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs before initData, so wxApi, orderId and orderFee are already set when the views are
     * bound and the balance is loaded.
     */
    @Override
    protected void onPreInit() {
        super.onPreInit();
        //注册到微信支付
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId);
        wxApi.registerApp(AppConfig.wechatAppId);

        orderId = getIntent().getStringExtra("order_id");
        // Converts cents to yuan, e.g. an order_fee extra of 1999 gives 19.99; a missing extra
        // defaults to 1 and gives 0.01.
        orderFee = 1.0 * getIntent().getIntExtra("order_fee", 1) / 100.0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("选择支付方式");
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setText("立即付款:" + orderFee + "元");

        balanceAccountView = (TextView) findViewById(R.id.balance_account);
        alipayIcon = (ImageView) findViewById(R.id.alipay_icon);
        wxIcon = (ImageView) findViewById(R.id.wx_icon);
        balanceIcon = (ImageView) findViewById(R.id.balance_icon);
        //默认可以使用余额支付
        balanceIcon.setTag("ok");
        // The "ok" tag set just above must exist before any click, because styleClickListener
        // calls getTag().equals and would fail on a null tag.
        payButton.setOnClickListener(payClickListener);
        findViewById(R.id.view_alipay).setOnClickListener(styleClickListener);
        findViewById(R.id.view_wxpay).setOnClickListener(styleClickListener);
        findViewById(R.id.view_balance).setOnClickListener(styleClickListener);
        // wxSupported is computed once here from the installed WeChat app's API level;
        // payClickListener refuses the wxpay style when it is false.
        if(wxApi.getWXAppSupportAPI() >= 570425345){
            wxSupported = true;
        }else {
            wxSupported = false;
        }
        payButton.setEnabled(true);
        payButton.setTextColor(ContextCompat.getColor(activity,R.color.white));

        // Started last, after balanceIcon and balanceAccountView are bound, since its asynchronous
        // callback writes to both.
        loadAccountBalance();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Keeps exactly one of the three icons checked and tinted red, matching payStyle; tapping the
     * style that is already selected does nothing.
     */
    View.OnClickListener styleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_alipay:
                    if (payStyle == PAY_STYLE.alipay) {
                        return;
                    }
                    payStyle = PAY_STYLE.alipay;
                    alipayIcon.setImageResource(R.drawable.btn_checkbox_02_chected);
                    alipayIcon.setColorFilter(ContextCompat.getColor(activity,R.color.red));

                    wxIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    wxIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    balanceIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    balanceIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    break;
                case R.id.view_wxpay:
                    if (payStyle == PAY_STYLE.wxpay) {
                        return;
                    }
                    payStyle = PAY_STYLE.wxpay;
                    wxIcon.setImageResource(R.drawable.btn_checkbox_02_chected);
                    wxIcon.setColorFilter(ContextCompat.getColor(activity,R.color.red));
                    alipayIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    alipayIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    balanceIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    balanceIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    break;
                case R.id.view_balance:
                    if (payStyle == PAY_STYLE.balance){
                        return;
                    }
                    // A "no" tag, set when the balance does not exceed the fee, blocks switching
                    // to the balance style, so the previous style stays selected.
                    if(balanceIcon.getTag().equals("no")){
                        return;
                    }
                    payStyle = PAY_STYLE.balance;
                    balanceIcon.setImageResource(R.drawable.btn_checkbox_02_chected);
                    balanceIcon.setColorFilter(ContextCompat.getColor(activity,R.color.red));
                    wxIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    wxIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    alipayIcon.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    alipayIcon.setColorFilter(ContextCompat.getColor(activity,R.color.unselected));

                    break;
            }
        }
    };

    /**
     * Only the wxpay and balance styles reach the server; alipay is stopped with a toast, and
     * wxpay also requires wxSupported.
     */
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payStyle == PAY_STYLE.wxpay) {
                if (!wxSupported) {
                    ToastUtil.showToast(PayActivity.this,"微信版本号不支持");
                    return;
                }
            } else if (payStyle == PAY_STYLE.alipay) {
                ToastUtil.showToast(PayActivity.this,"暂不支持支付宝支付");
                return;
            }
            requestPayment();
            // Registered under "Pay" after the request is started; requestPayment returns early on
            // an empty order id, yet this registration still happens.
            ActivityRegistry.register(PayActivity.this, "Pay");
        }
    };

    /**
     * Turns the pay_info JSON returned by the server into a WeChat PayReq and sends it to the
     * WeChat app; an empty string only shows a toast.
     */
    private void launchWxPay(String wxPayInfo) {
        if (TextUtils.isEmpty(wxPayInfo)) {
            Toast.makeText(this, "payInfo参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.debug("PayActivity", "wa payinfo: " + wxPayInfo);
        try {
            JSONObject response = new JSONObject(wxPayInfo);
            // Only the presence of "code" is tested; any missing request field, or a missing
            // "data" in the else branch, throws JSONException and lands in the catch below.
            if (response != null && response.has("code")) {
                PayReq req = new PayReq();
                req.appId = response.getString("appid");
                req.partnerId = response.getString("partnerid");
                req.prepayId = response.getString("prepayId");
                req.nonceStr = response.getString("noncestr");
                req.timeStamp = response.getString("timestamp");
                req.packageValue = response.getString("package");
                req.sign = response.getString("sign");
                req.extData = "homed大连支付";
                wxApi.sendReq(req);
                payButton.setEnabled(true);
                payButton.setTextColor(ContextCompat.getColor(activity,R.color.white));

            } else {
                Logger.info("PAY_GET", "购买失败" + response.getString("data"));
                Toast.makeText(this, "购买失败" + response.getString("data"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.info("PAY_GET", "json解析异常");
            Toast.makeText(this, "json解析异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Parses the alipay pay_info and treats code 0 as a successful order with no further step; any
     * other code, or no code at all, shows a failure toast.
     */
    private void launchAlipay(String ailpayInfo) {
        if (TextUtils.isEmpty(ailpayInfo)) {
            Toast.makeText(this, "alipay payInfo参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject response = new JSONObject(ailpayInfo);
            if (response != null && response.has("code") && response.getInt("code") == 0) {
                // 下单成功时不做进一步处理
            } else {
                Toast.makeText(this, "支付宝下单失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.info("PAY_GET", "alipay json解析异常");
            Toast.makeText(this, "alipay json解析异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the user's balance with the global access token and user id, bypassing the cache,
     * and uses it to allow or block the balance style.
     */
    private void loadAccountBalance() {
        String url = AppConfig.accessUrl + "account/get_account_balance?accesstoken=" + AppConfig.accessToken + "&account=" + AppConfig.userId + "&accounttype=2&currency=1";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    Logger.debug(TAG, "fee: " + orderFee + "  " + response);
                    AccountBalance bean = gson.fromJson(response, AccountBalance.class);
                    //服务器返回成功且订单金额不为零时显示余额
                    if (bean.getRet() == 0 && orderFee != 0) {
                        // The comparison is strict: a balance of 10.0 against a fee of 10.0 marks
                        // the style "no". When ret is nonzero or the fee is 0 the tag stays "ok"
                        // and the balance text stays hidden.
                        if (bean.getBalance() > orderFee) {
                            balanceAccountView.setText("(余额：" + bean.getBalance() + ")");
                            balanceAccountView.setVisibility(View.VISIBLE);
                            balanceIcon.setTag("ok");
                        } else {
                            balanceAccountView.setText("(余额不足：" + bean.getBalance() + ")");
                            balanceAccountView.setVisibility(View.VISIBLE);
                            balanceIcon.setTag("no");
                        }
                    }
                }
            }
        });
    }

    /**
     * Walks every network interface in enumeration order and returns the first address that is not
     * loopback and parses as IPv4; any exception, or no such address, yields null.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress().toString()) ) {
                        Logger.debug("PayActivity", "ip:" + inetAddress.getHostAddress().toString());
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 请求获取支付信息
     */
    private void requestPayment() {
        // An empty or null order id stops here before the button is disabled, so no restore is
        // needed on this path.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "订单号错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disables further taps while the request is in flight; the JSONException path below and
        // the end of the response callback both re-enable it.
        payButton.setClickable(false);
        payButton.setTextColor(ContextCompat.getColor(activity,R.color.gray_textcolor));
        ToastUtil.showToast(this,"正在准备支付...");
        String url = AppConfig.slaveUrl + "feemanager/ordermanager/pay";
        JSONObject payObject = new JSONObject();
        try {
            payObject.put("accesstoken", AppConfig.accessToken);
            try {
                // Sends the id as a number when it parses as a long, e.g. "12345" becomes 12345,
                // otherwise keeps the original string, e.g. "A12".
                payObject.put("orderid", Long.parseLong(orderId));
            } catch (NumberFormatException e) {
                payObject.put("orderid", orderId);
            }
            // The mode codes are 4 for wxpay, 5 for alipay and 1 for balance; the same codes are
            // saved as order_type in the response callback.
            if (payStyle == PAY_STYLE.wxpay) {
                payObject.put("paymentmode", 4);
            } else if (payStyle == PAY_STYLE.alipay) {
                payObject.put("paymentmode", 5);
            }else if (payStyle == PAY_STYLE.balance){
                payObject.put("paymentmode", 1);
            }
            JSONObject payinfo = new JSONObject();
            payinfo.put("sign", "");
            payinfo.put("tradetype", "APP");
            // If no IPv4 address is found, putting null removes the key, so the request then
            // carries no spbillcreateipstring.
            payinfo.put("spbillcreateipstring",getLocalIpAddress());
            payObject.put("paymentinfo", payinfo);
            Logger.info("PayActivity", "pay para:" + payObject.toString());
        } catch (JSONException e) {
            payButton.setClickable(true);
            Logger.info("PayActivity",  "JSONException:" + e.toString());
            Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(url);
        // ServiceHelper is shared through getHelper, so the root url is set right before each call
        // to point it at the pay endpoint.
        helper.callServiceAsync(this, payObject.toString(), PayInfoObject.class, new ServiceHelper.ResponseCallback<PayInfoObject>() {
            @Override
            public void onResponse(boolean success, PayInfoObject response) {
                // A null response and a nonzero ret both end with a failure toast; only ret 0 goes
                // on to save the order and start the payment step.
                if (response == null) {
                    Logger.error(TAG, "pay response is empty");
                    Toast.makeText(PayActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.getRet() == 0) {
                        Logger.info(TAG, "pay ok:" + response.getPay_url());
                        // Stores the order id, mode code and raw fee in cents in the "pay"
                        // preferences; commit writes synchronously before any payment step starts.
                        SharedPreferences.Editor editor = getSharedPreferences("pay", MODE_PRIVATE).edit();
                        editor.putString("order_id", orderId);
                        if(payStyle == PAY_STYLE.wxpay){
                            editor.putInt("order_type", 4);
                        }else if(payStyle == PAY_STYLE.alipay){
                            editor.putInt("order_type", 5);
                        }else if(payStyle == PAY_STYLE.balance){
                            editor.putInt("order_type", 1);
                        }
                        // Reads the intent again for the cent value rather than using orderFee,
                        // with a default of 0 here instead of the 1 used in onPreInit.
                        editor.putInt("order_fee", PayActivity.this.getIntent().getIntExtra("order_fee",0));
                        editor.commit();
                        // A balance payment is complete once the server returns ret 0, so the
                        // screen closes; the other styles need pay_info and are dispatched by
                        // payStyle.
                        if (payStyle == PAY_STYLE.balance) {
                            ToastUtil.showToast(PayActivity.this,"购买成功");
                            PayActivity.this.finish();
                        } else if (null != response.getPay_info()) {
                            if (payStyle == PAY_STYLE.wxpay) {
                                launchWxPay(response.getPay_info());//此支付为微信支付
                            } else if (payStyle == PAY_STYLE.alipay) {
                                launchAlipay(response.getPay_info());//此支付为支付宝支付
                            }
                        } else {
                            Logger.debug(TAG, "get payinfo null");
                        }
                    } else {
                        Logger.info(TAG, "pay error:" + response.getRet() + "   " + response.getRet_msg());
                        Toast.makeText(PayActivity.this, "购买失败" + response.getRet(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every response path, so the button is clickable again whether the
                // payment succeeded, failed or returned no pay_info.
                payButton.setClickable(true);
            }
        });

    }
}
