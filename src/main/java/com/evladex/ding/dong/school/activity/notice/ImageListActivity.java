/*
 * Lets the user pick one image file from a fixed folder. images() lists the folder's jpg, jpeg and
 * png names in sorted order, a grid adapter shows them, and a tap returns the folder path plus the
 * name as "multiImagePath" with RESULT_OK. dir() and images() are overridable and are reused by
 * the multi-select subclass.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseActivity;
import com.evladex.ding.dong.school.adapter.ImageSingleSelectAdapter;
import com.evladex.ding.dong.school.utils.general.XContants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择一张图片：列出XContants.IMAGEPATH中的图片，点一张即返回其路径(multiImagePath)
 */
public class ImageListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		// The submit button is hidden because a single tap already finishes with the choice.
		findViewById(R.id.submitTv).setVisibility(View.GONE);
		findViewById(R.id.leftIV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> names = images();
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new ImageSingleSelectAdapter(this, names, R.layout.item_image_select, dir()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is joined back onto dir(); for example, dir "/d" and name "a.png" give
				// "/d/a.png".
				setResult(RESULT_OK, new Intent().putExtra("multiImagePath", dir() + "/" + names.get(position)));
				finish();
			}
		});
	}

	/** 图片所在的文件夹 */
	protected String dir() {
		return new File(XContants.IMAGEPATH).getAbsolutePath();
	}

	/** 文件夹中图片的文件名 */
	protected List<String> images() {
		List<String> names = new ArrayList<String>();
		// list() returns null when the folder is missing or unreadable, and the null check turns
		// that into an empty list.
		String[] files = new File(dir()).list();
		if (files != null) {
			// Plain String order, so uppercase names sort before lowercase ones.
			Arrays.sort(files);
			for (String name : files) {
				// The name is lowercased first so "A.JPG" matches; matches() needs the whole name
				// to fit, so "a.png.bak" is skipped.
				if (name.toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
					names.add(name);
				}
			}
		}
		return names;
	}
}
