/*
 * Fills a grid with images from one folder, first resetting each cell to a placeholder and an
 * unselected marker, then loading the file at the folder path joined to the item's name. It keeps
 * no selection and attaches no click handler, and it clears any color filter left on a recycled
 * image view.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;

import java.util.List;

public class ImageSingleSelectAdapter extends CommonAdapter<String> {
	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	public ImageSingleSelectAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(final ImageViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByLocalPath(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);

		mImageView.setColorFilter(null);

	}
}
