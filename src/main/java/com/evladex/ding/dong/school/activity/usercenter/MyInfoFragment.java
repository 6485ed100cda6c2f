/*
 * Shows the current child's contacts in a plain ListView. onCreateView sets up an ArrayAdapter and
 * picks the default child, or else the first child. initData fetches that child's contacts and
 * replaces the adapter contents with one "relation  name  phone" line per contact. With no child,
 * a toast is shown and the list stays empty.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.usercenter.ChildContact;
import com.evladex.ding.dong.school.entry.usercenter.ChildContactResult;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * 亲友信息：当前孩子(默认孩子，没有时为第一个)的联系人
 */
public class MyInfoFragment extends BaseFragment {
	private ArrayAdapter<String> adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_relatives, null);
		// Each row inflates item_role and puts the text into its nameTv.
		adapter = new ArrayAdapter<String>(context, R.layout.item_role, R.id.nameTv);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		Children child = App.user.getDefaultChild();
		// A null or empty children list leaves child null, which leads to the toast.
		if (child == null && App.user.getChildren() != null && App.user.getChildren().size() > 0) {
			child = App.user.getChildren().get(0);
		}
		if (child == null) {
			XToast.show(context, "当前用户名下无孩子信息，请检查角色");
		} else {
			initData(child);
		}
		return view;
	}

	private void initData(Children child) {
		ApiService.getChildContact(context, child.getSid(), new XHttpResponse(context, "获取亲友信息") {
			@Override
			public void onServiceSuccess(String response) {
				// Clearing first keeps a repeated load from appending duplicates; ArrayAdapter.add
				// notifies the list by default.
				adapter.clear();
				// Fields are separated by two spaces; for example, "A", "B" and "C" give "A  B
				// C".
				for (ChildContact c : GsonUtils.fromJson(response, ChildContactResult.class).getData()) {
					adapter.add(c.getRelation() + "  " + c.getName() + "  " + c.getPhone());
				}
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
}
