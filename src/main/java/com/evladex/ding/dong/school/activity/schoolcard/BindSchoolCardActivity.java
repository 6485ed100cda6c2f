/*
 * Shows the school card bound to one of the user's children and opens the card number input screen
 * for it. onCreate takes the first child from App.user, makes it the default child and loads its
 * card info. The name dialog can switch to another child, which reloads the same way. The loaded
 * ChildCardInfo in cci fills every card field and is what gets handed to the input screen. A
 * successful return from that screen loads the card info again.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfoResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * 绑定校园卡
 */
public class BindSchoolCardActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.nameTv)
    private TextView nameTv;

    @ViewInject(R.id.moneyTv)
    private TextView phoneTv;

    @ViewInject(R.id.cityTv)
    private TextView cityTv;

    @ViewInject(R.id.schoolTv)
    private TextView schoolTv;

    @ViewInject(R.id.classTv)
    private TextView classTv;

    @ViewInject(R.id.cardNumTv)
    private TextView cardNumTv;

    /**
     * Child whose card is shown. It stays null when the user has no children, so initData never
     * runs.
     */
    private Children children;

    /**
     * Card info from the last successful load. It is null until then, so the submit button does
     * nothing before the first response arrives.
     */
    private ChildCardInfo cci;

    //返回
    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    //选择孩子
    @OnClick(R.id.nameTv)
    public void nameClick(View view){
        showChildSelct();
    }

    //提交
    @OnClick(R.id.sureBtn)
    public void sureBtnClick(View view){
        cardNum(view);
    }

    /**
     * 打开校园卡号输入页面
     */
    public void cardNum(View view){
        // The input screen needs the loaded card info, so nothing opens until a load has
        // succeeded.
        if(cci != null){
            Intent intent = new Intent(this, SchoolCardInputActivity.class);
            intent.putExtra("cci", cci);
            // Request code 600 is matched in onActivityResult, which reloads the card info once
            // the input screen reports RESULT_OK.
            startActivityForResult(intent, 600);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_schoolcard);

        // With no children, the views are left unfilled and no request is sent.
        if(App.user.getChildren() == null || App.user.getChildren().size()==0){
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
        }else{
            children = App.user.getChildren().get(0);
            App.user.setDefaultChild(children);
            initView();
            initData();
        }
    }

    //显示切换孩子的对话框
    private void showChildSelct(){
        if(App.user.getChildren() == null || App.user.getChildren().size()==0){
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
            return;
        }
        // A single child has nothing to switch to, so no dialog is shown.
        if(App.user.getChildren().size()==1){
            return;
        }

        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_child_select, null);
        roleDialog.setContentView(view);

        ListView listview = (ListView) view.findViewById(R.id.roleListView);
        ChildSelectAdapter adapter = new ChildSelectAdapter(context, App.user.getChildren());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roleDialog.dismiss();
                //更新当前孩子
                children = App.user.getChildren().get(position);
                App.user.setDefaultChild(children);
                // Only the data is reloaded here. The name label changes when resetView runs on
                // the new response.
                initData();
            }
        });

        roleDialog.show();
    }

    private void initView(){
        titleTv.setText("绑定校园卡");
        // Shows the local child name at once. resetView replaces it with the server's name after a
        // successful load.
        nameTv.setText(children.getSname());
    }

    private void initData(){
        ApiService.getCardBindChildInfo(context, children.getSid(), new XHttpResponse(this, "获取校园卡信息") {

            @Override
            public void onServiceSuccess(String jsonStr) {
                ChildCardInfoResult result = GsonUtils.fromJson(jsonStr, ChildCardInfoResult.class);
                // On failure nothing changes, so cci and the fields keep the previous result.
                cci = result.getData();
                resetView();
            }

            @Override
            public void onServiceFail(String errorStr) {
            }
        });
    }

    protected void resetView() {
        nameTv.setText(cci.getSname());
        cardNumTv.setText(cci.getCardnum());
        cityTv.setText("地点:"+cci.getArea());
        schoolTv.setText("学校:"+cci.getComname());
        classTv.setText("班级:"+cci.getDepname());
        phoneTv.setText("绑定手机号:"+cci.getPhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers a reload, and only for request 600. Other codes are
        // ignored.
        if (resultCode != RESULT_OK) {
            XLog.logd("not ok");
            return;
        }
        switch (requestCode) {
            case 600:
                initData();
                break;
        }
    }
}
