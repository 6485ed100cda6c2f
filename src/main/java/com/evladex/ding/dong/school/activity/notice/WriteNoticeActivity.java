/*
 * Lets a user write a notice with a title, a body, a target class and photos, then posts it.
 * Photos come from the gallery picker or the camera through onActivityResult and show in a
 * horizontal grid built over the path list, where tapping a photo offers to delete it. On send,
 * sure copies path into medias and starts one upload per photo. Each successful upload adds an
 * entry to attachList, and once it holds as many entries as medias, submit checks the text and
 * posts it with the entries as JSON. Teachers also get a class panel built by initClassView, whose
 * buttons set curDepId; a touch outside the panel hides it.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.page.GlideLoader;
import com.evladex.ding.dong.school.adapter.MAdapter;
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
import com.evladex.ding.dong.school.view.ActionSheet.ActionSheetListener;
import com.evladex.ding.dong.school.view.CheckButton;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 发布通知页面
 */
public class WriteNoticeActivity extends BaseAnnotationActivity implements
		OnItemClickListener {

	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.img2IV)
	private ImageView historyNoticeIv;
	@ViewInject(R.id.text2TV)
	private TextView historyNoticeTv;
	@ViewInject(R.id.leftLayout)
	private RelativeLayout roleView;
	@ViewInject(R.id.text1TV)
	private TextView userNameTv;
	@ViewInject(R.id.imgg1IV)
	private ImageView arrow1Iv;
	@ViewInject(R.id.middleSelLayout)
	private LinearLayout middleSelView;
	@ViewInject(R.id.middleLayout)
	private View middleView;
	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.publishDestationTv)
	private TextView publishDestationTv;
	/**
	 * Id of the department the notice is sent to. It is set from the default class in
	 * initRoleSelectView or by a class button, and stays null for users who are not teachers,
	 * because initRoleSelectView returns early for them.
	 */
	private String curDepId;
	/**
	 * Local paths of the chosen photos. The same list is handed to MAdapter and to the image
	 * picker as its preselection, and sure reads it to decide what to upload.
	 */
	private ArrayList<String> path = new ArrayList<String>();
	/**
	 * Request code given to ImageSelector; onActivityResult matches it to read the picker's
	 * "select_result" list.
	 */
	public static final int REQUEST_CODE = 1000;
	private HoriGridView horiGrid;
	private MAdapter mAdapter;

	// 上传图片
	private List<UploadImageEntry> attachList = new ArrayList<UploadImageEntry>();
	/**
	 * Paths being uploaded in the current send; its length is the count that uploadImage waits for
	 * before calling submit.
	 */
	private String[] medias = {};
	// 发布图片
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;
	/**
	 * Goes up by one for each photo added from either source and is never reset; every upload is
	 * passed its current value. For example, three gallery picks and one camera shot leave it at 4
	 * for all four uploads.
	 */
	private int sn; // 序号
	/**
	 * File the camera app is told to write to; onActivityResult checks that it exists before
	 * adding it.
	 */
	private File cameraImageFile;

	/**
	 * Shared by every class-panel button: any tap closes the panel. Only a button tagged with a
	 * Class changes the target, which updates the header name, the destination line, curDepId and
	 * the user's default class. The label and the "text" fillers carry a String tag and change
	 * nothing.
	 */
	private OnClickListener btnOnClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			middleSelView.setVisibility(View.GONE);
			arrow1Iv.setVisibility(View.GONE);
			if (view.getTag() instanceof com.evladex.ding.dong.school.entry.Class) {
                XLog.logd("class");
				com.evladex.ding.dong.school.entry.Class cls = (com.evladex.ding.dong.school.entry.Class) view
						.getTag();

				userNameTv.setText(cls.getDepname());
				publishDestationTv.setText("发送到:" + cls.getDepname());
				curDepId = cls.getDepid();
				App.user.setDefaultClass(cls);
			}
		}
	};

	/**
	 * Closes this screen the same way the back button does.
	 */
	@OnClick(R.id.img2IV)
	public void history(View v) {
		WriteNoticeActivity.this.finish();
	}

	@OnClick(R.id.leftIV)
	public void back(View v) {
		WriteNoticeActivity.this.finish();
	}
	/**
	 * With no photos this goes straight to submit. Otherwise it only starts one upload per photo
	 * and leaves the post to the upload callbacks, so the title and content are checked only after
	 * the uploads finish.
	 */
	@OnClick(R.id.okTV)
	public void sure(View v) {
		XToast.show(context, "消息发布中...");
		// The photos shown (gallery and camera, less the removed ones) are uploaded now.
		medias = path.toArray(new String[0]);
		// Cleared so that entries from an earlier, partly failed send don't count toward the new
		// total.
		attachList.clear();
		XLog.loge("medias.length" + medias.length);
		if(medias.length != 0){
			for (int j = 0; j < medias.length; j++) {
				uploadImage(new File(medias[j]));
			}
		}else{
			XLog.loge("wutu");
			submit();
		}
		
		
	}

	@OnClick(R.id.leftLayout)
	public void showClassChildSelectView(View v) {
		// Toggles the class panel.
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
		setContentView(R.layout.activity_write_notice);
		// 顶部栏
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("写通知");
		titleIv.setVisibility(View.GONE);
		historyNoticeTv.setText("历史通知");
		historyNoticeIv.setImageResource(R.drawable.story);

		horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
		// The adapter is built over the same path list that the picker and sure use; item taps
		// come back to onItemClick.
		mAdapter = new MAdapter(WriteNoticeActivity.this, path, horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);

		findViewById(R.id.arrowRight).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				horiGrid.scrollToNext();
			}
		});

		findViewById(R.id.arrowLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				horiGrid.scrollToPre();
			}
		});

		// The panel is built once here; the panel and its arrow then start hidden whatever
		// initRoleSelectView did.
		initRoleSelectView();
		middleSelView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("xin", " onItemClick position=" + position);
		// The adapter reports which cell is the add-photo cell. A tap there opens the
		// gallery/camera sheet; a tap on any other cell asks to delete that photo.
		if (mAdapter.getPhotoPosition() == position)
			takePhoto();
		else
			showDeleteAlert(position);// 点击删除
	}

	// 删除图片
	private void showDeleteAlert(final int position) {
		// The photo is removed only on confirm, through imageRefresh(int), which removes it from
		// the adapter by grid position; cancel just closes the dialog.
		final Dialog deleteDialog = new Dialog(WriteNoticeActivity.this,
				R.style.DialogTheme);
		View view = LayoutInflater.from(WriteNoticeActivity.this).inflate(
				R.layout.dialog_delete_image, null);
		View sureTv = view.findViewById(R.id.sure);
		View cancelTv = view.findViewById(R.id.cancel);
		sureTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageRefresh(position);
				deleteDialog.dismiss();
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setContentView(view);
		deleteDialog.show();
	}

	// 选择图库或相机
	private void takePhoto() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,int index) {
						// Index 0 is "图库" and 1 is "相机", matching the order passed to
						// setOtherButtonTitles.
						if (index == 0) { // 发布图片
							goToMultiImageSelect();
						} else if (index == 1) {// 拍照
							startCamera();
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					};
				}).show();
	}

	// 发布图片
	protected void goToMultiImageSelect() {
		// Opens the picker with path as its current selection, allowing up to 20 images with
		// cropping. The result comes back to onActivityResult under REQUEST_CODE.
		ImageConfig imageConfig = new ImageConfig.Builder(
		// 图片加载器
				new GlideLoader())
				// 状态栏颜色

				.steepToolBarColor(getResources().getColor(R.color.black))
				// 标题的背景颜色
				.titleBgColor(getResources().getColor(R.color.black))
				// 提交按钮字体的颜色
				.titleSubmitTextColor(getResources().getColor(R.color.white))
				// 标题颜色
				.titleTextColor(getResources().getColor(R.color.white))
				// 开启裁剪
				.crop()
				// 多选图片的数量
				.mutiSelectMaxSize(20)
				// 已经选中的图片
				.pathList(path)
				// 拍照后存放的图片路径
				.filePath("/ImageSelector/Pictures")
				// 请求码
				.requestCode(REQUEST_CODE).build();

		ImageSelector.open(WriteNoticeActivity.this, imageConfig); // 开启图片选择器

	}

	// 拍照
	private void startCamera() {
		Log.i("xinx", "takephoto");
		// If no file can be created, the capture intent still starts without EXTRA_OUTPUT, and the
		// null cameraImageFile makes onActivityResult reject the result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		try {
			cameraImageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
			cameraImageFile = null; // no earlier shot is taken for this one
		}
		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
	}

	private File createImageFile() throws IOException {
		// 确保文件夹路径存在
		if (!new File(XContants.IMAGEPATH).exists()) {
			new File(XContants.IMAGEPATH).mkdirs(); // 创建文件夹
		}
		// The timestamp is only a prefix. createTempFile adds its own unique part before ".jpg",
		// so two shots taken in the same second still get different files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());
		File image = File.createTempFile(timeStamp /* prefix */, ".jpg" /* suffix */,
		new File(XContants.IMAGEPATH) /* directory */);
		return image;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not RESULT_OK, from either request, is ignored and leaves path and
		// the grid unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA_PHOTO:

			Log.i("xin", "cameraImageFile=" + cameraImageFile);
			if (cameraImageFile == null || !cameraImageFile.exists()) {
				XToast.show(this, "文件不存在");
				return;
			}
			sn++;
			imageRefresh(cameraImageFile.getAbsolutePath()); // 相机获取的图片->显示
			break;

		case REQUEST_CODE:
			// 图库选中的图片
			if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
					&& data != null) {
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				// path is emptied first and each returned path is added back through imageRefresh,
				// so the returned list becomes the whole selection, camera shots included.
				path.clear();
				// medias is filled here too, but sure rebuilds it from path before any upload
				// starts.
				medias = new String[pathList.size()];
				for (int i = 0; i < pathList.size(); i++) {
					XLog.loge(pathList.get(i) + "图片的路径");
					sn++;
					medias[i] = new String(pathList.get(i));
					imageRefresh(pathList.get(i)); // 从图库选择的图片->显示
				}
			}

			break;
		}
	}

	/**
	 * Each overload pairs an adapter change with horiGrid.notifyDataSetChanged so the grid redraws
	 * its cells.
	 */
	private void imageRefresh(ArrayList<String> imageList) {
		mAdapter.addData(imageList);
		horiGrid.notifyDataSetChanged();
	}

	private void imageRefresh(String path) {
		mAdapter.addData(path);
		horiGrid.notifyDataSetChanged();
	}

	private void imageRefresh(int position) {
		mAdapter.remove(position);
		horiGrid.notifyDataSetChanged();
	}

	// 发布通知
	private void submit() {
		// validate
		String title = titleEt.getText().toString();
		String content = contentEt.getText().toString();

		// Only empty text is rejected; text of spaces passes. Returning here leaves attachList
		// filled, and the next press of send clears it and uploads again.
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
			return;
		}

		if (content.length() == 0) {
			XToast.show(context, "请填写内容");
			return;

		}

		Gson gson = new Gson();
		// attachList becomes a JSON array of entries holding the url set in uploadImage; with no
		// photos it is "[]".
		String attachJson = gson.toJson(attachList);
		XLog.logd("attachJson=" + attachJson);
		ApiService.noticeWrite(context, "3", curDepId, title, content,
				attachJson, new XHttpResponse(context, "发布公告") {
					@Override
					public void onServiceSuccess(String response) {
						XToast.show(WriteNoticeActivity.this.context, "发送通知成功");
						// RESULT_OK tells the calling screen that a notice was sent.
						WriteNoticeActivity.this.setResult(Activity.RESULT_OK);
						WriteNoticeActivity.this.finish();
					}

					@Override
					public void onServiceFail(String error) {

						XToast.show(WriteNoticeActivity.this.context, error);
					}
				});

	}

	// 上传图片
	private void uploadImage(File file) {
		// The photo is compressed and the compressed file is what gets uploaded; the local path
		// here hides the path field.
		String path = FileUtils.compress(file.getAbsolutePath(), this);
		File newFile = new File(path);
		// All uploads from one send run at the same time, so callbacks may arrive in any order and
		// attachList follows that order, not the order of the grid.
		ApiService.uploadFile(context, newFile, sn,
				new XHttpResponse(context, "上传图片") {
					@Override
					public void onServiceSuccess(String response) {
						UploadImageResult result = GsonUtils.fromJson(
								response, UploadImageResult.class);
						UploadImage image = result.getData();
						UploadImageEntry entry = new UploadImageEntry();
						entry.setUrl(image.getOri());

						// Posting runs only when the count equals medias.length exactly; a failed
						// upload leaves the count short, and pressing send again retries.
						attachList.add(entry);
						XLog.logd("上传" + sn + "图成功");
						// 全部图片上传完成后发布
						if (attachList.size() == medias.length)
							submit();

					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(WriteNoticeActivity.this.context, error);
					}
				});

	}

	private void initRoleSelectView() {
		// 顶部角色列表
		User user = App.user;
		// Only teachers get a class panel and a target; for other users the method returns before
		// curDepId is set.
		if (user.getUserRole() != User.UserRole.Teacher) {// 老师
			return;
		}
		initClassView(middleSelView);
		com.evladex.ding.dong.school.entry.Class defaultaClass = user.getDefaultClass();
		// Without a default class, the header and the destination line keep their layout text and
		// curDepId stays null until a class is tapped.
		if (defaultaClass != null) {
			userNameTv.setText(defaultaClass.getDepname());
			publishDestationTv.setText("发送给:"+defaultaClass.getDepname());
			curDepId = defaultaClass.getDepid();
		}
		// With fewer than two classes there is nothing to switch between. middleView is made
		// INVISIBLE, which unlike GONE keeps its space in the layout.
		if (user.getClasses() == null || user.getClasses().size() < 2) {
			middleView.setVisibility(View.INVISIBLE);
		} else {
			middleView.setVisibility(View.VISIBLE);
		}

	}

	private void initClassView(LinearLayout parentLL) {

		// Rebuilds the panel as rows of four equal cells. Each row starts with one non-class cell
		// (the disabled "切换:" label in row one, a "text" filler in later rows) followed by up to
		// three classes. For 5 classes the loop makes 5 + 7/3 = 7 cells: label plus classes 0 to
		// 2, then a filler and classes 3 and 4.
		parentLL.removeAllViews();
		List<com.evladex.ding.dong.school.entry.Class> classList = App.user
				.getClasses();
		LinearLayout parentLayout = parentLL;// 父布局,竖直的
		int dataSize = classList == null ? 0 : classList.size(); // a teacher may come with no class list
		LayoutParams layoutParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(10, 3, 10, 3);
		LinearLayout mLayout; // 循环添加的横向布局
		ArrayList<Button> btnList = new ArrayList<Button>(); // 存储班级button的容器
		int postion = 0;
		int btnsInRow = 0;

		Object object; // 班级或占位文字
		String btnText;
		// (dataSize + 2) / 3 is the row count rounded up; with no classes it is 0 and nothing is
		// added.
		for (int i = 0; i < dataSize + (dataSize + 2) / 3; i++) {

			CheckButton button;
			LayoutParams param = new LayoutParams(  
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Width 0 with weight 1 gives each cell in a row an equal share of the row's width.
			param.weight = 1;

			btnsInRow++;
			// 补占位符
			if (i == 0) {
				btnText = "切换:";
				param.width = 0;
				param.setMargins(20, 5, 20, 5);
				button = (CheckButton) LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				button.setCheck(false);
				button.setBackgroundColor(Color.parseColor("#00A6F0"));
				button.setTextColor(Color.WHITE);
				button.setEnabled(false);
				button.setTextSize(15);
				object = btnText;
			} else if (i % 4 == 0) {
				btnText = "text";
				param.width = 0;
				param.setMargins(20, 5, 20, 5);
				button = (CheckButton) LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				button.setCheck(false);
				object = btnText;
			} else {
				// postion advances only on class cells, so it indexes classList separately from i.
				btnText = classList.get(postion).getDepname();

				object = classList.get(postion);

				param.width = 0;
				param.setMargins(20, 5, 20, 5);
				button = (CheckButton) LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				button.setCheck(false);
				postion++;
			}
			button.setText(btnText);
			button.setOnClickListener(btnOnClick);
			button.setTag(object);
			button.setLayoutParams(param);
			btnList.add(button);
			// btnsInRow counts the cells of the current row; a full row of four is flushed into its
			// own horizontal layout and the counter restarts.
			if (btnsInRow < 4) {
				continue;
			}
			// 父perent布局
			mLayout = new LinearLayout(context);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLayout.setLayoutParams(layoutParam);
			for (int k = 0; k < btnList.size(); k++) {
				mLayout.addView(btnList.get(k));
			}
			parentLayout.addView(mLayout);
			btnList.clear();
			btnsInRow = 0;

		}
		XLog.logi(btnList.size() + "");

		// A part-filled last row is padded to four cells with "text" buttons. Every "text" cell in
		// that row is made INVISIBLE, so its classes keep the same width as in full rows.
		if (btnList.isEmpty() != true) {
			while (btnList.size() < 4) {
				CheckButton button;
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.weight = 1;
				param.width = 0;
				param.setMargins(20, 5, 20, 5);
				button = (CheckButton) LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				button.setCheck(false);
				btnText = "text";
				button.setText(btnText);
				button.setOnClickListener(btnOnClick);
				button.setTag(btnText);
				button.setLayoutParams(param);
				btnList.add(button);
			}
			mLayout = new LinearLayout(context);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLayout.setLayoutParams(layoutParam);
			for (int k = 0; k < btnList.size(); k++) {
				Button button = btnList.get(k);

				mLayout.addView(button);
				if (button.getText().toString().equals("text")) {
					button.setVisibility(View.INVISIBLE);
				}
			}
			parentLayout.addView(mLayout);
			btnList.clear();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is checked. The event is always passed on to super, so the touched view
		// still receives it whether or not the panel is hidden.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideView(v, ev)) {

				hideView();
				return super.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void hideView() {
		middleSelView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
	}

	private boolean isShouldHideView(View v, MotionEvent event) {
		// With no focused view, the panel stays as it is. Otherwise the touch point is compared
		// with the window rectangles of middleSelView and middleView from getLocationInWindow. A
		// point strictly inside either one keeps the panel; a point anywhere else, borders
		// included, hides it.
		if (v != null) {
			int[] middleLocation = { 0, 0 };
			int[] middleSelLocation = { 0, 0 };
			int top, bottom, left, right;
			middleView.getLocationInWindow(middleLocation);
			middleSelView.getLocationInWindow(middleSelLocation);
			left = middleSelLocation[0];
			top = middleSelLocation[1];
			bottom = top + middleSelView.getHeight();
			right = left + middleSelView.getWidth();

			int left1 = middleLocation[0];
			int top1 = middleLocation[1];
			int bottom1 = top1 + middleView.getHeight();
			int right1 = left1 + middleView.getWidth();

			if ((event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)
					|| (event.getX() > left1 && event.getX() < right1
							&& event.getY() > top1 && event.getY() < bottom1)) {
				// 点击的是班级选择区域，不隐藏
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
