/*
 * Shows goods in item_good rows with logo, title, current price and sales count. The logo is
 * loaded by the shared ImageLoader with App's display options, and no list is given at
 * construction.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.interest.Good;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 商品列表：图片、名称、现价、销量
 */
public class SearchResultAdapter extends CommonAdapter<Good> {

	public SearchResultAdapter(Context context) {
		super(context, null, R.layout.item_good);
	}

	@Override
	public void convert(ImageViewHolder helper, Good item) {
		// The price below uses "##0.00", so 9.9 shows as "￥9.90" and 0.5 as "￥0.50", because the
		// zero before the point is required.
		ImageLoader.getInstance().displayImage(item.getLogo(), (ImageView) helper.getView(R.id.imageView1),
				App.getImageLoadOptions());
		((TextView) helper.getView(R.id.titleTv)).setText(item.getTitle());
		((TextView) helper.getView(R.id.priceTv)).setText("￥" + new DecimalFormat("##0.00").format(item.getCurprice()));
		((TextView) helper.getView(R.id.saleTv)).setText("销量 " + item.getSales());
	}
}
