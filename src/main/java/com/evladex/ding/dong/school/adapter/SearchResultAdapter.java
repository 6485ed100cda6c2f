package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.interest.Good;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表：图片、名称、现价、销量
 */
public class SearchResultAdapter extends BaseAdapter {
	private List<Good> list;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Good> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_good, null);
		Good good = list.get(position);
		ImageLoader.getInstance().displayImage(good.getLogo(), (ImageView) convertView.findViewById(R.id.imageView1),
				App.getImageLoadOptions());
		((TextView) convertView.findViewById(R.id.titleTv)).setText(good.getTitle());
		((TextView) convertView.findViewById(R.id.priceTv)).setText("￥" + new DecimalFormat("##0.00").format(good.getCurprice()));
		((TextView) convertView.findViewById(R.id.saleTv)).setText("销量 " + good.getSales());
		return convertView;
	}
}
