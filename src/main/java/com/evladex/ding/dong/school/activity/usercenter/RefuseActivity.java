/*
 * Collects a refusal note with a horizontal grid of attached images, which the user adds from a
 * gallery picker or the camera and removes by tapping. onCreate binds the grid to an MAdapter. A
 * tap on the adapter's photo position opens an action sheet, and a tap on any other cell asks to
 * delete that image. Picker and camera results come back through onActivityResult, keyed by the
 * two request codes, and each add or remove goes through an imageRefresh overload that changes the
 * adapter and then refreshes the grid. cameraImageFile carries the capture file from startCamera
 * to the result handler.
 */
package com.evladex.ding.dong.school.activity.usercenter;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.notice.ImageMultiListActivity;
import com.evladex.ding.dong.school.adapter.MAdapter;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.view.ActionSheet;
import com.evladex.ding.dong.school.view.HoriGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RefuseActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.imageView1)
	private ImageView headIv;
	@ViewInject(R.id.textView1)
	private TextView nameTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;

	@ViewInject(R.id.refuseReasonTv)
	private EditText refuseReasonTv;

	@OnClick({ R.id.back })
	public void back(View v) {
		this.finish();
	}

	// 提交
	@OnClick(R.id.submitBt)
	public void submit(View view) {
	}

	@OnClick(R.id.refuseReasonTv)
	public void refuseReasonTvClick(View v) {
		showReason();
	}

	@OnClick(R.id.arrowView)
	public void arrowClick(View v) {
		showReason();
	}

	public void showReason() {

	}

	private HoriGridView horiGrid;
	private MAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse);
		horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
		// The adapter starts with null data and is given the grid itself; images reach it only
		// later through addData.
		mAdapter = new MAdapter(this, null, horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("xin", " onItemClick position=" + position);
		// The cell at getPhotoPosition() acts as the add button, so only that position starts
		// photo selection; every other position is treated as an existing image.
		if (mAdapter.getPhotoPosition() == position)
			takePhoto();
		else {
			showDeleteAlert(position);
		}
	}

	/**
	 * position is captured final so the confirm listener removes the cell that was tapped, even
	 * though the dialog outlives this call.
	 */
	private void showDeleteAlert(final int position) {
		final Dialog deleteDialog = new Dialog(this, R.style.AnimalDialogTheme);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_delete_image, null);
		View sureTv = view.findViewById(R.id.sure);
		View cancelTv = view.findViewById(R.id.cancel);
		sureTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The image is removed through the int overload of imageRefresh before the dialog
				// is dismissed.
				RefuseActivity.this.imageRefresh(position);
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

	private void takePhoto() {
		// The theme is changed before the builder runs, so the sheet built from this activity uses
		// that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, this.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("图库", "相机")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// index follows the order of setOtherButtonTitles: 0 is the gallery and 1
						// is the camera; the cancel button does not reach this callback.
						if (index == 0) {
							goToMultiImageSelect();
						} else if (index == 1) {
							startCamera();
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {

					}
				}).show();
	}

	/**
	 * 跳转到多选图片页面
	 */
	protected void goToMultiImageSelect() {
		Intent intent = new Intent(this, ImageMultiListActivity.class);
		// The picker answers with a string list under multiImagePath, which onActivityResult
		// reads.
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}

	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		try {
			// The capture file is kept in a field because the camera result is read back from it
			// in onActivityResult; if creation throws, the field keeps its earlier value and the
			// camera still starts without EXTRA_OUTPUT.
			cameraImageFile = createImageFile();
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(camera, REQUEST_CAMERA_PHOTO);
	}

	private File cameraImageFile;

	private File createImageFile() throws IOException {
		// Create an image file name
		if (!new File(XContants.IMAGEPATH).exists()) {
			// createTempFile throws an IOException when the directory is missing, so the directory
			// and its parents are created first.
			new File(XContants.IMAGEPATH).mkdirs();
		}
		// File.createTempFile puts random digits between prefix and suffix, so a name looks like
		// yyyyMMdd-HHmmss, then digits, then .jpg, and two shots in the same second still get
		// distinct files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());
		File image = File.createTempFile(timeStamp, /* prefix */
				".jpg", /* suffix */
				new File(XContants.IMAGEPATH) /* directory */
				);
		return image;
	}

	/**
	 * The two request codes only need to differ so onActivityResult can tell the picker result
	 * from the camera result.
	 */
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped before data is read, so data is only used when
		// the result is OK.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_MULTI_IMAGE:
			ArrayList<String> imageList = data
					.getStringArrayListExtra("multiImagePath");
			imageRefresh(imageList);
			break;
		case REQUEST_CAMERA_PHOTO:
			Log.i("xin", "cameraImageFile=" + cameraImageFile);
			// Covers a null field, when no capture file was ever created, and a file that was
			// removed before the result arrived.
			if (cameraImageFile == null || !cameraImageFile.exists()) {
				XToast.show(this, "文件不存在");
				return;
			}
			imageRefresh(cameraImageFile.getAbsolutePath());
			break;
		}
	}

	/**
	 * The three imageRefresh overloads are chosen by argument type: a list or a single path adds
	 * images, and an int position removes one. Each one then tells the grid to redraw.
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

}
