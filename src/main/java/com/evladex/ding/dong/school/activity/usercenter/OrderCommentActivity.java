/*
 * Lets the user write a comment on an order passed in as the "order" extra, then submits it to the
 * server. onCreate reads the order before setContentView and initView. initView shows the logo and
 * title of the order's first good. submit sends the order id, a fixed score and the typed text,
 * and closes the screen only on success.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.usercenter.Order;
import com.evladex.ding.dong.school.entry.usercenter.OrderGood;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderCommentActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.imageView1)
	private ImageView headIv;
	@ViewInject(R.id.textView1)
	private TextView nameTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	/**
	 * This comes from the launching intent. Both initView and submit dereference it, so the screen
	 * must be started with an "order" extra.
	 */
	private Order order;

	@OnClick(2131427410)
	public void back(View view) {
		finish();
	}

	@OnClick(2131427505)
	public void submit(View view) {
		String content = contentEt.getText().toString();
		// Empty text is rejected with a toast before any request is made. Length is checked
		// without trimming, so text of only spaces passes.
		if (content.length() == 0) {
			XToast.show(context, "请填写评论");
			return;
		}
		// TODO 封装评分组件
		String score = "5";

		ApiService.submitInterestGoodCommentAdd(context, order.getOrderid(),score, content, new XHttpResponse(context, "订单评论") {
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(OrderCommentActivity.this.context, "提交评论成功");
				// Because the screen finishes only on success, the typed text stays on screen
				// after a failed submit and can be sent again.
				OrderCommentActivity.this.finish();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(OrderCommentActivity.this.context, "提交评论失败");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		order = (Order) getIntent().getSerializableExtra("order");

		setContentView(R.layout.activity_order_comment);

		initView();
	}

	private void initView() {
		titleTv.setText("订单评价");

		List<OrderGood> goods = order.getGoods();
		// For an order without goods only the title is set, and the image and name views keep
		// their layout defaults.
		if (goods == null || goods.size() == 0) {
			return;
		}

		// Only the first good is shown, even for orders with several.
		OrderGood good = goods.get(0);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(good.getLogo(), headIv,
				App.getImageLoadOptions());
		nameTv.setText(good.getTitle());
	}
}
