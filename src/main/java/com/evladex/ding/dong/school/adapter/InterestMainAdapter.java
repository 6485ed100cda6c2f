/*
 * Shows Shop entries in two layouts: the first three positions use a large row with logo, title,
 * phone and address, and every later position uses a small row with only logo and title. Logos
 * load through the shared universal ImageLoader with the app-wide options. The list is set through
 * setList and counts as empty until then. Each call inflates a new row and ignores convertView, so
 * a large row is never handed to a small position.
 */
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
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InterestMainAdapter extends BaseAdapter {
	private List<Shop> list;
	private LayoutInflater inflater;
	public InterestMainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setList(List<Shop> list) {
		this.list = list;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Shop shop = list.get(position);
		View v = null;
		// Positions 0, 1 and 2 take the large layout and position 3 onward the small one; with
		// only two shops, both rows are large.
		if(position<3){
			v = inflater.inflate(R.layout.item_interest_main_big, null);
			ImageView headIv = (ImageView) v.findViewById(R.id.imageView1);
			TextView titleTv = (TextView) v.findViewById(R.id.textView1);
			TextView phoneTv = (TextView) v.findViewById(R.id.rolename);
			TextView addressTv = (TextView) v.findViewById(R.id.textView3);
			// displayImage fills headIv from the logo URL using the options from App.
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage(shop.getLogo(), headIv,
					App.getImageLoadOptions());
			// 名称
			titleTv.setText(shop.getTitle());
			addressTv.setText(shop.getAddr());
			phoneTv.setText(shop.getPhone());
		}else{//小项目
			v = inflater.inflate(R.layout.item_interest_main_small, null);
			ImageView headIv = (ImageView) v.findViewById(R.id.imageView1);
			TextView titleTv = (TextView) v.findViewById(R.id.textView1);
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage(shop.getLogo(), headIv,
					App.getImageLoadOptions());
			// 名称
			titleTv.setText(shop.getTitle());
		}
		
		return v;
	}

}
