/*
 * Shows a purchase confirmation for one product, passed in the intent as "good", lets the user
 * change the quantity and the shipping address, and submits an order to the server. onCreate reads
 * the product, fills the fixed labels and then fetches the saved addresses, picking one as the
 * current address. The quantity lives only as the text of countTv: the +/- handlers parse it,
 * update it and recompute the total from the unit price. Submitting needs an address, set either
 * by that fetch or by the address screen's result, and on success the screen closes.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.school.entry.interest.GoodDetail;
import com.evladex.ding.dong.school.entry.usercenter.Address;
import com.evladex.ding.dong.school.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.text.DecimalFormat;
import java.util.List;

public class OrderSureActivity extends BaseAnnotationActivity {

    /**
     * Request code that onActivityResult matches to recognize the reply from the address screen.
     */
    private static final int request_address = 511;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.mianTv)
    private TextView mianTv;

    @ViewInject(R.id.priceTv)
    private TextView priceTv;

    @ViewInject(R.id.youhuiTv)
    private TextView youhuiTv;

    @ViewInject(R.id.countTv)
    private TextView countTv;

    @ViewInject(R.id.totalPriceTv)
    private TextView totalPriceTv;

    @ViewInject(R.id.addressEt)
    private TextView addressEt;

    @ViewInject(R.id.liuyanEv)
    private TextView liuyanEv;

    private GoodDetail good;

    /**
     * Null until initAddressList or onActivityResult sets it; createOrder refuses to submit while
     * it is null.
     */
    private Address address;

    /**
     * Set to "0" or "1" only when the payment dialog is confirmed; null until then.
     */
    private String payMode;


    @OnClick(R.id.addAddressLayout)
    public void addAddress(View v){
        Intent intent = new Intent(this, AddressManageActivity.class);
        // The chosen address comes back in onActivityResult under this request code.
        startActivityForResult(intent, request_address);
    }

    @OnClick(R.id.backBtn)
    public void back(View v){
        finish();
    }

    @OnClick(R.id.multiBtn)
    public void multi(View v){
        String cs = countTv.getText().toString();
        int count = Integer.parseInt(cs);
        // At 1 the tap is ignored, so this button never takes the quantity below one.
        if(count != 1){
            // Pre-decrement, so the new count is both shown and used for the total; e.g. 3 becomes
            // 2, and with a unit price of 12.5 the total reads ￥25.00.
            countTv.setText(""+(--count));
            float priceT = good.getCurprice() * count;
            // The pattern always prints two decimals and at least one integer digit, so 0.5 shows
            // as 0.50.
            DecimalFormat fnum = new  DecimalFormat("##0.00");
            String price=fnum.format(priceT);
            totalPriceTv.setText("￥" + price);
        }
    }

    @OnClick(R.id.addBtn)
    public void add(View v){
        String cs = countTv.getText().toString();
        int count = Integer.parseInt(cs);
        // No upper limit is checked here; the total is the float unit price times the new count.
        countTv.setText(""+(++count));
        float priceT = good.getCurprice() * count;
        DecimalFormat fnum = new  DecimalFormat("##0.00");
        String price=fnum.format(priceT);
        totalPriceTv.setText("￥" + price);
    }

    @OnClick(R.id.buyBtn)
    public void buy(View v){
        // Goes straight to order creation, where the address check happens.
        createOrder();
    }

    public  void showPaySelectDialog(){
        // The two check boxes act as a pair: clicking one sets the other to the opposite state,
        // and Alipay starts checked.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_pay_select, null);
        dialog.setContentView(view);

        final CheckBox alipayCB = (CheckBox) view.findViewById(R.id.alipayCB);
        final CheckBox unipayCB = (CheckBox) view.findViewById(R.id.unipayCB);

        alipayCB.setChecked(true);

        alipayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unipayCB.setChecked(!alipayCB.isChecked());
            }
        });

        unipayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCB.setChecked(!unipayCB.isChecked());
            }
        });

        view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs one box checked; otherwise the dialog stays open and a prompt
                // is shown.
                if(!alipayCB.isChecked() && !unipayCB.isChecked()){
                    XToast.show(context, "请选择支付方式");
                }else{
                    dialog.dismiss();
                    if(alipayCB.isChecked()){
                        payMode = "0";
                    }
                    // Tested after the Alipay box, so if both were checked, "1" would win.
                    if(unipayCB.isChecked()){
                        payMode = "1";
                    }
                    createOrder();
                }
            }
        });

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80% of the display width, e.g. 864 px on a screen 1080 px wide.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    protected void createOrder(){
        // Without an address, nothing is sent and the user only sees a prompt.
        if(address == null){
            XToast.show(context, "请选择地址");
        }else{
            // Sends the product id, the quantity exactly as countTv shows it, and the address id.
            ApiService.submitInterestOrder(context, good.getPid(), countTv.getText().toString(), address.getAddrid(), new XHttpResponse(this, "生成订单"){
                @Override
                public void onServiceSuccess(String data) {
                    XToast.show(context, "订单生成成功，请前往个人中心的订单列表付款");
                    // The screen closes only on success; on failure it stays open so the user can
                    // try again.
                    finish();
                }

                @Override
                public void onServiceFail(String error) {
                    XToast.show(context, "订单创建失败");
                }
            });
        }
    }

    protected void getOrderParams(String orderId){
        ApiService.getInterestOrderPayParams(context, orderId, payMode, new XHttpResponse(this, "获取支付参数"){
            @Override
            public void onServiceSuccess(String data) {
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which dereferences good for the title and the price.
        good = (GoodDetail) getIntent().getSerializableExtra("good");
        setContentView(R.layout.activity_order_sure);
        initView();
        initData();
    }

    private void initData(){
        initAddressList();
    }

    private void initView(){
        titleTv.setText("立即购买");
        mianTv.setText(good.getTitle());
        DecimalFormat fnum = new  DecimalFormat("##0.00");
        String price=fnum.format(good.getCurprice());
        priceTv.setText("￥" + price);
        youhuiTv.setText("无");
        // The total starts as the unit price text; later updates come only from the +/- handlers.
        totalPriceTv.setText(priceTv.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the current address unchanged.
        if (resultCode != Activity.RESULT_OK) {
            XLog.logd("not result ok");
            return;
        }

        if(requestCode == request_address){
            // Replaces any address picked from the list with the one the user chose.
            address = (Address) data.getSerializableExtra("address");
            addressEt.setText(address.getAddress());
        }
    }

    private void initAddressList(){
        ApiService.getAddressList(context, new XHttpResponse(context,"获取收货地址列表"){
            @Override
            public void onServiceSuccess(String data) {

                AddressListResult result = GsonUtils.fromJson(data,AddressListResult.class);
                List<Address> addressList = result.getData();
                // With no saved addresses, address stays null, so buying will prompt for one.
                if(addressList == null || addressList.size() == 0){

                }else{
                    XLog.logd("address list " + addressList.size());
                    // Pick the default address; without one, the last entry is used
                    Address addre = null;
                    // A single entry is taken whether or not it is flagged as the default.
                    if(addressList.size() == 1){
                        addre = addressList.get(0);
                    }else{
                        for(int i=0,len=addressList.size();i<len;i++){
                            addre = addressList.get(i);
                            if(addre.isdefaultAddress()){
                                break;
                            }
                        }
                    }
                    if(addre != null){
                        address = addre;
                        // This is assigned when the response arrives, so it replaces any address
                        // already set by then.
                        addressEt.setText(address.getAddress());
                    }
                }
            }
            @Override
            public void onServiceFail(String error) {
            }
        });
    }
}
