/*
 * Composes a new class-group topic from a title, a body and a horizontally scrolling grid of
 * photos. Tapping the grid's photo cell, the index MAdapter.getPhotoPosition reports, opens an
 * action sheet for the gallery picker or the camera; each returned image is added to the grid and
 * uploaded at once, and a successful upload records its server URL under the local path in
 * uploaded. Tapping any other cell asks whether to remove it. Submit requires a non-empty title
 * and body, sends the URLs of the grid's uploaded photos as a JSON array, and on success returns
 * RESULT_OK so the feed reloads.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.notice.ImageListActivity;
import com.evladex.ding.dong.school.adapter.MAdapter;
import com.evladex.ding.dong.school.entry.UploadImage;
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
import com.evladex.ding.dong.school.view.HoriGridView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassGroupTopicActivity  extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;
	/**
	 * Server URLs of the photos shown, in the grid's order, rebuilt at submit from uploaded.
	 */
	private List<String> attachList = new ArrayList<String>();
	/** The grid's local paths, and the URL of each one uploaded so far. */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Keys are the absolute path of the file as picked or shot, not the compressed copy, so they
	 * match the paths shown in the grid; submit only looks up keys that it finds in paths.
	 */
	private Map<String, String> uploaded = new HashMap<String, String>();
	
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	
	/**
	 * Looked up with findViewById in onCreate rather than injected.
	 */
	private HoriGridView horiGrid;
	private MAdapter mAdapter;
	@OnClick(R.id.backLayout)
	public void back(View v){
		this.finish();
	}
	@OnClick(2131427349)
	public void sure(View v){
		submit();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_group_topic);
		horiGrid = (HoriGridView)findViewById(R.id.imageGallery);
		mAdapter = new MAdapter(this,paths,horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);
		titleTv.setText("发帖");
		findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				horiGrid.scrollToNext();
			}
		});
		findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				horiGrid.scrollToPre();
			}
		});
		
		
		
	}
	/**
	 * Counts images that came back; it is incremented before each upload and passed to uploadFile,
	 * so the first upload sends 1.
	 */
	private int sn ;
	/**
	 * Set by startCamera and read when the camera result arrives, since that result is not read
	 * for an image path.
	 */
	private File cameraImageFile;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("xin"," onItemClick position="+position);
		
		// Only the photo cell opens the picker; a tap on any other cell is treated as a request to
		// remove that photo.
		if(mAdapter.getPhotoPosition()==position){//拍照
			//展开
			takePhoto();
		}else{
			//删除图片
			showDeleteAlert(position);
		}
	}
	private void showDeleteAlert(final int position) {
	
			final Dialog deleteDialog = new Dialog(this, R.style.DialogTheme);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_delete_image, null);
			
			View sureTv = view.findViewById(R.id.sure);
			View cancelTv = view.findViewById(R.id.cancel);
			sureTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cell is removed only after the user confirms; cancel just closes the
					// dialog.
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
	private void takePhoto(){
		
		// The theme is applied before the sheet is built so the sheet picks up this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 is the first title, the gallery, and index 1 the camera.
						if (index == 0) {
							goToMultiImageSelect();

						} else if (index == 1) {
							startCamera();
						}
					}
				}).show();
	}
	
	
	
	/**
	 * 选择图片
	 */
	protected void goToMultiImageSelect() {
		Intent intent = new Intent(this, ImageListActivity.class);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}
	
	/**
	 * 启动拍照
	 */
	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			// The camera writes its photo into this file. If creating it throws, the camera still
			// starts, but without an output file.
			cameraImageFile = createImageFile();

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CAMERA_PHOTO);

	}
	private File createImageFile() throws IOException {

		// Create an image file name
		if (!new File(XContants.IMAGEPATH).exists())
			new File(XContants.IMAGEPATH).mkdirs();
		// The timestamp is only a prefix; createTempFile adds a unique part and ".jpg", so two
		// shots in the same second get different names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());

		File image = File.createTempFile(timeStamp, ".jpg", new File(
				XContants.IMAGEPATH));

		return image;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_MULTI_IMAGE:
				sn++;
				// The picker returns a single path in the "multiImagePath" extra.
				String path = data.getStringExtra("multiImagePath");
				XLog.logd("path="+path);
				imageRefresh(path);
				uploadImage(new File(path));
				break;
			case REQUEST_CAMERA_PHOTO:
				
				Log.i("xin","cameraImageFile="+cameraImageFile);
				// Covers the case where no file was created or the camera saved nothing to it.
				if (cameraImageFile == null || !cameraImageFile.exists()) {
					XToast.show(this, "文件不存在");
					break;
				}
				sn++;
				imageRefresh(cameraImageFile.getAbsolutePath());
				uploadImage(cameraImageFile);
				
				break;
			
			default:
				break;
	
		}
	}
	private void imageRefresh(ArrayList<String> list) {
		mAdapter.addData(list);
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
	private void submit() {
		String depid = App.user.getCurDepid();
		String title = titleEt.getText().toString();
		String content = contentEt.getText().toString();
		if(title.length()==0){
			XToast.show(context, "请填写标题");
			return;
		}
		if(content.length()==0){
			
			XToast.show(context, "请填写内容");
			return;
		}
		
		// Rebuilt on every submit and in grid order; for example, with paths [a, b, c] where only
		// a and c have finished uploading, it becomes [urlA, urlC].
		attachList.clear();
		for (String p : paths) {
			if (uploaded.containsKey(p)) {
				attachList.add(uploaded.get(p));
			}
		}
		Gson gson = new Gson();
		String attachJson = gson.toJson(attachList);// 附件图片的url，数组形式
		XLog.logd("attachJson=" + attachJson);
		
		ApiService.addClassGropTopic(context, depid, title, content,attachJson, 
				new XHttpResponse(context,"发表帖子") {
			
			@Override
			public void onServiceSuccess(String json) {
				XToast.show(context, "发布成功");
				// RESULT_OK tells the feed to reload page 1.
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void onServiceFail(String errorInfo) {
				XToast.show(context, "发布失败");
			}
			
			
	
			});
	
	}
	
	
	
	
	private void uploadImage(final File file) {
		// 上传图片
		// 压缩
		final String newPath = FileUtils
				.compress(file.getAbsolutePath(), this);
		File newFile = new File(newPath);

		ApiService.uploadFile(context, newFile, sn, new XHttpResponse(context, "上传图片") {

			@Override
			public void onServiceSuccess(String json) {
				
				UploadImageResult image = GsonUtils.fromJson(json, UploadImageResult.class);
				final UploadImage uploadImage = image.getData();
				uploaded.put(file.getAbsolutePath(), uploadImage.getOri());
				// sn is read when the reply arrives, so it may already count images that were
				// added later.
				XLog.logd("上传" + sn + "图成功");
			}

			@Override
			public void onServiceFail(String errorInfo) {
				XToast.show(context, errorInfo);
			}
		});
	}


}
