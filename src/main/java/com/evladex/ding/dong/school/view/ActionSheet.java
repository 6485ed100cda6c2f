package com.evladex.ding.dong.school.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的选项菜单：若干选项按钮加一个取消按钮
 */
public class ActionSheet {
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private final Dialog dialog;
	private boolean cancel = true;

	private ActionSheet(final Builder b) {
		dialog = new Dialog(b.context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(b.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < b.others.length; i++) {
			final int index = i;
			layout.addView(button(b.others[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel = false;
					dialog.dismiss();
					if (b.listener != null) {
						b.listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			}));
		}
		layout.addView(button(b.cancelTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(b.cancelableOnTouchOutside);
		dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(android.content.DialogInterface d) {
				if (b.listener != null) {
					b.listener.onDismiss(ActionSheet.this, cancel);
				}
			}
		});
	}

	private Button button(String title, View.OnClickListener l) {
		Button button = new Button(dialog.getContext());
		button.setText(title);
		button.setOnClickListener(l);
		return button;
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public static class Builder {
		private final Context context;
		private String cancelTitle = "取消";
		private String[] others = {};
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			others = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet(this);
			sheet.dialog.show();
			return sheet;
		}
	}
}
