/*
 * Shows the list of shared files fetched from the server and opens a detail screen for the tapped
 * entry. onCreate attaches an adapter that starts empty and shows the teacher prompt only for the
 * teacher role. It then calls getData, whose success callback parses the reply and swaps the
 * adapter's list. onItemClick looks up the ShareFile at the tapped position in that same list and
 * passes it to ShareDetailActivity. Tapping the teacher prompt copies the text shown in filewebTv
 * to the clipboard.
 */
package com.evladex.ding.dong.school.activity.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.ShareAdapter;
import com.evladex.ding.dong.school.entry.ShareFile;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.ShareListResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享文件
 * 
 */
public class ShareActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.recordItem)
	private View recordItem;

	@ViewInject(R.id.rightTV)
	private TextView rightTv;

	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.filewebTv)
	private TextView filewebTv;

	@ViewInject(R.id.teacherPromptView)
	private View teacherPromptView;

	/**
	 * Created in onCreate with an empty list; getData replaces its list and onItemClick reads rows
	 * back from it by position.
	 */
	private ShareAdapter adapter;

	/**
	 * 回退
	 * 
	 * @param v
	 */
	@OnClick(R.id.backBtn)
	public void back(View v) {
		finish();
	}

	/**
	 * 老师提示文字点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.teacherPromptView)
	public void teacherPromptViewClick(View v) {
		// 得到剪贴板管理器
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies whatever filewebTv currently displays, as plain text.
		clip.setText(filewebTv.getText().toString()); // 复制
		XToast.show(context, "已经复制到系统剪贴板");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		titleTv.setText("共享文件");
		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
		// The list starts empty so the ListView has an adapter before the network reply arrives.
		adapter = new ShareAdapter(context, new ArrayList<ShareFile>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		// App.user is the user stored by LoginActivity.gotoMain; it must be set before this screen
		// opens, or this call throws.
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			teacherPromptView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still keeps the prompt's space in the layout, unlike GONE.
			teacherPromptView.setVisibility(View.INVISIBLE);
		}

		getData();
	}

	private void getData() {
		ApiService.shareList(context, new XHttpResponse(context, "分享列表") {
			@Override
			public void onServiceSuccess(String response) {

				// The parsed data list is handed to the adapter as is, and notifyDataSetChanged
				// redraws the rows.
				ShareListResult result = GsonUtils.fromJson(response,
						ShareListResult.class);
				List<ShareFile> data = result.getData();
				adapter.setList(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String retinfo) {
				XToast.show(context, retinfo);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the list set in getData, so each row maps to its own ShareFile.
		ShareFile sf = adapter.getList().get(position);
		Intent intent = new Intent(context, ShareDetailActivity.class);
		// ShareDetailActivity reads this back with getSerializableExtra under the same "sharefile"
		// key.
		intent.putExtra("sharefile", sf);
		startActivity(intent);
	}
}
