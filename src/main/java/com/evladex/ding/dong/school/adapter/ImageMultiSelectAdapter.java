/*
 * Fills a grid with images from one folder, each item being a file name joined to the folder path,
 * and lets the user toggle each image in or out of a selection. The selection lives in the static
 * mSelectedImage list of full paths, shared by all instances and cleared by each constructor, so
 * creating a new adapter drops earlier picks. convert first resets a cell to its unselected look,
 * then reapplies the selected look if the path is already in the list, so recycled cells show the
 * right state.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageMultiSelectAdapter extends CommonAdapter<String>
{

	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static ArrayList<String> mSelectedImage = new ArrayList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;


	public ImageMultiSelectAdapter(Context context, List<String> mDatas, int itemLayoutId,
								   String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;

		// Every new adapter starts with an empty shared selection, even while another instance
		// still shows cells.
		mSelectedImage.clear();
	}


	@Override
	public void convert(final ImageViewHolder helper, final String item)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		//设置图片
		helper.setImageByLocalPath(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(
				R.id.id_item_select);

		// The selection marker is made visible in every cell by this adapter.
		mSelect.setVisibility(View.VISIBLE);

		// Removes any filter left on a recycled view; the check at the end may set it again.
		mImageView.setColorFilter(null);
		//设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					// Stored entries and lookups use the same folder-plus-name path, so a folder
					// "dir" and an item "a.jpg" both give "dir/a.jpg".
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				{
					// 未选择该图片
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}

			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			// Applies the same marker and filter that a selecting click would.
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
}
