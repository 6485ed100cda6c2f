/*
 * Shows a grid of the jpg, jpeg and png files in one folder under external storage and seeds the
 * adapter's shared selection with the configured paths. On submit it returns the selection if it
 * is within maxSize. Colors from the config are applied to the status bar, the title bar and the
 * title texts.
 */
package com.evladex.ding.dong.school.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseActivity;
import com.evladex.ding.dong.school.adapter.ImageMultiSelectAdapter;
import com.evladex.ding.dong.school.utils.general.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片选择器：列出外部存储上config.filePath文件夹中的图片，多选后返回路径列表
 */
public class ImageSelectorActivity extends BaseActivity {
	private ImageConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		config = (ImageConfig) getIntent().getSerializableExtra("config");
		// filePath is appended as-is to the storage root path, so it needs a leading slash:
		// "/DCIM" gives root + "/DCIM", while "DCIM" would be glued onto the root's last folder
		// name.
		File dir = new File(Environment.getExternalStorageDirectory() + config.filePath);
		List<String> names = new ArrayList<String>();
		// list() returns null when the folder is missing or unreadable; the grid then stays empty.
		String[] files = dir.list();
		if (files != null) {
			Arrays.sort(files);
			for (String name : files) {
				// Matches the whole name case-insensitively, so "A.JPG" passes but "a.jpg.txt"
				// does not.
				if (name.toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
					names.add(name);
				}
			}
		}
		ImageMultiSelectAdapter adapter = new ImageMultiSelectAdapter(this, names, R.layout.item_image_select,
				dir.getAbsolutePath());
		// mSelectedImage is static on the adapter and shared across instances; the configured
		// paths are added to whatever it already holds.
		ImageMultiSelectAdapter.mSelectedImage.addAll(config.pathList);
		((GridView) findViewById(R.id.gridView)).setAdapter(adapter);
		getWindow().setStatusBarColor(config.steepToolBarColor);
		findViewById(R.id.titleLayout).setBackgroundColor(config.titleBgColor);
		((TextView) findViewById(R.id.titleTv)).setTextColor(config.titleTextColor);
		((TextView) findViewById(R.id.submitTv)).setTextColor(config.titleSubmitTextColor);
		findViewById(R.id.submitTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>(ImageMultiSelectAdapter.mSelectedImage);
				// The limit is checked only on submit, so more than maxSize can be ticked in the
				// grid; with maxSize 9, ten picks show a toast and keep the screen open.
				if (result.size() > config.maxSize) {
					XToast.show(context, "最多选择" + config.maxSize + "张图片");
					return;
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
				finish();
			}
		});
		// Finishing without setResult leaves the caller with RESULT_CANCELED and no path list.
		findViewById(R.id.leftIV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
