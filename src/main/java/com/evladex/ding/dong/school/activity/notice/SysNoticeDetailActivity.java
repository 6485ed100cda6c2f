/*
 * Shows a system notice built from the intent extras nid, ntime, ncontent and ntitle, with the
 * image strip and the author and side views hidden. The header's delete icon opens
 * NoticePopWindow, a full-screen popup. Tapping the popup's llHeader row dismisses it and sends
 * noticeDelete with option "0" for this nid; on success the activity finishes with RESULT_OK. The
 * back icon also finishes with RESULT_OK. resetView can instead fill the same views from a
 * NoticeDetail, including the list of image URLs behind the horizontal gallery.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.adapter.MShowAdapter;
import com.evladex.ding.dong.school.entry.ImageFile;
import com.evladex.ding.dong.school.entry.NoticeDetail;
import com.evladex.ding.dong.school.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.HoriGridView;

import java.util.ArrayList;

/**
 * 系统通知的话不需要从服务器取详情
 */
public class SysNoticeDetailActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.textTV)
    private TextView headerTitleTv;
    @ViewInject(R.id.middleLayout)
    private View middleLayout;
    @ViewInject(R.id.imgIV)
    private ImageView titleIv;

    /*******************************
     * 删除通知
     ********************************/
    @ViewInject(R.id.img2IV)
    private ImageView delNoticeIv;
    @ViewInject(R.id.text2TV)
    private TextView delNoticeTv;

    /**
     * Builds a new popup on each tap, bound to this notice's nid, and toggles it with the icon as
     * anchor.
     */
    @OnClick(R.id.img2IV)
    public void delNotice(View view) {
        NoticePopWindow menuWindow = new NoticePopWindow(context, nid);
        menuWindow.showPopupWindow(view);
    }

    @OnClick(R.id.leftIV)
    public void back(View view) {
        // Back reports RESULT_OK, just as a successful delete does, before finishing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * A popup sized to the whole display with a dimmed mask. It is an inner class, so its
     * listeners can call the enclosing activity's setResult and finish.
     */
    public class NoticePopWindow extends PopupWindow {

        public NoticePopWindow(Activity context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete,
                    null);

            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置SelectPicPopupWindow的View
            this.setContentView(conentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(w);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(h);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 点back键和其他地方使其消失）,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
            this.setBackgroundDrawable(dw);

            View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
            tvTitle.setText("删除该通知");
            maskView.setAlpha(0.65f);
            // 设置按钮监听
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.getId() == R.id.tvTitle) {
                    } else if (v.getId() == R.id.llSMS) {
                    } else if (v.getId() == R.id.flMaskLayer) {
                        dismiss();
                    }
                }
            };
            conentView.findViewById(R.id.llCall).setOnClickListener(listener);

            maskView.setOnClickListener(listener);
            conentView.findViewById(R.id.llSMS).setOnClickListener(listener);
            conentView.findViewById(R.id.tvTitle).setOnClickListener(listener);

            conentView.findViewById(R.id.llAction).setOnClickListener(listener);
        }

        /**
         * The constructor delNotice uses; the nid it captures is the notice sent in the delete
         * request.
         */
        private NoticePopWindow(final Activity context, final String nid) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(R.layout.view_popup_delete,
                    null);

            // The height and width come from the default display, so the popup covers the full
            // screen.
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置SelectPicPopupWindow的View
            this.setContentView(conentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(w);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(h);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 刷新状态
            this.update();
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 点back键和其他地方使其消失）,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
            this.setBackgroundDrawable(dw);

            View maskView = conentView.findViewById(R.id.flMaskLayer);
            TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
            tvTitle.setText("删除该通知");
            // 设置SelectPicPopupWindow弹出窗体动画效果

            this.setAnimationStyle(R.style.AnimationPreview);
            // At 65% opacity the mask dims the screen behind the popup; tapping it closes the
            // popup.
            maskView.setAlpha(0.65f);
            // 设置按钮监听
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    // The popup is dismissed before the request is sent. Option "0" is sent, the
                    // same value the school list uses for its first swipe action.
                    if (v.getId() == R.id.llHeader) {
                        dismiss();
                        String option = "0";
                        ApiService.noticeDelete(context, nid, option, new XHttpResponse(context, "deleteNotice") {
                            @Override
                            public void onServiceSuccess(String response) {
                                XToast.show(context, "操作成功");
                                // These unqualified calls resolve to the enclosing activity,
                                // because PopupWindow has no setResult or finish. The caller gets
                                // RESULT_OK, and this screen closes.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onServiceFail(String error) {
                                // On failure only the error is shown; the activity stays open and
                                // the popup is already gone.
                                XToast.show(context, error);
                            }
                        });
                    } else if (v.getId() == R.id.flMaskLayer) {
                        dismiss();
                    }
                }
            };

            maskView.setOnClickListener(listener);
            conentView.findViewById(R.id.llHeader)
                    .setOnClickListener(listener);
        }

        /**
         * Toggles the popup: it shows centred with no offset when hidden and dismisses when
         * already showing.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                int x = 0;
                int y = 0;
                this.showAtLocation(parent, Gravity.CENTER, x, y);// 设置显示的位置
            } else {
                this.dismiss();
            }
        }
    }

    /**
     * Values read from the intent in onCreate. nid is also needed later by the delete popup.
     */
    private String nid;
    private String ntime;
    private String ncontent;
    private String ntitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        Intent intent = getIntent();
        nid = intent.getStringExtra("nid");
        ntime = intent.getStringExtra("ntime");
        ncontent = intent.getStringExtra("ncontent");
        ntitle = intent.getStringExtra("ntitle");
        initView();
    }

    /**
     * Last NoticeDetail passed to resetView.
     */
    private NoticeDetail detail;

    private void initData(String nid) {
        ApiService.noticeDetail(context,nid,new XHttpResponse(this,"获取通知详情") {
            @Override
            public void onServiceSuccess(String response) {
                NoticeDetailResult rs = GsonUtils.fromJson(response,
                        NoticeDetailResult.class);
                detail = rs.getData();
                resetView(detail);
            }

            @Override
            public void onServiceFail(String error) {
            }
        });
    }

    /**
     * With null or empty files the image area is hidden. Otherwise images is replaced by a new
     * list holding each file's URL in order and handed to the adapter. onItemClick then opens the
     * picture viewer with these URLs.
     */
    protected void resetView(NoticeDetail detail) {
        this.detail = detail;
        if (detail.getFiles() == null || detail.getFiles().size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            images = new ArrayList<String>();

            for (int i = 0; i < detail.getFiles().size(); i++) {
                ImageFile entry = detail.getFiles().get(i);
                String path = entry.getUrl();
                images.add(path);
                XLog.logd("i=" + i + ",path=" + path);
            }
            if (images.size() <= 0) {
                imageLayout.setVisibility(View.GONE);
            }
            mAdapter.setList(images);
            mAdapter.notifyDataSetChanged();
        }

        // The text views are overwritten from the detail, with the department name prefixed by the
        // "from" label.
        titleTv.setText(detail.getTitle());
        fromTv.setText("来自:" + detail.getDepname());
        teacherTv.setText(detail.getTname());
        dateTv.setText(detail.getDate());
        contentTv.setText(detail.getContent());
    }

    private ArrayList<String> images;
    private HoriGridView horiGrid;
    private MShowAdapter mAdapter;
    private View imageLayout;
    private TextView titleTv;
    private TextView fromTv;
    private TextView teacherTv;
    private TextView dateTv;
    private TextView contentTv;

    private void initView() {

        backIv.setImageResource(R.drawable.back);
        middleLayout.setVisibility(View.GONE);
        headerTitleTv.setText("通知详情");
        titleIv.setVisibility(View.GONE);
        delNoticeTv.setText(" ");
        delNoticeTv.setVisibility(View.INVISIBLE);
        delNoticeIv.setImageResource(R.drawable.del);

        // The gallery starts with twenty entries that each hold a single space. The image area
        // holding them is hidden later in this method.
        images = testImage();

        imageLayout = findViewById(R.id.imageLayout);
        horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
        // The adapter, the gallery and onItemClick all work on the same images list.
        mAdapter = new MShowAdapter(context, images, horiGrid);
        horiGrid.setAdapter(mAdapter);
        horiGrid.setOnItemClickListener(this);

        findViewById(R.id.arrowRight).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The arrows scroll the gallery forward or back.
                        horiGrid.scrollToNext();
                    }
                });
        findViewById(R.id.arrowLeft).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        horiGrid.scrollToPre();
                    }
                });

        // These views are looked up here rather than injected, so resetView works only after
        // initView has run.
        titleTv = (TextView) findViewById(R.id.titleTv);
        fromTv = (TextView) findViewById(R.id.fromTv);
        teacherTv = (TextView) findViewById(R.id.teacherTv);
        dateTv = (TextView) findViewById(R.id.dateTv);
        contentTv = (TextView) findViewById(R.id.contentTv);

        // A system notice shows no images and no teacher name, and a fixed source label replaces
        // the department.
        imageLayout.setVisibility(View.GONE);
        titleTv.setText(ntitle);
        fromTv.setText("来自:" + "系统通知");
        teacherTv.setText("");
        dateTv.setText(ntime);
        contentTv.setText(ncontent);
        findViewById(R.id.imageView1).setVisibility(View.GONE);
        findViewById(R.id.imageView2).setVisibility(View.GONE);
        findViewById(R.id.rightLayout).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Passes the whole images list and the tapped position, so the picture viewer opens at
        // that image.
        Intent intent = new Intent(context, PictrueActivity.class);
        intent.putStringArrayListExtra("array", images);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Returns twenty one-space strings.
     */
    private ArrayList<String> testImage() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            list.add(" ");
        }
        return list;
    }
}
