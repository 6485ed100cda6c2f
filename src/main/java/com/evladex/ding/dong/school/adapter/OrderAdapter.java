/*
 * Shows the user's orders, one per row, from an Order list given to setList, filling in shop name,
 * state text, the first good and the total. It routes the row's four buttons to an
 * OrderAdapterInterface given to setListener. Both are held by reference and read each time
 * getView draws a row, and each button click passes that row's Order back to the listener.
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
import com.evladex.ding.dong.school.entry.usercenter.Order;
import com.evladex.ding.dong.school.entry.usercenter.OrderGood;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单：每行显示第一件商品，按订单状态给出按钮：待付款可付款、取消，已付款可签收、评价
 */
public class OrderAdapter extends BaseAdapter {
	public interface OrderAdapterInterface {
		void orderSign(Order order);

		void orderDelete(Order order);

		void orderPay(Order order);

		void orderCommnet(Order order);
	}

	private List<Order> list;
	private LayoutInflater inflater;
	/**
	 * Must be set before any button is clicked, because the click handlers call it without
	 * checking for null.
	 */
	private OrderAdapterInterface listener;

	public OrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Order> list) {
		this.list = list;
	}

	public void setListener(OrderAdapterInterface listener) {
		this.listener = listener;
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
		convertView = inflater.inflate(R.layout.item_order, null);
		final Order order = list.get(position);
		// Each order needs at least one good: only the first is shown, and an empty goods list
		// makes get(0) throw.
		OrderGood good = order.getGoods().get(0);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(order.getShopname());
		((TextView) convertView.findViewById(R.id.stateTv)).setText(order.getStatedesp());
		// The unit price below is formatted with "##0.00", so 12.5 with num 2 reads "￥12.50 x2",
		// while the total is appended as returned, without that formatting.
		ImageLoader.getInstance().displayImage(good.getLogo(), (ImageView) convertView.findViewById(R.id.imageView1),
				App.getImageLoadOptions());
		((TextView) convertView.findViewById(R.id.titleTv)).setText(good.getTitle());
		((TextView) convertView.findViewById(R.id.priceTv)).setText("￥" + new DecimalFormat("##0.00").format(good.getCurprice()) + " x" + good.getNum());
		((TextView) convertView.findViewById(R.id.totalPriceTv)).setText("合计:￥" + order.getTotalprice());
		// State 0 shows pay and cancel, and state 1 shows sign and comment; any other state, such
		// as 2, hides all four buttons, though each one still gets its listener.
		button(convertView, R.id.payBtn, order.getState() == 0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.orderPay(order);
			}
		});
		button(convertView, R.id.cancelBtn, order.getState() == 0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.orderDelete(order);
			}
		});
		button(convertView, R.id.signBtn, order.getState() == 1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.orderSign(order);
			}
		});
		button(convertView, R.id.commentBtn, order.getState() == 1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.orderCommnet(order);
			}
		});
		return convertView;
	}

	private View button(View row, int id, boolean shown) {
		View v = row.findViewById(id);
		v.setVisibility(shown ? View.VISIBLE : View.GONE);
		return v;
	}
}
