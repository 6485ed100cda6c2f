/*
 * Lets a teacher compose and publish a homework notice by choosing a subject and a target class,
 * typing the content and attaching photos from a gallery picker or the camera. Photo paths sit in
 * the path list that is handed to the grid adapter. Tapping the adapter's photo slot opens a
 * gallery/camera sheet, and tapping any other item offers to remove that image. On confirm, each
 * listed photo is compressed and uploaded with its own request, and the returned URLs gather in
 * attachList; once that list reaches the photo count, the homework is posted with the class id,
 * subject title, content and the attachments as JSON. The class panel is built as rows of four
 * buttons and hides again when a touch lands outside it.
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
import com.evladex.ding.dong.school.adapter.MAdapter;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.UploadImage;
import com.evladex.ding.dong.school.entry.UploadImageEntry;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.school.imageselector.ImageConfig;
import com.evladex.ding.dong.school.imageselector.ImageSelector;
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

/**
 * Photo grid taps arrive through onItemClick. The class panel, subject dialog and upload state are
 * all fields of this activity.
 */
public class HomeworkPublishActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code given to the image selector; onActivityResult matches the selector's result on
     * it.
     */
    public static final int REQUEST_CODE = 1000;
    private static final int REQUEST_MULTI_IMAGE = 401;
    /**
     * Request code for the camera intent launched in startCamera.
     */
    private static final int REQUEST_CAMERA_PHOTO = 402;
    @ViewInject(R.id.img2IV)
    private ImageView historyHomeworkIv;
    @ViewInject(R.id.text2TV)
    private TextView historyHomeworkTv;
    @ViewInject(R.id.textTV)
    private TextView titleTv;
    @ViewInject(R.id.middleSelLayout)
    private LinearLayout middleSelView;
    @ViewInject(R.id.middleLayout)
    private View middleView;
    /**
     * Horizontal photo grid, looked up in onCreate rather than injected; the arrow buttons page
     * it.
     */
    private HoriGridView horiGrid;
    private MAdapter mAdapter;
    /**
     * Image paths for the grid. This same list object goes to MAdapter and to the image selector
     * as its preselection, and sure turns it into medias.
     */
    private ArrayList<String> path = new ArrayList<String>();
    @ViewInject(R.id.imgg1IV)
    private ImageView arrow1Iv;
    /**
     * Target file for the current camera shot. It is set before the camera starts, checked for
     * existence when the result returns, and null if it could not be created.
     */
    private File cameraImageFile;
    @ViewInject(R.id.leftIV)
    private ImageView backIv;
    @ViewInject(R.id.imgIV)
    private ImageView titleIv;
    @ViewInject(R.id.kemuTv)
    private TextView kemuTv;
    @ViewInject(R.id.publishDestationTv)
    private TextView publishDestationTv;
    @ViewInject(R.id.leftLayout)
    private RelativeLayout roleView;
    @ViewInject(R.id.contentEt)
    private EditText contentEt;
    @ViewInject(R.id.text1TV)
    private TextView userNameTv;
    /**
     * Counts images added by camera or gallery and is passed to every upload; removing an image
     * does not lower it.
     */
    private int sn;
    /**
     * Id of the class the homework goes to, taken from the user's default class at start or from a
     * tapped class button. It stays null if neither is set.
     */
    private String curDepId;
    /**
     * URLs returned by finished uploads in the current publish round; when its size reaches
     * medias.length, submit runs.
     */
    private List<UploadImageEntry> attachList = new ArrayList<UploadImageEntry>();
    /**
     * Subjects offered by the subject dialog. The first is preselected, and submit builds the
     * title from the chosen one plus 作业.
     */
    private String[] kemuArray = {"语文", "数学", "英语"};
    /**
     * Paths being uploaded in the current round; its length is the number of successful uploads
     * that submit waits for.
     */
    private String[] medias = new String[]{};

    @OnClick(R.id.img2IV)
    public void history(View view) {
        finish();
    }

    @OnClick(R.id.leftIV)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.sure)
    public void sure(View view) {
        XToast.show(context, "消息发布中...");
        // The photos shown (gallery and camera, less the removed ones) are uploaded now.
        medias = path.toArray(new String[0]);
        // Emptied before each round so URLs from an earlier press are not counted again; the
        // images are uploaded afresh.
        attachList.clear();
        // With photos, publishing waits for every upload to finish; see the success callback in
        // uploadImage. Without any, it publishes at once.
        if (medias.length != 0) {
            for (int i = 0; i < medias.length; i++) {
                // Each call starts its own request, and entries are appended in the order their
                // success callbacks arrive, which need not match medias.
                uploadImage(new File(medias[i]));
            }
        } else {
            submit();
        }

    }

    @OnClick(R.id.leftLayout)
    public void showClassChildSelectView(View view) {
        // The panel and its arrow are always shown and hidden together, based on the panel's
        // current state.
        if (middleSelView.getVisibility() == View.VISIBLE) {
            middleSelView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
        } else {
            middleSelView.setVisibility(View.VISIBLE);
            arrow1Iv.setVisibility(View.VISIBLE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_publish);

        // The shared title bar is reused here, with a back arrow on the left and the 已布置的 entry on
        // the right.
        backIv.setImageResource(R.drawable.back);
        titleTv.setText("布置作业");
        titleIv.setVisibility(View.GONE);
        historyHomeworkTv.setText("已布置的");
        historyHomeworkIv.setImageResource(R.drawable.story);

        horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
        // The adapter gets the path list itself rather than a copy, so the grid and sure work from
        // the same list object.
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

        // The class panel is filled before it is hidden, so its rows already exist the first time
        // the left layout toggles it.
        initRoleSelectView();
        middleSelView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("xin", " onItemClick position=" + position);
        // The adapter reports which position is the add-photo slot; any other position is an
        // existing image and leads to the removal dialog.
        if (mAdapter.getPhotoPosition() == position) {// 拍照
            takePhoto();
        } else {
            showDeleteAlert(position);
        }
    }

    private void showDeleteAlert(final int position) {
        // Only the sure button removes the image, using the adapter position caught when the item
        // was tapped.
        final Dialog deleteDialog = new Dialog(this, R.style.DialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_image, null);
        View sureTv = view.findViewById(R.id.sure);
        View cancelTv = view.findViewById(R.id.cancel);
        sureTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageRefresh(position);
                deleteDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    /**
     * 启动拍照选取菜单
     */
    private void takePhoto() {

        // The theme is set before the builder runs so the sheet picks up this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("图库",
                "相机").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            // Index 0 is the first other button, 图库, and index 1 is 相机; the cancel button does not
            // come here.
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {// 跳转到图库
                    goToMultiImageSelect();
                } else if (index == 1) {
                    startCamera();// 跳转到相机
                }
            }

            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }).show();
    }

    protected void goToMultiImageSelect() {
        // Selection is capped at 20 images and starts from the current path list. The result
        // returns under REQUEST_CODE and is handled in onActivityResult.
        ImageConfig imageConfig = new ImageConfig.Builder( // GlideLoader 可用自己用的缓存库
                new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.black))
                .titleBgColor(getResources().getColor(R.color.black))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white)).crop()  // 开启裁剪功能
                .mutiSelectMaxSize(20) // 图片多选总数
                .pathList(path) // 记录已选的图片
                .filePath("/ImageSelector/Pictures") // 图片存放路径
                .requestCode(REQUEST_CODE).build();
        ImageSelector.open(this, imageConfig);
    }

    private void startCamera() {
        Log.i("xinx", "takephoto");
        // The camera writes the full image to the file Uri given as EXTRA_OUTPUT, so
        // onActivityResult reads cameraImageFile rather than the returned Intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        try {
            cameraImageFile = createImageFile();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        } catch (IOException e) {
            e.printStackTrace();
            cameraImageFile = null; // no earlier shot is taken for this one
        }
        // The camera starts even when no file could be made; its result then hits the null check
        // and shows 文件不存在.
        startActivityForResult(cameraIntent, REQUEST_CAMERA_PHOTO);
    }

    /**
     * 根据系统时间、前缀、后缀产生一个文件
     */
    private File createImageFile() throws IOException {
        // The folder is created on first use so createTempFile has a directory to write in.
        if (!new File(XContants.IMAGEPATH).exists()) {
            new File(XContants.IMAGEPATH).mkdirs();
        }
        // The pattern gives a 15-character prefix. createTempFile inserts a generated number
        // before .jpg, so two shots in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        File image = File.createTempFile(timeStamp, ".jpg", new File(XContants.IMAGEPATH));
        return image;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, which leaves the photo list unchanged.
        if (resultCode == RESULT_OK) {// 执行成功
            switch (requestCode) {// 通过requestCode来识别是调用相机还是图库
                case REQUEST_CAMERA_PHOTO: {
                    Log.i("xin", "cameraImageFile=" + cameraImageFile);
                    // Guards both the case where no file was made and the case where nothing was
                    // written to it.
                    if (cameraImageFile == null || !cameraImageFile.exists()) {
                        XToast.show(this, "文件不存在");
                        return;
                    }
                    // sn counts this new image before it is added to the grid.
                    sn++;
                    imageRefresh(cameraImageFile.getAbsolutePath());
                }
                break;
                case REQUEST_CODE: {// 判断数据是否为空
                    // Only data is really tested here, since requestCode and resultCode were
                    // already matched above.
                    if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                        ArrayList<String> pathList = data
                                .getStringArrayListExtra("select_result");
                        // path, the list the adapter was built on, is emptied before the returned
                        // paths are handed to the adapter one by one.
                        path.clear();
                        // sure rebuilds medias from path, so what is uploaded is what is shown.
                        medias = new String[pathList.size()];
                        for (int i = 0; i < pathList.size(); i++) {
                            XLog.logd(pathList.get(i) + "图片的路径");
                            sn++;
                            medias[i] = new String(pathList.get(i));
                            imageRefresh(pathList.get(i));
                        }

                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds several paths at once, then tells the grid to redraw from the adapter's data.
     */
    private void imageRefresh(ArrayList<String> imageList) {
        mAdapter.addData(imageList);
        horiGrid.notifyDataSetChanged();
    }

    /**
     * Adds one image path to the adapter and refreshes the grid; the parameter shadows the path
     * field.
     */
    private void imageRefresh(String path) {
        mAdapter.addData(path);
        horiGrid.notifyDataSetChanged();
    }

    /**
     * Removes the image at an adapter position, as tapped in the grid.
     */
    private void imageRefresh(int position) {
        mAdapter.remove(position);
        horiGrid.notifyDataSetChanged();
    }

    private void submit() {
        // The title is the chosen subject plus 作业, so picking 数学 gives 数学作业.
        String title = kemuTv.getText().toString() + "作业";
        String content = contentEt.getText().toString();
        if (title.length() == 0) {
            XToast.show(context, "请填写标题");
        } else if (content.length() == 0) {
            XToast.show(context, "请填写内容");
        } else {
            Gson gson = new Gson();
            // attachList becomes a JSON array with one object per uploaded image (two uploads give
            // a two-element array), passed on as a single string.
            String attachJson = gson.toJson(attachList);
            XLog.logd("attachJson=" + attachJson);
            // On success the caller receives RESULT_OK and this screen closes; on failure the
            // screen stays open so the user can press again.
            ApiService.publishHomework(context, curDepId, title, content, attachJson, new XHttpResponse(context, "布置作业") {
                public void onServiceSuccess(String result) {
                    XToast.show(context, "布置作业成功");
                    setResult(RESULT_OK);
                    finish();
                }

                public void onServiceFail(String error) {
                    XToast.show(context, "布置作业失败");
                }
            });
        }
    }

    private void uploadImage(File file) {
        // The image is compressed first, and the compressed file, not the original, is uploaded.
        String newPath = FileUtils.compress(file.getAbsolutePath(), this);
        File newFile = new File(newPath);

        // sn is read when the request is built, so every upload in one round carries the same
        // count.
        ApiService.uploadFile(context, newFile, sn, new XHttpResponse(context, "上传图片") {
            /**
             * 当上传图片成功
             */
            public void onServiceSuccess(String result) {
                // The response JSON is parsed, and the value from getOri on its data becomes the
                // attachment URL.
                UploadImageResult upload = GsonUtils.fromJson(result, UploadImageResult.class);
                UploadImage uploadImage = upload.getData();
                UploadImageEntry uploadImageEntry = new UploadImageEntry();
                uploadImageEntry.setUrl(uploadImage.getOri());
                attachList.add(uploadImageEntry);
                XLog.logd("上传" + sn + "图成功");
                // Publishing is started from here once the number of uploaded attachments equals
                // the photo count. If any upload reports failure, the count stays short and
                // submit waits for the next press.
                if (attachList.size() == medias.length) {
                    submit();
                }
            }

            /**
             * 当上传图片失败
             */
            public void onServiceFail(String error) {
                // The error text from the response is shown as it comes.
                XToast.show(context, error);
            }
        });
    }

    /**
     * 初始化左侧制作选择列表
     */
    private void initRoleSelectView() {
        //当登陆的用户是老师的时候，显示班级列表
        if (App.user.getUserRole() == User.UserRole.Teacher) {
            // Only a teacher gets the class panel and a starting target class; for other roles
            // curDepId stays null.
            initClassView(middleSelView);

            {
                // The default class becomes the starting target, and its name shows in both the
                // left label and the 布置给 line.
                Class defaultClass = App.user.getDefaultClass();
                if (defaultClass != null) {
                    userNameTv.setText(defaultClass.getDepname());
                    publishDestationTv.setText("布置给:" + defaultClass.getDepname());
                    curDepId = defaultClass.getDepid();
                }
                final List<Class> classes = App.user.getClasses();
                // Switching needs two or more classes. Otherwise middleView is INVISIBLE, which
                // keeps its space in the layout without drawing it.
                if (classes != null && classes.size() >= 2) {
                    middleView.setVisibility(View.VISIBLE);
                } else {
                    middleView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Lays out a label and the classes in rows of four equal-width buttons, with a placeholder in
     * the first slot of each later row, so each row holds three classes.
     */
    private void initClassView(LinearLayout view) {
        view.removeAllViews();
        List<Class> classList = App.user.getClasses();
        LinearLayout parentLL = view;

        int size = classList == null ? 0 : classList.size(); // a teacher may come with no class list

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 3, 10, 3);
        ArrayList<Button> childBtns = new ArrayList<Button>();
        // Runs size + ceil(size/3) times, one slot per class plus one leading slot per row. For 4
        // classes that is 4 + 2 = 6: i=0 is the label, 1 to 3 are classes, i=4 is a placeholder
        // and i=5 is the fourth class. j moves only on class slots.
        for (int i = 0, j = 0, totoalBtns = 0; i < size + (size + 2) / 3; i++) {
            String item = "";
            Object objectData;
            if (i == 0) {
                item = "切换:";
                objectData = item;
            } else if (i % 4 == 0) {
                item = "text";
                objectData = item;
            } else {
                Class cls = classList.get(j);
                item = cls.getDepname();
                objectData = cls;
                j++;
            }

            // Width 0 with weight 1 makes the buttons in a row share its width equally.
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            totoalBtns++;
            itemParams.width = 0;
            itemParams.setMargins(20, 5, 20, 5);

            CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
                    .inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);
            // The leading label is styled apart and disabled, so it never reaches btnOnClick.
            if (i == 0) {
                childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
                childBtn.setTextColor(Color.WHITE);
                childBtn.setEnabled(false);
                childBtn.setTextSize(15);
            }
            childBtn.setText(item);
            childBtn.setOnClickListener(btnOnClick);
            // The tag holds the Class for class buttons and a String otherwise; btnOnClick tells
            // them apart by type.
            childBtn.setTag(objectData);
            childBtn.setLayoutParams(itemParams);
            childBtns.add(childBtn);

            // 当一排满四个按钮，需要换一排
            if (totoalBtns >= 4) {
                LinearLayout horizLL = new LinearLayout(context);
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
        // 不足的用空白按钮填充
        if (childBtns.isEmpty()) {
            return;
        }
        // Pads the last row to four buttons so its classes keep the width they have in full rows.
        // With 4 classes, 2 buttons remain here and 2 fillers are added.
        while (childBtns.size() < 4) {
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            itemParams.width = 0;
            itemParams.setMargins(20, 5, 20, 5);

            CheckButton childBtn = (CheckButton) LayoutInflater.from(context)
                    .inflate(R.layout.item_child_class_button, null);
            childBtn.setCheck(false);
            childBtn.setText("text");
            childBtn.setOnClickListener(btnOnClick);
            childBtn.setTag("text");
            childBtn.setLayoutParams(itemParams);
            childBtns.add(childBtn);
        }
        LinearLayout horizLL = new LinearLayout(context);
        horizLL.setOrientation(LinearLayout.HORIZONTAL);
        horizLL.setLayoutParams(layoutParams);
        for (int i = 0; i < childBtns.size(); i++) {
            CheckButton childBtn = (CheckButton) childBtns.get(i);
            horizLL.addView(childBtn);
            // In this last row, buttons whose text is text are made INVISIBLE, so they keep their
            // share of the width without showing.
            if (childBtn.getText().toString().equals("text")) {
                childBtn.setVisibility(View.INVISIBLE);
            }
        }
        parentLL.addView(horizLL);
        childBtns.clear();
    }

    /**
     * Every tap on a panel button closes the panel, but only a button tagged with a Class changes
     * the target.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            middleSelView.setVisibility(View.GONE);
            arrow1Iv.setVisibility(View.GONE);
            if (v.getTag() instanceof Class) {
                XLog.logd("class");
                Class cls = (Class) v.getTag();
                userNameTv.setText(cls.getDepname());
                publishDestationTv.setText("布置给:" + cls.getDepname());
                curDepId = cls.getDepid();

                // Stored on App.user, so later calls of initRoleSelectView read this class back
                // through getDefaultClass.
                App.user.setDefaultClass(cls);

            }
        }
    };

    @OnClick(R.id.kemuTv)
    public void showKemuSelectList(View view) {
        // The tapped position indexes straight into kemuArray, so the list and the array must stay
        // in the same order.
        final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_role_select, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        titleTv.setText("选择科目");
        roleDialog.setContentView(dialogView);
        ListView listview = (ListView) dialogView.findViewById(R.id.roleListView);
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kemuArray));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String kemu = kemuArray[position];
                kemuTv.setText(kemu);
                roleDialog.dismiss();
            }
        });
        roleDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and super is always called, so the touch still reaches its
        // target after the panel hides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideView(v, ev)) {
                hideView();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏控件
     */
    private void hideView() {
        // Same hiding as the toggle in showClassChildSelectView.
        middleSelView.setVisibility(View.GONE);
        arrow1Iv.setVisibility(View.GONE);
    }

    /**
     * 根据触摸的位置判断是否隐藏控件
     */
    private boolean isShouldHideView(View v, MotionEvent event) {
        // With no focused view the panel is left as it is.
        if (v != null) {
            int[] middleLocation = new int[2];
            int[] middleSelLocation = new int[2];
            // Both views are measured in window coordinates and compared with the event's X and Y
            // as the activity receives them.
            middleView.getLocationInWindow(middleLocation);
            middleSelView.getLocationInWindow(middleSelLocation);

            // For example, a panel at window (0, 200) that is 1080 wide and 300 high has right
            // 1080 and bottom 500, so a touch at y 350 is inside it and y 600 is outside.
            int m1left = middleSelLocation[0];
            int m1top = middleSelLocation[1];
            int m1bottom = m1top + middleSelView.getHeight();
            int m1right = m1left + middleSelView.getWidth();

            int mleft = middleLocation[0];
            int mtop = middleLocation[1];
            int mbottom = mtop + middleView.getHeight();
            int mright = mleft + middleView.getWidth();
            // The touch counts as outside only if it falls outside both the class panel and
            // middleView; the bounds are strict, so a touch on an edge is outside. A touch inside
            // either one leaves the panel to its own click handlers.
            return !(event.getX() > m1left && event.getX() < m1right &&
                    event.getY() > m1top && event.getY() < m1bottom) &&
                    !(event.getX() > mleft && event.getX() < mright &&
                            event.getY() > mtop && event.getY() < mbottom);
        }
        return false;
    }
}
