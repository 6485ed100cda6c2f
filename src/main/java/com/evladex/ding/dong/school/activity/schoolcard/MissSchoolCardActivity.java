/*
 * Reports a child's school card as lost, together with an SMS code sent to the phone bound to that
 * card. onCreate picks the first child as the default and loads its card info into cci, and the
 * name dialog can switch children and reload. Sending the code needs cci for the phone number and
 * starts a countdown from 60 on the code button. Submitting needs a selected child and a non-empty
 * code, and sends the child's sid with the code. A Timer thread posts one message per second to
 * the handler, which updates the button on the UI thread, and onDestroy cancels the timer.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 校园卡挂失
 */
public class MissSchoolCardActivity extends BaseAnnotationActivity {

    //短信倒计时
    private static final int MSG_TIMER = 0x12d;

    /**
     * Background timer driving the countdown. It is replaced on each start and cancelled on reset
     * or destroy.
     */
    private Timer timer;

    /**
     * Seconds left on the code button. Only resetAuthCode restores it to 60.
     */
    private int couterdown = 60;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.nameTv)
    private TextView nameTv;

    @ViewInject(R.id.cardNumTv)
    private TextView cardNumTv;

    @ViewInject(R.id.moneyTv)
    private TextView phoneTv;

    @ViewInject(R.id.codeEt)
    private TextView codeEt;

    @ViewInject(R.id.codeTv)
    private TextView codeTv;

    /**
     * Child whose card is reported, null when the user has no children.
     */
    private Children children;

    /**
     * Card info of the selected child. The code request needs its phone number, so no code can be
     * sent until a load succeeds.
     */
    private ChildCardInfo cci;

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.nameTv)
    public void nameclick(View view){
        showChildSelct();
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
                initData();
            }
        });

        roleDialog.show();
    }

    @OnClick(R.id.codeTv)
    public void sendCode(View view){
        if(cci != null){
            // The code is requested for the phone stored in cci, with the fixed string loss.
            ApiService.captcha(context, cci.getPhone(), "loss", new XHttpResponse(context, "captcha") {

                @Override
                public void onServiceSuccess(String jsonStr) {
                    // The countdown starts only after a successful send, so a failed send leaves
                    // the button usable for another try.
                    startMSGCounterDown();
                    XToast.show(context, "短信已发送");
                }

                @Override
                public void onServiceFail(String errorStr) {
                    XToast.show(context, errorStr);
                }
            });
        }
    }

    //提交
    @OnClick(R.id.sureBtn)
    public void sureBtn(View view){
        // Submission depends on the selected child's sid, not on cci, so it can go out even if
        // card info never loaded.
        if(children==null){
            XToast.show(context, "当前无孩子信息");
            return;
        }
        String code = codeEt.getText().toString();
        if(code.length()==0){
            XToast.show(context, "请填写验证码");
            return;
        }
        ApiService.cardMiss(context, children.getSid(), code, new XHttpResponse(this, "校园卡挂失") {

            @Override
            public void onServiceSuccess(String jsonStr) {
                XToast.show(context, "挂失成功");
            }

            @Override
            public void onServiceFail(String errorStr) {
                // Every failure shows the same fixed message. errorStr is not shown here, unlike
                // in sendCode.
                XToast.show(context, "挂失失败");
            }
        });
    }

    private void showMissAlert(){
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_schoolcard_miss, null);
        dialog.setContentView(view);

        view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        // 对话框宽度为屏幕宽度的80%
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width*0.8);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_schoolcard);

        if(App.user.getChildren() == null || App.user.getChildren().size()==0){
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
        }else{
            // Starts with the first child. initView shows its name before the card info arrives.
            children = App.user.getChildren().get(0);
            App.user.setDefaultChild(children);
            initView();
            initData();
        }

    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep posting ticks to this finished screen.
        if(timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private void initView(){
        nameTv.setText(children.getSname());
        titleTv.setText("挂失");
    }

    private void initData(){
        ApiService.getCardBindChildInfo(context, children.getSid(), new XHttpResponse(this, "获取校园卡信息") {

            @Override
            public void onServiceSuccess(String jsonStr) {
                ChildCardInfoResult result = GsonUtils.fromJson(jsonStr, ChildCardInfoResult.class);
                // A failure leaves cci and the fields unchanged.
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
        cardNumTv.setText("校园卡卡号: "+cci.getCardnum());
        phoneTv.setText("绑定手机号: "+cci.getPhone());
    }


    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views even though the ticks come from the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:

                    // Each tick lowers the counter first. The first tick, sent right away, shows
                    // 59, and the tick that takes it from 0 to -1 resets the button, about 61
                    // seconds after the start.
                    couterdown--;
                    Log.i("xin", "couterdown="+couterdown);

                    if(couterdown < 0){
                        resetAuthCode();
                    }else{
                        codeTv.setClickable(false);
                        codeTv.setText(String.valueOf(couterdown)+" (s)");
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private void startMSGCounterDown(){
        // Any earlier timer is cancelled so only one timer ticks the counter.
        if(timer != null)
            timer.cancel();
        codeTv.setClickable(false);
        // A daemon timer, so its thread does not keep the process alive. The first tick fires at
        // once, then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so it only posts MSG_TIMER to the handler
                // instead of touching views.
                Message message = new Message();
                message.what = MSG_TIMER;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    private void resetAuthCode(){
        // Stops the ticks, makes the button sendable again and restores the counter for the next
        // countdown.
        if(timer != null)
            timer.cancel();
        codeTv.setClickable(true);
        codeTv.setText("发送验证码");
        couterdown = 60;
    }
}
