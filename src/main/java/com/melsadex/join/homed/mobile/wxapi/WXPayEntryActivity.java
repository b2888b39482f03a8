/*
 * Shows the outcome of a WeChat payment and, when the order can be found, its details. onCreate
 * registers the WeChat API, passes it the launching intent and binds the views. onResp acts only
 * on pay responses tagged "web": it posts them on EventBus, shows a toast and finishes. onResume
 * drives the screen from a "pay_result" JSON extra. A success result leads to queryOrder, which
 * fetches the order list and retries a few times through resultHandler, while a failure or a
 * missing extra ends in showResult. The "pay" SharedPreferences supply the order id, name, payment
 * mode and play type, and paid records whether a confirmed order is on screen.
 */
package com.melsadex.join.homed.mobile.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.event.EventBus;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.ActivityRegistry;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.pay.PayHistoryDetailActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.mobile.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    SharedPreferences prefs;
    private TextView orderNumView;
    private TextView orderNameView;
    private TextView orderDateView;
    private TextView orderPriceView;
    private TextView orderStatusView;
    private TextView payTypeView;
    private View replayView;
    private IWXAPI wxApi;
    private boolean paid = false;
    /**
     * Message 0 is the timeout fallback and shows "payment failed"; message 1 is a retry that runs
     * queryOrder again with the order id carried in its bundle. Other values are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showResult(1);
            } else if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String orderId = bundle.getString("order_id");
                queryOrder(orderId);
            }
        }
    };
    /**
     * Counts order-list responses that came back non-empty; reset in onResume and compared against
     * 3 in queryOrder.
     */
    private int retryCount = 0;

    /**
     * Fills in what the "pay" preferences know about the order and shows a failure message. A
     * value of 1 means the payment failed; any other value means the order could not be confirmed,
     * and queryOrder passes 0. paid is cleared so the replay button reports failure.
     */
    private void showResult(int resultCode) {
        paid = false;
        SharedPreferences share = getSharedPreferences("pay", Context.MODE_PRIVATE);
        orderNumView.setText(share.getString("order_id", ""));
        // A missing payment mode defaults to index 4. An index at or past the end of PAYMENT_MODES
        // leaves the pay type text as it was instead of indexing out of range.
        int payWay = share.getInt("order_type", 4);
        if (payWay < PayHistoryDetailActivity.PAYMENT_MODES.length) {
            payTypeView.setText(PayHistoryDetailActivity.PAYMENT_MODES[payWay]);
        }
        orderNameView.setText(share.getString("play_name", ""));
        if (resultCode == 1) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            ((TextView) findViewById(R.id.tv_replay)).setText("支付失败");
        } else {
            Toast.makeText(this, "查询失败，请查看消费记录", Toast.LENGTH_SHORT).show();
            ((TextView) findViewById(R.id.tv_replay)).setText("查询失败");
        }
    }

    /**
     * The id actually searched for, read by the response callback; it differs from the argument
     * when the preferences hold one.
     */
    private String orderId = "";

    private void queryOrder(final String orderId) {

        // A stored order id takes priority, so the argument matters only when the preferences hold
        // none. With both empty, the query-failed result is shown without any request.
        String order_id = prefs.getString("order_id", "");
        if (TextUtils.isEmpty(order_id)) {
            order_id = orderId;
        }
        this.orderId = order_id;
        if (TextUtils.isEmpty(order_id)) {
            showResult(0);
        } else {
            Logger.info("WXPayEntryActivity", "order_id:" + order_id);
            String accessUrl = AppConfig.accessUrl + "feemanager/ordermanager/get_order_list";
            RequestParams params = new RequestParams();
            // Only the first page of ten orders is asked for, filtered by order status 1, so a
            // matching order beyond those ten is not found.
            params.put("accesstoken", AppConfig.accessToken);
            params.put("targetid", AppConfig.homeId + "");
            params.put("targettype", "3");
            params.put("pagenum", "10");
            params.put("pageidx", "1");
            params.put("orderstatus", "1");
            JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, accessUrl, params, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String resp) {
                    boolean find = false;
                    if (resp != null) {
                        Logger.info("WXPayEntryActivity", "get_order_list:" + resp);
                        Gson gson = new Gson();
                        OrderRecordListObject orderRecordListObject = null;
                        orderRecordListObject = gson.fromJson(resp, OrderRecordListObject.class);
                        // A null body, a null list or an empty list falls through to showResult(0)
                        // below without counting or retrying; only a non-empty list counts toward
                        // the retry limit.
                        if (orderRecordListObject != null && orderRecordListObject.getOrderInfoList() != null && orderRecordListObject.getOrderInfoList().size() > 0) {
                            retryCount++;
                            for (OrderRecordListObject.OrderRecordInfo info : orderRecordListObject.getOrderInfoList()) {
                                if (("" + info.getOrder_id()).equals(WXPayEntryActivity.this.orderId)) {
                                    find = true;
                                    paid = true;
                                    orderNameView.setText("" + info.getProduct_name());
                                    // sum is divided by 100 as a double, so a sum of 1990 shows as
                                    // "￥19.9".
                                    orderPriceView.setText("￥" + 1.0 * info.getSum() / 100);
                                    orderStatusView.setText("有效期:" + DateUtil.formatDate(info.getOrder_time()) + "至" + DateUtil.formatDate(info.getExpired_time()));
                                    payTypeView.setText(PayHistoryDetailActivity.PAYMENT_MODES[info.getPayment_mode()]);
                                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                    // Any stored play type other than -1 makes the button read
                                    // "continue watching"; with none it reads "tap to return".
                                    if (prefs.getInt("play_type", -1) != -1) {
                                        ((TextView) findViewById(R.id.tv_replay)).setText("继续观看");
                                    } else {
                                        ((TextView) findViewById(R.id.tv_replay)).setText("点击返回");
                                    }
                                    break;
                                }
                            }

                            if (find) {
                                // Drops any retry still queued so the order list is not fetched
                                // again once the order is shown.
                                resultHandler.removeMessages(1);
                            }
                            // Retries are 1 s apart. Counting starts at 0 in onResume, so at most
                            // 3 list fetches return results before the query-failed result is shown.
                            if (!find && retryCount < 3) {
                                Logger.info("WXPayEntryActivity", "尝试重新获取订单" + retryCount);
                                Bundle bundle = new Bundle();
                                // The retry carries the method argument, but queryOrder reads the
                                // preferences again, so a stored id still wins on the next try.
                                bundle.putString("order_id", orderId);
                                Message msg = new Message();
                                msg.setData(bundle);
                                msg.what = 1;
                                resultHandler.sendMessageDelayed(msg, 1000);
                            } else if (!find) {
                                showResult(0);
                            }
                            return;
                        }
                    }
                    showResult(0);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("WXPayEntryActivity", "onCreate");
        setContentView(R.layout.activity_wxpay_entry);
        // The API is registered and the intent handled here so a pay response reaches onResp.
        // initViews then binds the views and the preferences that onResume and queryOrder read.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId);
        wxApi.registerApp(AppConfig.wechatAppId);
        wxApi.handleIntent(this.getIntent(), this);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("WXPayEntryActivity", "onNewIntent");
        // The layout is set again and the views rebound for the new intent. setIntent matters
        // because onResume, which runs after this, reads pay_result from getIntent.
        setContentView(R.layout.activity_wxpay_entry);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("支付结果");
        replayView = findViewById(R.id.replay);
        orderNameView = (TextView) findViewById(R.id.order_name);
        orderPriceView = (TextView) findViewById(R.id.order_price);
        orderNumView = (TextView) findViewById(R.id.order_num);
        orderStatusView = (TextView) findViewById(R.id.order_status);
        orderDateView = (TextView) findViewById(R.id.order_date);
        orderDateView.setText(DateUtil.formatDateOffsetYmd(0));
        payTypeView = (TextView) findViewById(R.id.pay_type);
        prefs = getSharedPreferences("pay", Context.MODE_PRIVATE);
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when unpaid, but every click still finishes all
                // registered activities and this one with RESULT_FIRST_USER.
                if (!paid) {
                    Toast.makeText(WXPayEntryActivity.this, "支付失败，无法观看", Toast.LENGTH_SHORT).show();
                }
                ActivityRegistry.finishAll();
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });

        IconFont.applyToView(((TextView) findViewById(R.id.title_back)));
        ((TextView) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //微信终端发给第三方程序的消息
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info("WXPayEntryActivity", "onResp, errCode = " + baseResp.errCode);
        // Non-pay responses return without finishing, and a PayResp whose extData is not "web" is
        // ignored the same way; a pay-type response that is not a PayResp goes on.
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        if (baseResp instanceof PayResp) {
            String extraData = ((PayResp) baseResp).extData;
            Logger.info("WXPayEntryActivity", "onResp, extra = " + extraData);
            if (!"web".equals(extraData)) {
                return;
            }
        }

        //结果通知EventBus
        EventBus.getDefault().post(baseResp);

        String result = "";
        // Codes other than 0, -1 and -2 show no toast but still finish the activity.
        switch (baseResp.errCode) {
            case 0:
                result = "支付成功";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                result = "支付失败" + baseResp.errStr;
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                break;
            case -2:
                result = "用户取消支付";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }

    @Override
    protected void onResume() {
        Logger.info("WXPayEntryActivity", "onResume(）");
        retryCount = 0;
        super.onResume();
        String payResult = getIntent().getStringExtra("pay_result");
        if (TextUtils.isEmpty(payResult)) {
            // Without a pay_result extra, the screen waits 4 s and then shows "payment failed"
            // through message 0.
            resultHandler.sendEmptyMessageDelayed(0, 4000);
        } else {
            // A present extra cancels that pending fallback so it cannot replace the real result.
            resultHandler.removeMessages(0);
            Logger.info("WXPayEntryActivity", payResult);
            try {
                JSONObject payResultObj = new JSONObject(payResult);
                orderNumView.setText(payResultObj.getString("package_id"));
                // Example: {"package_id":"p","result":1,"order_id":"123"} shows p as the order
                // number and queries order 123. Any other result, or a missing or malformed field,
                // shows "payment failed".
                if (payResultObj.getInt("result") == 1) {
                    queryOrder(payResultObj.getString("order_id"));
                } else {
                    showResult(1);
                }
            } catch (JSONException e) {
                Logger.info("WXPayEntryActivity", "JSONException:" + e.toString());
                showResult(1);
            }
        }
    }
}
