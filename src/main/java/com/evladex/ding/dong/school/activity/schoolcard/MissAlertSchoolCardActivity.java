/*
 * Shows a loss warning screen built from the dialog_schoolcard_miss layout. Its confirm button
 * moves on to MissSchoolCardActivity through startBActivitySimple, and its back button closes it.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

/**
 * 校园卡挂失警告
 */
public class MissAlertSchoolCardActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;


    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.sureBtn)
    public void sureBtn(View view){
        startBActivitySimple(MissSchoolCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout that showMissAlert in MissSchoolCardActivity inflates into a dialog
        // serves here as the whole screen.
        setContentView(R.layout.dialog_schoolcard_miss);
        titleTv.setText("挂失警告");
    }


}
