/*
 * Sends a cardReactive request for the card info passed in as the cci extra, together with a
 * shipping address. onCreate reads that extra and asks the server for the user's addresses,
 * preselecting one. The add-address button opens AddressManageActivity, whose returned address
 * replaces the selection. The sure button sends the card's sid and the address id, and moves on to
 * OpenSureSchoolCardActivity on success.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.school.entry.usercenter.Address;
import com.evladex.ding.dong.school.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.List;

/**
 * 开卡补卡（选择收货地址）
 */
public class OpenSchoolAddressActivity extends BaseAnnotationActivity {

    /**
     * Request code that pairs the address picker launch with its result in onActivityResult.
     */
    private static final int request_address = 511;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;


    @ViewInject(R.id.addressEt)
    private TextView addressEt;

    /**
     * Currently chosen address. It is null until the list preselects one or the picker returns
     * one, and sure refuses to submit while it is null.
     */
    private Address address;

    /**
     * Read once from the launching intent. sure relies on it being present.
     */
    private ChildCardInfo cci;

    @OnClick(R.id.sureBtn)
    public void sure(View view){
        if(address == null){
            XToast.show(context, "请选择地址");
        }else{
            // Both ids go to the server. The next screen opens only on success, and a failure
            // shows the server's error text.
            ApiService.cardReactive(context, cci.getSid(), address.getAddrid(), new XHttpResponse(this, "补卡开卡") {

                @Override
                public void onServiceSuccess(String jsonStr) {
                    startBActivitySimple(OpenSureSchoolCardActivity.class);
                }

                @Override
                public void onServiceFail(String errorStr) {
                    XToast.show(context, errorStr);
                }
            });
        }
    }

    @OnClick(R.id.addAddressTv)
    public void addAddress(View view){
        Intent intent = new Intent(this, AddressManageActivity.class);
        startActivityForResult(intent, request_address);
    }

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cci = (ChildCardInfo) getIntent().getSerializableExtra("cci");
        setContentView(R.layout.activity_open_address);
        titleTv.setText("开卡补卡");

        initAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            XLog.logd("not result ok");
            return;
        }
        // Only RESULT_OK returns carrying the address request code change the selection.
        switch (requestCode) {
            case request_address: //收货地址
                // A picked address overrides the one preselected from the list.
                address = (Address) data.getSerializableExtra("address");
                addressEt.setText(address.getAddress());
                break;
        }
    }

    private void initAddressList() {
        ApiService.getAddressList(context, new XHttpResponse(context, "获取收货地址列表") {

            @Override
            public void onServiceSuccess(String jsonStr) {
                AddressListResult result = GsonUtils.fromJson(jsonStr, AddressListResult.class);
                List<Address> addressList = result.getData();
                // With no addresses nothing is preselected, so the user must pick one before
                // submitting.
                if(addressList==null || addressList.size()==0)
                    return;
                XLog.logd("address list " + addressList.size());
                Address addre = null;
                // One address is taken as is. Otherwise the first one marked default wins, and if
                // none is marked the loop ends on the last one. For example, with three addresses
                // and index 1 marked default, index 1 is chosen; with none marked, index 2 is
                // chosen.
                if(addressList.size()==1){
                    addre = addressList.get(0);
                }else{
                    for(int i=0;i<addressList.size();i++){
                        addre = addressList.get(i);
                        if(addre.isdefaultAddress()){
                            break;
                        }
                    }
                }
                if(addre != null){
                    address = addre;
                    addressEt.setText(address.getAddress());
                }
            }

            @Override
            public void onServiceFail(String errorStr) {
            }
        });
    }
}
