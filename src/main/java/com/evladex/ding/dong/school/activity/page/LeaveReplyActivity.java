/*
 * Composes and publishes a homework post: the user picks a subject, a teacher may switch the
 * target class, types the content and attaches photos from a gallery picker or the camera. Each
 * photo is added to the horizontal grid through the adapter, then compressed and uploaded at once.
 * The returned URL goes into attachList, and the shown path goes into attachPaths at the same
 * index. Deleting a photo removes both, and an upload that finishes after its photo was deleted is
 * dropped. Confirming sends the subject title, content, class id and attachList as JSON, and a
 * success closes the screen with RESULT_OK.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.notice.ImageListActivity;
import com.evladex.ding.dong.school.adapter.MAdapter;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.UploadImage;
import com.evladex.ding.dong.school.entry.UploadImageEntry;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.FileUtils;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ActionSheet;
import com.evladex.ding.dong.school.view.CheckButton;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeaveReplyActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.leftIV)
    private ImageView backIv;

    @ViewInject(R.id.textTV)
    private TextView titleTv;

    @ViewInject(R.id.imgIV)
    private ImageView titleIv;

    @ViewInject(R.id.publishDestationTv)
    private TextView publishDestationTv;

    @ViewInject(R.id.img2IV)
    private ImageView historyHomeworkIv;

    @ViewInject(R.id.text2TV)
    private TextView historyHomeworkTv;

    @ViewInject(R.id.leftLayout)
    private RelativeLayout roleView;

    @ViewInject(R.id.text1TV)
    private TextView userNameTv;

    @ViewInject(R.id.middleLayout)
    private View middleView;

    @ViewInject(R.id.middleSelLayout)
    private LinearLayout middleSelView;

    @ViewInject(R.id.imgg1IV)
    private ImageView arrow1Iv;

    @ViewInject(R.id.kemuTv)
    private TextView kemuTv;

    @ViewInject(R.id.contentEt)
    private EditText contentEt;

    private HoriGridView horiGrid;
    /**
     * Besides the photos in path, the adapter exposes a photo slot whose position getPhotoPosition
     * reports; a tap there adds a photo, and a tap elsewhere offers deletion.
     */
    private MAdapter mAdapter;
    /** The photos shown: the adapter's list. */
    private ArrayList<String> path = new ArrayList<String>();

    /**
     * Raised once before each upload and passed to uploadFile, so the first photo is sent as 1 and
     * the second as 2.
     */
    private int sn;// 图片编号（用于同一上传）
    private static final int REQUEST_MULTI_IMAGE = 401;
    private static final int REQUEST_CAMERA_PHOTO = 402;
    /**
     * Set by startCamera before the camera opens and read back in onActivityResult; it is null
     * when the file could not be created.
     */
    private File cameraImageFile;// 照片文件
    /**
     * Upload entries in the order their uploads succeed; submit serializes this list as the
     * attachments, and only successful uploads add to it.
     */
    private List<UploadImageEntry> attachList = new ArrayList();
    /** The photo of each attachList entry, at the same index, so a removed photo takes its entry along. */
    private List<String> attachPaths = new ArrayList<String>();
    /**
     * Subject names; the first is the default, and the chosen one is the start of the post title.
     */
    private String[] kemuArray = new String[]{"语文", "数学", "英语"};
    /**
     * Id of the class the post goes to, set from the default class in initRoleSelectView or by a
     * class button; it stays null for non-teachers or when there is no default class.
     */
    private String curDepId;

    @OnClick(R.id.img2IV)
    public void history(View view) {
        finish();
    }

    @OnClick(2131427709)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.rightLayout2)
    public void sure(View v) {
        submit();
    }


    @OnClick(2131427713)
    public void showClassChildSelectView(View v) {
        // The arrow is shown and hidden together with the panel; hideView and btnOnClick hide the
        // same pair.
        if (middleSelView.getVisibility() == View.VISIBLE) {
            middleSelView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
        } else {
            middleSelView.setVisibility(View.VISIBLE);
            arrow1Iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_publish);
        backIv.setImageResource(R.drawable.back);
        titleTv.setText("布置作业");
        titleIv.setVisibility(View.GONE);
        historyHomeworkTv.setText("已布置的");
        historyHomeworkIv.setImageResource(R.drawable.story);

        // The adapter starts with no photos, so only its photo slot is present at first.
        horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
        mAdapter = new MAdapter(this, path, horiGrid);
        horiGrid.setAdapter(mAdapter);
        horiGrid.setOnItemClickListener(this);
        kemuTv.setText(kemuArray[0]);


        findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                horiGrid.scrollToNext();
            }
        });
        findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                horiGrid.scrollToPre();
            }
        });

        initRoleSelectView();
        // initClassView has already filled the panel, so its rows exist before the first toggle
        // shows it.
        middleSelView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("xin", " onItemClick position=" + position);
        // Checking against the adapter's photo slot keeps the slot from being treated as a
        // removable photo; every other position is a photo in path.
        if (mAdapter.getPhotoPosition() == position) {
            takePhoto();// 拍照
        } else {
            showDeleteAlert(position);// 删除
        }

    }

    /**
     * Asks before removing; the position is fixed when the dialog opens and reaches
     * imageRefresh(int) only if the sure view is tapped, while cancel just closes the dialog.
     */
    private void showDeleteAlert(final int position) {

        final Dialog deleteDialog = new Dialog(this, R.style.DialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_image, null);
        View sureTv = view.findViewById(R.id.sure);
        View cancelTv = view.findViewById(R.id.cancel);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRefresh(position);
                deleteDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    private void takePhoto() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("图库", "相机").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Indexes follow setOtherButtonTitles, so 0 is the gallery and 1 is the
                        // camera; cancel and outside taps do nothing.
                        if (index == 0) {
                            // 调用图库选择程序
                            goToMultiImageSelect();
                        } else if (index == 1) {
                            // 调用相机拍照
                            startCamera();

                        }

                    }
                }).show();
    }

    protected void goToMultiImageSelect() {
        // The picker returns one file path under the multiImagePath extra, which onActivityResult
        // reads.
        Intent intent = new Intent(this, ImageListActivity.class);
        startActivityForResult(intent, REQUEST_MULTI_IMAGE);
    }

    private void startCamera() {
        Log.i("xinx", "takephoto");
        // If the temp file cannot be made, the intent goes out without EXTRA_OUTPUT and the result
        // handler then rejects the shot because cameraImageFile is null.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        try {
            cameraImageFile = createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        } catch (IOException e) {
            e.printStackTrace();
            cameraImageFile = null; // no earlier shot is taken for this one
        }

        startActivityForResult(takePictureIntent, REQUEST_CAMERA_PHOTO);
    }

    /**
     * Makes sure IMAGEPATH exists, then lets createTempFile put a unique part between the
     * timestamp prefix and .jpg, so two shots taken in the same second get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File f = new File(XContants.IMAGEPATH);
        if (!f.exists()) {
            f.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());

        File image = File.createTempFile(timeStamp,
                ".jpg",
                new File(XContants.IMAGEPATH));
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and shots are ignored, so sn only grows for a photo that is actually
        // added.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_MULTI_IMAGE:
                sn++;
                // This local path is the picked file's path string and hides the path field inside
                // this case.
                String path = data.getStringExtra("multiImagePath");
                XLog.logd("path=" + path);
                imageRefresh(path);
                uploadImage(new File(path));
                break;
            case REQUEST_CAMERA_PHOTO:

                Log.i("xin", "cameraImageFile=" + cameraImageFile);
                // A null file means startCamera could not create it, and a missing file means
                // nothing was written there; either way no photo is added.
                if (cameraImageFile == null || !cameraImageFile.exists()) {
                    XToast.show(this, "文件不存在");
                    return;
                }
                sn++;
                // The grid shows the original file while uploadImage sends a compressed copy.
                imageRefresh(cameraImageFile.getAbsolutePath());
                uploadImage(cameraImageFile);
                break;

            default:
                break;
        }
    }

    private void imageRefresh(ArrayList<String> imagelist) {
        mAdapter.addData(imagelist);
        horiGrid.notifyDataSetChanged();
    }

    private void imageRefresh(String file) {
        mAdapter.addData(file);
        horiGrid.notifyDataSetChanged();
    }

    /**
     * Removes the photo at position together with its upload entry: attachPaths holds each shown
     * path at the same index as its attachList entry, so both lists shrink in step. If the upload
     * has not returned yet, indexOf gives -1 and only the photo is removed; the success check in
     * uploadImage then leaves its entry out.
     */
    private void imageRefresh(int position) {
        int uploaded = attachPaths.indexOf(path.get(position));
        if (uploaded >= 0) {
            attachList.remove(uploaded);
            attachPaths.remove(uploaded);
        }
        // Runs after the lookup because path is the adapter's list, and removing first would make
        // path.get(position) read the following photo.
        mAdapter.remove(position);
        horiGrid.notifyDataSetChanged();
    }

    private void submit() {
        // The title is the chosen subject with 作业 appended, for example 数学作业.
        String title = kemuTv.getText().toString() + "作业";
        String content = contentEt.getText().toString();
        if (title.length() == 0) {
            XToast.show(context, "请填写标题");
            return;
        }

        if (content.length() == 0) {
            XToast.show(context, "请填写内容");
            return;
        }

        Gson gson = new Gson();
        // Gson turns the list into a JSON array, which is [] when no upload has finished.
        String attachJson = gson.toJson(attachList);
        XLog.logd("attachJson=" + attachJson);
        ApiService.publishHomework(context, curDepId, title, content, attachJson, new XHttpResponse(context, "布置作业") {

            @Override
            public void onServiceSuccess(String result) {
                XToast.show(LeaveReplyActivity.this.context, "布置作业成功");
                // RESULT_OK tells the caller that a post was published.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(LeaveReplyActivity.this.context, "布置作业失败");
            }
        });

    }

    private void uploadImage(File file) {
        /** 压缩图片**/
        String newPath = FileUtils.compress(file.getAbsolutePath(), this);
        File newFile = new File(newPath);
        // The original path is kept, not the compressed one, because path holds the original and
        // imageRefresh(int) looks it up.
        final String shown = file.getAbsolutePath();
        // sn is read now, so this upload carries the number of the photo just added.
        ApiService.uploadFile(context, newFile, sn, new XHttpResponse(context, "上传图片") {

            @Override
            public void onServiceSuccess(String result) {
                UploadImageResult uploadResult = GsonUtils.fromJson(result, UploadImageResult.class);
                UploadImage data = uploadResult.getData();
                UploadImageEntry entry = new UploadImageEntry();
                entry.setUrl(data.getOri());
                // A photo removed while it was uploading is left out.
                if (path.contains(shown)) {
                    // Both lists are appended together so their indexes stay paired.
                    attachList.add(entry);
                    attachPaths.add(shown);
                }
                XLog.logd("上传" + sn + "图成功");
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(LeaveReplyActivity.this.context, error);
            }
        });
    }

    private void initRoleSelectView() {
        // Only teachers get class switching; for other roles the panel stays empty and curDepId
        // stays unset.
        if (App.user.getUserRole() == User.UserRole.Teacher) {
            initClassView(middleSelView);
            Class cls = App.user.getDefaultClass();
            if (cls != null) {
                userNameTv.setText(cls.getDepname());
                publishDestationTv.setText("布置给:" + cls.getDepname());
                curDepId = cls.getDepid();
            }

            // The switch bar is shown only when there are two or more classes; INVISIBLE keeps its
            // space in the layout.
            if (App.user.getClasses() != null && App.user.getClasses().size() >= 2) {
                middleView.setVisibility(View.VISIBLE);
            } else {
                middleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Lays out the class buttons in rows of four: each row opens with a label button, the first
     * reading 切换: and disabled, later ones reading text, followed by up to three classes. The loop
     * takes one step per label and one per class over (size + 2) / 3 rows. With 4 classes that is
     * 2 + 4 = 6 steps: i = 0 is a label, 1 to 3 are classes, i = 4 is a label and 5 is the fourth
     * class. With 0 classes nothing is added.
     */
    private void initClassView(LinearLayout layout) {
        // Clearing first lets this run again without stacking up rows.
        layout.removeAllViews();
        List<Class> classList = App.user.getClasses();
        int size = 0;
        LinearLayout parentLL = layout;
        size = classList == null ? 0 : classList.size(); // a teacher may come with no class list
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 3, 10, 3);

        List<Button> childBtns = new ArrayList<Button>();
        int totoalBtns = 0;
        int sizeCount = 0;
        // 每行4个按钮：行首为标签，其余为班级
        for (int i = 0; i < (size + 2) / 3 + size; i++) {
            Class cls = null;
            Object tag = null;
            String text = null;
            if (i == 0) {
                text = "切换:";
                tag = text;
            } else if (i % 4 == 0) {
                text = "text";
                tag = text;
            } else {
                // sizeCount walks classList apart from i, so label steps do not skip a class.
                cls = classList.get(sizeCount);
                text = cls.getDepname();
                sizeCount++;
                // A class button carries its Class as tag, which btnOnClick uses to tell it from
                // label and filler buttons.
                tag = cls;

            }

            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            totoalBtns++;
            // Width 0 with weight 1 gives every button an equal share of its row.
            itemParams.width = 0;
            itemParams.setMargins(20, 5, 20, 5);
            CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(
                    R.layout.item_child_class_button,
                    null);
            childBtn.setCheck(false);
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15);
            }
            childBtn.setText(text);
            childBtn.setOnClickListener(btnOnClick);
            childBtn.setTag(tag);
            childBtn.setLayoutParams(itemParams);
            childBtns.add(childBtn);

            // A row is added to the layout once it has four buttons, and the list and counter
            // reset for the next row.
            if (totoalBtns >= 4) {
                LinearLayout horizLL = new LinearLayout(this.context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(layoutParams);
                for (Button addBtn : childBtns) {
                    horizLL.addView(addBtn);
                }

                parentLL.addView(horizLL);
                childBtns.clear();
                totoalBtns = 0;

            }

        }
        XLog.logi(String.valueOf(childBtns.size()));
        // Buttons left over form a short last row; in the 4-class example two remain, the text
        // label and the fourth class, so two hidden fillers are added.
        if (!childBtns.isEmpty()) {

            // 最后一行用隐藏的占位按钮补齐
            int leftNum = childBtns.size();
            while (leftNum < 4) {
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                itemParams.weight = 1;
                itemParams.width = 0;
                itemParams.setMargins(20, 5, 20, 5);
                CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(
                        R.layout.item_child_class_button,
                        null);
                childBtn.setCheck(false);
                childBtn.setText("text");
                childBtn.setOnClickListener(btnOnClick);
                childBtn.setTag("text");
                childBtn.setLayoutParams(itemParams);
                childBtns.add(childBtn);
                leftNum++;
            }

            LinearLayout horizLL = new LinearLayout(this.context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(layoutParams);
            for (int j = 0; j < childBtns.size(); j++) {
                CheckButton childBtn = (CheckButton) childBtns.get(j);
                horizLL.addView(childBtn);
                // In this last row every button reading text turns invisible, the row's label
                // included, keeping its space so the columns line up with the full rows.
                if (childBtn.getText().toString().equals("text")) {
                    childBtn.setVisibility(View.INVISIBLE);
                }
            }

            parentLL.addView(horizLL);
            childBtns.clear();
        }
    }

    /**
     * Shared by every button in the panel; any tap closes the panel, and only a Class tag changes
     * the target.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            middleSelView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);

            if (view.getTag() instanceof Class) {
                XLog.logd("class");
                Class cls = (Class) view.getTag();
                userNameTv.setText(cls.getDepname());
                publishDestationTv.setText("布置给:" + cls.getDepname());
                curDepId = cls.getDepid();
                // The choice is also stored on App.user as its default class, which
                // initRoleSelectView reads.
                App.user.setDefaultClass(cls);
            }
        }
    };

    @OnClick(R.id.kemuTv)
    public void showKemuSelectList(View v) {
        // Reuses the role selection dialog layout with a new title to list the subjects.
        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);

        ((TextView) view.findViewById(R.id.titleTv)).setText("选择科目");
        roleDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.roleListView);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, kemuArray);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from kemuArray, so the row position indexes it directly.
                String kemu = kemuArray[position];
                kemuTv.setText(kemu);
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN and before dispatching, so the panel closes as a touch
        // starts elsewhere while that touch still reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideView(v, ev)) {
                hideView();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideView() {
        middleSelView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    /**
     * Returns true when a view has focus and the touch lands outside both the panel and the bar
     * that toggles it; with nothing focused it returns false. The bar is left out so that a tap on
     * it is not first hidden here and then reopened by showClassChildSelectView.
     */
    private boolean isShouldHideView(View v, MotionEvent event) {
        if (v != null) {
            int[] middleLocation = new int[2];
            int[] middleSelLocation = new int[2];
            middleView.getLocationInWindow(middleLocation);
            middleSelView.getLocationInWindow(middleSelLocation);

            int m1left = middleSelLocation[0];
            int m1top = middleSelLocation[1];
            int m1bottom = m1top + middleSelView.getHeight();
            int m1right = m1left + middleSelView.getWidth();

            int mleft = middleLocation[0];
            int mtop = middleLocation[1];
            int mbottom = mtop + middleView.getHeight();
            int mright = mleft + middleView.getWidth();

            // Event coordinates are compared with window locations, and the bounds are strict, so
            // a touch exactly on an edge counts as outside.
            if (((event.getX() > m1left && event.getX() < m1right) && (event.getY() > m1top && event.getY() < m1bottom)) ||
                    ((event.getX() > mleft && event.getX() < mright) && (event.getY() > mtop && event.getY() < mbottom))
                    ) {
                return false;
            }
            return true;
        }
        return false;
    }


}
