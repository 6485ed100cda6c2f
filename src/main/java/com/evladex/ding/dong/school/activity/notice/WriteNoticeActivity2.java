/*
 * Lets a user write a notice, attach images and send it. The recipient is held in type and depid.
 * initView sets them from the user's role, and the selection dialogs change them. Each chosen
 * image comes back through onActivityResult, and uploadImage compresses and uploads it. The
 * server's answer becomes an ImageFile in imageList. send checks the form, then posts the title,
 * content, type, depid and imageList as JSON in one request, and closes the screen with RESULT_OK
 * once the server accepts it.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.ImageFile;
import com.evladex.ding.dong.school.entry.UploadImage;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.UploadImageResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.FileUtils;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ActionSheet;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteNoticeActivity2 extends BaseAnnotationActivity {

	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.destTv)
	private TextView destTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	@ViewInject(R.id.extraFileTv)
	private TextView extraFileTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	/**
	 * Only successful uploads add to this list, in the order the server answers. send posts the
	 * whole list as JSON.
	 */
	private List<ImageFile> imageList = new ArrayList<ImageFile>();
	/**
	 * Counts the image results accepted in onActivityResult. initView resets it to 0, so the first
	 * image is numbered 1.
	 */
	private int sn;
	/**
	 * The recipient kind sent with the notice: "3" for a teacher's class, and "1" or "2" from the
	 * principal's dialog.
	 */
	private String type;
	/**
	 * The class id for a teacher's notice. showSchoolSelect clears it, so a principal's notice
	 * carries none.
	 */
	private String depid;
	/**
	 * startCamera sets this and onActivityResult reads it back, because the camera writes to this
	 * file rather than returning the image.
	 */
	private File cameraImageFile;
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.addFile)
	public void addFile(View view) {
		takePhoto();
	}

	@OnClick(R.id.send)
	public void send(View view) {
		// The checks run in order and stop at the first failure: a title is required, then text or
		// at least one uploaded image, then a recipient for the user's role.
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		if (title.length() == 0) {
			XToast.show(context, "请填写标题");
			return;
		} else {
			if (content.length() == 0&&imageList.size()==0) {
				XToast.show(context, "请填写内容或者添加附件");
				return;
			}
		}
		if (App.user.getUserRole()==User.UserRole.Principal&&type==null) {
			XToast.show(context, "请选择发送对象");
			return;
		}
		// An empty body is replaced by fixed text. This runs only after the check above has
		// confirmed that at least one image is attached.
		if(content.length()==0)
			content="内容";
		if(App.user.getUserRole()==User.UserRole.Teacher&&depid==null)
		{
			XToast.show(context, "请选择发送对象");
			return;
		}
		// Two uploads, for example, give a JSON array of two ImageFile objects named image1 and
		// image2.
		String list=new Gson().toJson(imageList);
		
		ApiService.noticeWrite(context, type, depid, title, content, list, new XHttpResponse(context,"发布公告") {
			@Override
			public void onServiceSuccess(String json) {
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onServiceFail(String msg) {
				XToast.show(context, msg);
			}
		});
		
			
		}
	@OnClick(R.id.destLayout)
	public void destSelect(View view)
	{
		// Roles other than Principal and Teacher get no dialog.
		if(App.user.getUserRole()==User.UserRole.Principal)
		{
			showSchoolSelect();
		}
		if(App.user.getUserRole()==User.UserRole.Teacher)
		{
			showTeacherSelect();
		}
	}

	private void showTeacherSelect() {
		// Picking a class always means type "3". The dialog preselects the class whose id matches
		// the current depid, or the first class if none matches.
		type="3";
		int checkedindex=0;
		final List<Class> classes=App.user.getClasses();
		List<String>list=new ArrayList<String>();
		for(int i=0;i<classes.size();i++)
		{
			Class class1 = classes.get(i);
			list.add(class1.getDepname());
			if(depid==class1.getDepid())
			{
				checkedindex=i;
			}
			
		}
		final String[] arr=list.toArray(new String[list.size()]);
		new AlertDialog.Builder(this).setTitle("选择班级").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(arr, checkedindex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A pick replaces both depid and the shown name. Cancelling leaves both unchanged.
				depid=classes.get(which).getDepid();
				destTv.setText(classes.get(which).getDepname());
			}

		}).setNegativeButton("取消", null).show();
	}

	private void showSchoolSelect() {
		// A principal's notice targets a group rather than a class, so any class id is dropped
		// before the choice is made.
		depid=null;
			int checkedindex=0;
			final String[] arr = { "所有老师", "所有学生" };
			// The current label decides which row is preselected, so reopening the dialog shows
			// the last choice.
			if("所有学生".equals(destTv.getText().toString()))
			{
				checkedindex=1;
			}
			new AlertDialog.Builder(this).setTitle("选择发送对象").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(arr, checkedindex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Adding one to the row index gives the type: all teachers (row 0) gives "1",
					// and all students (row 1) gives "2".
					type=(which+1)+"";
					destTv.setText(arr[which]);
				}
			}).setNegativeButton("取消", null).show();
			
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_notice);
		initView();
	}

	private void initView() {
		sn=0;
		titleTv.setText("发通知");
		// fromTv and timeTv keep their layout text as a prefix, and the sender name and the
		// current time are appended to it.
		fromTv.setText(fromTv.getText().toString()+App.user.getSname());
		timeTv.setText(timeTv.getText().toString()+DateUtils.getDateWholeString(new Date()));
		// A teacher starts with the first class as recipient. With no classes, depid stays null
		// and send refuses until a class is picked. Any other role starts addressed to all
		// teachers, with a title already filled in.
		if(App.user.getUserRole()==User.UserRole.Teacher)
		{
			type="3";
			List<Class> classes = App.user.getClasses();
			if(classes.size()>0)
			{
				Class class1 = classes.get(0);
				depid=class1.getDepid();
				destTv.setText(class1.getDepname());
			}
		}
		else
		{
			titleEt.setText("来自校长的通知");
			type="1";
			destTv.setText("所有老师");
		}
	}
	private void takePhoto() {
		// The theme is set before the sheet is built, so the ActionSheet is created under this
		// style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("图库", "相机").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				if (index == 0) {// 图库
					goToMultiImageSelect();
				} else if (index == 1) {// 相机
					startCamera();
				}
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		}).show();
	}

	protected void goToMultiImageSelect() {
		// onActivityResult reads the chosen file's path from the multiImagePath extra of this
		// activity's result.
		Intent intent = new Intent(this, ImageListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}

	/**
	 * 打开相机
	 */
	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			// If the file cannot be created, the camera still starts, without EXTRA_OUTPUT, and
			// cameraImageFile is null.
			cameraImageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
			cameraImageFile = null; // no earlier shot is taken for this one
		}

		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
	}

	/**
	 * 新建拍照图片
	 */
	private File createImageFile() throws IOException {
		File dir = new File(XContants.IMAGEPATH);
		// Creates the image directory on first use, because createTempFile throws an IOException
		// when the directory is missing.
		if (!new File(XContants.IMAGEPATH).exists())
			dir.mkdirs();

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		// createTempFile inserts a unique part between the timestamp prefix and ".jpg", so two
		// photos taken in the same second get different files.
		File image = File.createTempFile(timeStamp, ".jpg", dir);
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks end here, so sn moves on only for returned results.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_MULTI_IMAGE:
			sn++;
			String path = data.getStringExtra("multiImagePath");
			XLog.logd("path="+path);
			uploadImage(new File(path));
			break;

		case REQUEST_CAMERA_PHOTO:
			// The number is taken before the file check, so a camera file that is missing still
			// uses up a number and the next image skips it.
			sn++;
			Log.i("xin", "cameraImageFile=" + cameraImageFile);
			// cameraImageFile is null when createImageFile failed, and the file may not exist if
			// the camera wrote nothing.
			if (cameraImageFile == null || !cameraImageFile.exists()) {
				XToast.show(this, "文件不存在");
				return;
			}
			uploadImage(cameraImageFile);
			break;
		}
	}
	private void  uploadImage(File file)
	{
		// Only the compressed copy is uploaded, and sn is sent along with it.
		String newPath = FileUtils.compress(file.getAbsolutePath(), this);
		File newFile = new File(newPath);
		final int n = sn; // this image's number: sn moves on if another is picked before the answer
		ApiService.uploadFile(context,newFile, sn,new XHttpResponse(context,"上传图片") {
			@Override
			public void onServiceSuccess(String json) {
				UploadImageResult result = GsonUtils.fromJson(json, UploadImageResult.class);
				UploadImage data = result.getData();
				// The server's ori value becomes the attachment, named by the captured number, for
				// example image3 for the third result.
				ImageFile imageFile = new ImageFile("image"+n, 0, 0, data.getOri());
				imageList.add(imageFile);
				// Each name is added to the label with a leading space and a trailing comma, so
				// two uploads show " image1, image2,".
				extraFileTv.setText(extraFileTv.getText().toString()+" image"+n+",");
				XToast.show(context, "图片上传成功");
			}
			
			@Override
			public void onServiceFail(String msg) {
				XToast.show(context, msg);
				
			}
		});
	}
	
}
