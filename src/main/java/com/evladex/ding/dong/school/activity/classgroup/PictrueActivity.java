/*
 * Full-screen image viewer. A ViewPager adapter builds one ImageView per URL from the "array"
 * extra, loads it through ImageLoader, and closes the screen on tap; the pager then jumps to the
 * "position" extra.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏看图：显示extra "array"中的图片，从"position"开始，左右滑动切换，点击图片返回
 */
public class PictrueActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictrue);
		final ArrayList<String> images = getIntent().getStringArrayListExtra("array");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing "array" extra gives zero pages instead of a crash here.
				return images == null ? 0 : images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView itself, so identity is the matching test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PictrueActivity.this);
				ImageLoader.getInstance().displayImage(images.get(position), iv, App.getImageLoadOptions());
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view must be added to the container before it is returned; destroyItem later
				// removes this same object.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the page exists; ViewPager clamps an out-of-range index, and
		// the default is 0.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
