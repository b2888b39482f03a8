/*
 * Shows one past order passed in the intent as a serializable "pay_detail" extra. initData binds
 * the text views, and onResume fills them from the order each time the screen resumes.
 */
package com.melsadex.join.homed.mobile.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.network.DateUtil;

public class PayHistoryDetailActivity extends BaseToolBarActivity {
    private TextView productNameView;
    private TextView priceView;
    private TextView orderNumView;
    private TextView statusView;
    private TextView dateView;
    private TextView payTypeView;

    private OrderRecordListObject.OrderRecordInfo orderInfo;

    /**
     * Indexed directly by the order's payment_mode, so codes 4 and 5 match the wxpay and alipay
     * codes sent by PayActivity; a mode outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] PAYMENT_MODES = new String[]{"未知方式","CA卡支付", "银行卡支付", "银联支付", "微信支付", "支付宝"};

    private void bindOrderDetail(){
        // Needs the views bound in initData; a missing extra leaves every view unchanged.
        orderInfo = (OrderRecordListObject.OrderRecordInfo)getIntent().getSerializableExtra("pay_detail");
        if(orderInfo == null)
            return;
        productNameView.setText(""+orderInfo.getProduct_name());
        // The sum is in cents, e.g. 2500 displays as "￥25.0".
        priceView.setText("￥"+1.0*orderInfo.getSum()/100);
        orderNumView.setText(""+orderInfo.getOrder_id());
        statusView.setText("有效期:"+ DateUtil.formatDate(orderInfo.getOrder_time())+"至"+ DateUtil.formatDate(orderInfo.getExpired_time()));
        dateView.setText(DateUtil.formatDate(orderInfo.getOrder_time()));
        payTypeView.setText(PAYMENT_MODES[orderInfo.getPayment_mode()]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("消费详情");
        productNameView = (TextView) findViewById(R.id.order_name);
        priceView = (TextView) findViewById(R.id.order_price);
        orderNumView = (TextView) findViewById(R.id.order_num);
        statusView = (TextView) findViewById(R.id.order_status);
        dateView = (TextView) findViewById(R.id.order_date);
        payTypeView = (TextView) findViewById(R.id.pay_type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_history_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on every resume reads the same intent extra again, so the views are simply
        // rewritten with the same values.
        bindOrderDetail();
    }
}
