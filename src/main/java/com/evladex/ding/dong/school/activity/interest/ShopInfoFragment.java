/*
 * Reads a Shop from the fragment arguments and binds its logo, title, phone and address into an
 * inflated view.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商家信息：名称、电话、地址，取自参数"shop"
 */
public class ShopInfoFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Callers must supply a Serializable Shop under "shop"; the binding below dereferences it
		// without a check.
		Shop shop = (Shop) getArguments().getSerializable("shop");
		// Inflated with a null parent, so the XML root's layout params are not applied; the
		// fragment manager attaches the view.
		View view = inflater.inflate(R.layout.fragment_shop_info, null);
		// The logo loads asynchronously, and phone and address get fixed label prefixes.
		ImageLoader.getInstance().displayImage(shop.getLogo(), (ImageView) view.findViewById(R.id.imageView1),
				App.getImageLoadOptions());
		((TextView) view.findViewById(R.id.nameTv)).setText(shop.getTitle());
		((TextView) view.findViewById(R.id.phoneTv)).setText("电话:" + shop.getPhone());
		((TextView) view.findViewById(R.id.addressTv)).setText("地址:" + shop.getAddr());
		return view;
	}
}
