/*
 * Multi-select variant that reuses the parent's layout, folder and listing. It replaces the
 * tap-to-return listener and the adapter, and shows a submit button that returns the selected
 * paths.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.adapter.ImageMultiSelectAdapter;

import java.util.ArrayList;

/**
 * 选择多张图片：点图片选中或取消，"完成"返回所选路径的列表(multiImagePath)
 */
public class ImageMultiListActivity extends ImageListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		// Clears the parent's listener so a tap no longer finishes with a single path.
		gridView.setOnItemClickListener(null);
		gridView.setAdapter(new ImageMultiSelectAdapter(this, images(), R.layout.item_image_select, dir()));
		View submitTv = findViewById(R.id.submitTv);
		submitTv.setVisibility(View.VISIBLE);
		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("multiImagePath",
						new ArrayList<String>(ImageMultiSelectAdapter.mSelectedImage)));
				finish();
			}
		});
	}
}
