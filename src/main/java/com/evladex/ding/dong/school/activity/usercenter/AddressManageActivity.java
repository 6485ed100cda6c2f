/*
 * Lets the user return a saved delivery address to the calling screen, add a new address, or make
 * a saved one the default, using a list filled from the address-list request. A new address needs
 * a province, city and district chosen in that order. Each level's request runs only once the
 * level above has an id, and each dialog pick clears the ids and labels of the levels below it.
 * The ids pid, cid and did are shared by the click handlers, the pick dialogs and the submit step,
 * which checks them before sending. Tapping a row returns that Address as the result and closes
 * the screen.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.AddressAdapter;
import com.evladex.ding.dong.school.adapter.AddressAdapter.AddressListener;
import com.evladex.ding.dong.school.adapter.PCDAdapter;
import com.evladex.ding.dong.school.adapter.PCDCityAdapter;
import com.evladex.ding.dong.school.adapter.PCDDistrictAdapter;
import com.evladex.ding.dong.school.entry.usercenter.Address;
import com.evladex.ding.dong.school.entry.usercenter.AddressListResult;
import com.evladex.ding.dong.school.entry.usercenter.PCDCity;
import com.evladex.ding.dong.school.entry.usercenter.PCDCityListResult;
import com.evladex.ding.dong.school.entry.usercenter.PCDDistrict;
import com.evladex.ding.dong.school.entry.usercenter.PCDDistrictListResult;
import com.evladex.ding.dong.school.entry.usercenter.PCDProvince;
import com.evladex.ding.dong.school.entry.usercenter.PCDProvinceListResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.List;

/**
 * Serves as its own row-click listener and as the adapter's AddressListener, so both row taps and
 * default-address requests from the list are handled here.
 */
public class AddressManageActivity extends BaseAnnotationActivity implements
		OnItemClickListener, AddressListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.linkEt)
	private EditText linkEt;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@ViewInject(R.id.checkBox1)
	private CheckBox defaultAddressCB;
	@ViewInject(R.id.provinceTv)
	private TextView provinceTv;
	@ViewInject(R.id.cityTv)
	private TextView cityTv;
	@ViewInject(R.id.districtTv)
	private TextView districtTv;
	@ViewInject(R.id.addressEt)
	private EditText addressEt;

	/**
	 * Hold the object from the last pick at each level; submit reads only the id fields below.
	 */
	private PCDProvince province;
	private PCDCity city;
	private PCDDistrict district;

	/**
	 * Ids of the chosen province, city and district; null means not chosen yet. Changing a level
	 * clears every level below it, so a non-null cid always belongs to the current pid, and did to
	 * the current cid.
	 */
	private String pid;
	private String cid;
	private String did;

	private AddressAdapter addressAdapter;

	/**
	 * Replaced on each successful list load and handed to the adapter as well, so row positions in
	 * onItemClick match the rows shown.
	 */
	private List<Address> addressList;

	@OnClick(value = R.id.backLinear)
	public void back(View view) {
		finish();
	}

	@OnClick(value = R.id.sureBtn)
	public void sureBtn(View view) {

		// Checks run in field order and stop at the first gap, so each tap shows at most one
		// toast. Text is not trimmed, so a field holding only a space counts as filled.
		String link = linkEt.getText().toString();
		String phone = phoneEt.getText().toString();
		String address = addressEt.getText().toString();
		if (link.length() == 0) {
			XToast.show(context, "请填写联系人姓名");
		} else if (phone.length() == 0) {
			XToast.show(context, "请填写联系电话");
		} else if (address.length() == 0) {
			XToast.show(context, "请填写具体地址");
		} else if (pid == null) {
			XToast.show(context, "请选择省份");
		} else if (cid == null) {
			XToast.show(context, "请选择城市");
		} else if (did == null) {
			XToast.show(context, "请选择区域");
		} else {
			// The checkbox state is sent as the default flag. On success the list is reloaded so
			// the new entry, and any new default, appears. The form is then reset to placeholder
			// labels and null ids, so the next submit needs a fresh province, city and district
			// pick.
			ApiService.addressAdd(context, link, phone, pid, cid, did, address, defaultAddressCB.isChecked(),
					new XHttpResponse(context, "新增地址") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(AddressManageActivity.this.context, "新增收货地址成功");
							initAddressList();
							linkEt.setText("");
							phoneEt.setText("");
							addressEt.setText("");
							provinceTv.setText("省");
							cityTv.setText("市");
							districtTv.setText("区");
							pid = cid = did = null;
						}

						@Override
						public void onServiceFail(String error) {
							XToast.show(AddressManageActivity.this.context, "新增收货地址失败");
						}
					});
		}
	}

	@OnClick(value = R.id.provinceLinear)
	public void provinde(View view) {
		// The province list is requested again on every tap, not cached, and the parsed data goes
		// straight into the picker dialog.
		ApiService.getProvinceList(context, new XHttpResponse(context, "省") {

			@Override
			public void onServiceSuccess(String response) {
				PCDProvinceListResult result = GsonUtils.fromJson(response,
						PCDProvinceListResult.class);
				List<PCDProvince> provinceList = result.getData();
				XLog.logd("province list size " + provinceList.size());
				showProvinceDialog(provinceList);
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	@OnClick(value = R.id.cityLinear)
	public void city(View view) {
		// City lists are requested by province id, so the request is blocked until a province has
		// been picked.
		if (pid == null) {
			XToast.show(context, "请先选择省份");
		} else {
			ApiService.getCityList(context, pid, new XHttpResponse(context, "市") {

				@Override
				public void onServiceSuccess(String response) {
					PCDCityListResult result = GsonUtils.fromJson(response,
							PCDCityListResult.class);
					List<PCDCity> cityList = result.getData();
					XLog.logd("city list size " + cityList.size());
					showCityDialog(cityList);
				}

				@Override
				public void onServiceFail(String error) {

				}
			});
		}
	}

	@OnClick(value = R.id.districtLinear)
	public void district(View view) {
		// District lists are requested by city id, so a city must be picked first; cid is null
		// both before a pick and after a province change.
		if (cid == null) {
			XToast.show(context, "请先选择城市");
		} else {
			ApiService.getDistrictList(context, cid, new XHttpResponse(context,
					"区") {

				@Override
				public void onServiceSuccess(String response) {
					PCDDistrictListResult result = GsonUtils.fromJson(response,
							PCDDistrictListResult.class);
					List<PCDDistrict> districtList = result.getData();
					XLog.logd("district list size " + districtList.size());
					showDistrictDialog(districtList);
				}

				@Override
				public void onServiceFail(String error) {

				}
			});
		}
	}

	/**
	 * Builds a new dialog from the shared dialog_pcd layout on each call. A pick stores the
	 * province, shows its name and resets the city and district labels and ids, since the earlier
	 * choices belonged to another province.
	 */
	protected void showProvinceDialog(final List<PCDProvince> provinceList) {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);
		dialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.listView1);
		PCDAdapter adapter = new PCDAdapter(context, provinceList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				province = provinceList.get(position);
				pid = province.getPid();
				dialog.dismiss();
				provinceTv.setText(province.getPname());
				cityTv.setText("市");
				districtTv.setText("区");

				cid = null;
				did = null;
			}
		});

		// Sizes the dialog to 80% of the screen width and 70% of its height. On a 1080 by 1920
		// display that gives 864 by 1344 pixels, with the int cast dropping any fraction.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Uses the same layout and sizing as the province dialog. A pick sets the city and clears only
	 * the district, leaving the province choice in place.
	 */
	protected void showCityDialog(final List<PCDCity> cityList) {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);
		dialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.listView1);
		PCDCityAdapter adapter = new PCDCityAdapter(context, cityList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				city = cityList.get(position);
				cid = city.getCid();
				dialog.dismiss();
				cityTv.setText(city.getCname());
				districtTv.setText("区");
				did = null;
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * A district pick sets only did and its label, since no level below depends on it.
	 */
	protected void showDistrictDialog(final List<PCDDistrict> districtList) {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pcd, null);
		dialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.listView1);
		PCDDistrictAdapter adapter = new PCDDistrictAdapter(context,
				districtList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				district = districtList.get(position);
				did = district.getDid();
				dialog.dismiss();
				districtTv.setText(district.getDname());

			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = dialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		titleTv.setText("管理收货地址");

		// The adapter reports default-address taps back through setDefaultAddress. Its rows are
		// filled later, when initAddressList succeeds.
		addressAdapter = new AddressAdapter(this);
		addressAdapter.setListener(this);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(this);

		initData();
	}

	private void initData() {
		initAddressList();
	}

	/**
	 * Reloads the saved addresses from the server and puts the same list into both addressList and
	 * the adapter. Runs on start, after an address is added and after the default changes.
	 */
	private void initAddressList() {
		ApiService.getAddressList(context, new XHttpResponse(context,
				"获取收货地址列表") {

			@Override
			public void onServiceSuccess(String response) {
				AddressListResult result = GsonUtils.fromJson(response,
						AddressListResult.class);

				addressList = result.getData();
				XLog.logd("address list " + addressList.size());
				addressAdapter.setList(addressList);
				addressAdapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	/**
	 * Returns the tapped address to the caller under the extra key "address" with RESULT_OK.
	 * Passing an Address to putExtra requires it to be Parcelable or Serializable.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Address address = addressList.get(position);
		Intent data = new Intent();
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The adapter calls this with the id of the row to make the default. On success the list is
	 * reloaded so the new default shows. On failure the error string given to onServiceFail is
	 * shown unchanged.
	 */
	@Override
	public void setDefaultAddress(String addressId) {
		ApiService.addressSetDefault(context, addressId, new XHttpResponse(this,
				"设置默认地址") {

			@Override
			public void onServiceSuccess(String response) {
				XToast.show(AddressManageActivity.this.context, "设置默认地址成功");
				initAddressList();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(AddressManageActivity.this.context, error);
			}
		});
	}
}
