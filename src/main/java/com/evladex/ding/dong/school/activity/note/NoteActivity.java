/*
 * Shows the user's notes in a pull-to-refresh XListView and opens the detail screen for a tapped
 * row, passing that note's mid. getData fetches the whole list and replaces the adapter contents.
 * It runs on create, on every pull-to-refresh, and when the compose screen returns RESULT_OK. Only
 * parents get the "+" button, which opens the compose screen for a result.
 */
package com.evladex.ding.dong.school.activity.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.NoteAdapter;
import com.evladex.ding.dong.school.entry.Note;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.NoteResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小纸条
 */
public class NoteActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	/**
	 * Request code that onActivityResult matches to reload the list after a note has been sent.
	 */
	private static final int request_write_note = 106;
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTv;
	@ViewInject(R.id.listview)
	private XListView mListView;
	private NoteAdapter adapter;

	/**
	 * Both counters start at 1 and nothing in this class changes them, so the check in getData is
	 * true on every successful load and turns off pull-to-load.
	 */
	private int mTotalCount = 1;
	private int mCurrentPager = 1;
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	//右上角“+”
	@OnClick(R.id.rightTV)
	public void writeNote(View v){
		Intent intent = new Intent(context, WriteNoteActivity.class);
		startActivityForResult(intent, request_write_note);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		titleTv.setText("小纸条");
		adapter = new NoteAdapter(context, new ArrayList<Note>());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Other roles get INVISIBLE rather than GONE, so the title bar keeps the button's space.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText(" + ");
			rightTv.setTextSize(40);
		} else {
			rightTv.setVisibility(View.INVISIBLE);
		}
		getData();
	}

	private void getData() {
		ApiService.noteList(context, new XHttpResponse(context, "小纸条") {
			@Override
			public void onServiceSuccess(String response) {
				NoteResult result = GsonUtils.fromJson(response, NoteResult.class);
				List<Note> list = result.getData();
				// Replaces the list instead of appending, so a refresh shows exactly the latest
				// response.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// Both indicators are stopped because either a pull-to-refresh or a load-more
				// gesture may have started this request.
				mListView.stopRefresh();
				mListView.setRefreshTime("刚刚");
				mListView.stopLoadMore();
				if (mCurrentPager==mTotalCount) {
					mListView.setPullLoadEnable(false);
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				XToast.show(context, error);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position != 0) {
			// The XListView header takes position 0, so the data index is one less; for example,
			// position 3 reads note index 2.
			int index = position - 1;
			Note note = adapter.getList().get(index);
			Intent intent = new Intent(context, NoteDetailActivity.class);
			intent.putExtra("mid", note.getMid());	
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only on RESULT_OK, which the compose screen sets after a successful send.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_write_note:
				getData();
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
	}
}
