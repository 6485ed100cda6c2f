/*
 * Lists the user's school card purchase orders. onCreate attaches a SchoolCardOrderAdapter to the
 * list before requesting the orders. The success callback hands the parsed list to that adapter
 * and refreshes it.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.SchoolCardOrderAdapter;
import com.evladex.ding.dong.school.entry.schoolcard.CardOrder;
import com.evladex.ding.dong.school.entry.schoolcard.CardOrderResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.List;

/**
 * 查看校园卡订单
 */
public class InfoSchoolCardActivity extends BaseAnnotationActivity {

    private SchoolCardOrderAdapter adapter;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Last list returned by the server, null before the first successful response.
     */
    private List<CardOrder> orderList;

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_schoolcard);

        // The adapter must be attached before initData, because the callback only updates it and
        // never sets it on the list.
        adapter = new SchoolCardOrderAdapter(this);
        listView.setAdapter(adapter);
        titleTv.setText("购卡订单列表");
        initData();
    }

    private void initData(){
        ApiService.cardOrderList(context, "1", new XHttpResponse(this, "校园卡订单（信息）") {

            @Override
            public void onServiceSuccess(String jsonStr) {
                CardOrderResult result = GsonUtils.fromJson(jsonStr, CardOrderResult.class);
                // Each success replaces orderList with the new response data, and the adapter
                // receives that same list.
                orderList = result.getData();
                XLog.logd("order size " + orderList.size());
                adapter.setList(orderList);
                adapter.notifyDataSetChanged();
            }

            // Failures are ignored, leaving whatever the adapter already shows.
            @Override
            public void onServiceFail(String errorStr) {

            }
        });

    }
}
