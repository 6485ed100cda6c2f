/*
 * Hosts the four bottom tabs of the main screen as fragments. Each fragment is created the first
 * time its tab is chosen, kept under the tag "0" to "3", and then shown or hidden inside
 * R.id.main_content. At start it also fetches an ad record and downloads its image on a worker
 * thread to a fixed file, remembering which ad id is stored, and checks the app version to start
 * an update. HomeFragment calls back through RoleListener to open the page tab at a given page or
 * to pass on a role change. A tap outside the current tab's selection panels hides them, and Back
 * must be pressed twice within two seconds to quit.
 */
package com.evladex.ding.dong.school.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.ContactFragment;
import com.evladex.ding.dong.school.activity.fragment.HomeFragment;
import com.evladex.ding.dong.school.activity.fragment.InterestFragment;
import com.evladex.ding.dong.school.activity.fragment.PageFragment;
import com.evladex.ding.dong.school.entry.AdvMsg;
import com.evladex.ding.dong.school.entry.AdvMsgData;
import com.evladex.ding.dong.school.entry.AppVersion;
import com.evladex.ding.dong.school.entry.LoadAdvMsgBean;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.VersionResult;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XSystemUtils;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.utils.update.UpdateService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主界面
 */
public class MainActivity extends BaseAnnotationActivity implements
		View.OnClickListener, HomeFragment.RoleListener {
	/**
	 * Tabs 0 and 1 use the views without a suffix and tabs 2 and 3 the views ending in 2. Each tab
	 * has a container that takes the click, an icon and a label, and setTabSelection and
	 * clearSelection recolour them.
	 */
	@ViewInject(R.id.tab_chengxin)
	private View tab_chengxin;
	@ViewInject(R.id.tab_chengxin_img)
	private ImageView tab_chengxin_img;
	@ViewInject(R.id.tab_chengxin_text)
	private TextView tab_chengxin_text;
	@ViewInject(R.id.tab_chengxin2)
	private View tab_chengxin2;
	@ViewInject(R.id.tab_chengxin_img2)
	private ImageView tab_chengxin_img2;
	@ViewInject(R.id.tab_chengxin_text2)
	private TextView tab_chengxin_text2;
	@ViewInject(R.id.tab_mingpian)
	private View tab_mingpian;
	@ViewInject(R.id.tab_mingpian_img)
	private ImageView tab_mingpian_img;
	@ViewInject(R.id.tab_mingpian_text)
	private TextView tab_mingpian_text;
	@ViewInject(R.id.tab_mingpian2)
	private View tab_mingpian2;
	@ViewInject(R.id.tab_mingpian_img2)
	private ImageView tab_mingpian_img2;
	@ViewInject(R.id.tab_mingpian_text2)
	private TextView tab_mingpian_text2;
	
	/**
	 * The tab shown now, 0 to 3. It is also the tag that hideView and isShouldHideView use to look
	 * up the current fragment.
	 */
	private int index;
	/**
	 * Each fragment stays null until its tab is first shown or it is found again by tag after a
	 * recreation. hideFragments and onChangeRole skip the null ones.
	 */
	private HomeFragment homeFragment;
	private PageFragment pageFragment;
	private ContactFragment contactFragment;
	private InterestFragment interestFragment;
	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// sp is static and is set here before any request starts, because both the ad callback and
		// the static SavaImage write through it.
		sp = getSharedPreferences("DDGuide",MODE_PRIVATE);
		getAdvPicMsg();
		fragmentManager = getSupportFragmentManager();
		// After a recreation (e.g. a rotation) the tabs come back under their tags: they are used,
		// not added a second time.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("0");
		if (homeFragment != null) {
			homeFragment.setRoleListener(this);
		}
		pageFragment = (PageFragment) fragmentManager.findFragmentByTag("1");
		contactFragment = (ContactFragment) fragmentManager.findFragmentByTag("2");
		interestFragment = (InterestFragment) fragmentManager.findFragmentByTag("3");
		initViewListener();
		// The screen always opens on the home tab, even after a recreation.
		index = 0;
		setTabSelection(index);
		versionCheck();
	}
    /**
     * Set only by SavaImage once the file is written. idNow is also saved in sp under "idNow", so
     * a later start can tell that this ad is already on disk.
     */
    private static String idNow = null;
    private static String actimgNow = null;
    private static String actcodeNow = null;
    private static SharedPreferences sp;
	/**
	 * Stores the ad's actcode under "is_advurl_show" on every parsed reply, and starts the image
	 * download only when the ad id differs from the one saved under "idNow". For example, with "7"
	 * saved, a reply with id "7" downloads nothing, while a reply with id "8" downloads, and "8"
	 * is saved once the file is written.
	 */
	private void getAdvPicMsg() {
		ApiService.getLoadAdv(context, new XHttpResponse(context, "广告页加载") {
			@Override
			public void onServiceSuccess(String response) {
				LoadAdvMsgBean result = GsonUtils.fromJson(response, LoadAdvMsgBean.class);
				// Only a reply that does not parse sets "is_advpage_show" to true; the branch that
				// has data never writes that key.
				if (result == null){
					sp.edit().putBoolean("is_advpage_show", true).commit();
				}else{
					AdvMsgData data = result.getData();
					// Only the first entry of ds is used; an empty list means no ad to fetch.
					if (data.getDs().isEmpty()) {
						return;
					}
					AdvMsg advMsg = data.getDs().get(0);
					//简单数据缓存
					final String id = advMsg.getActid();
					String actimg = advMsg.getActimg();
					String actcode = advMsg.getActcode();
					sp.edit().putString("is_advurl_show", actcode).commit();
					String stringId = sp.getString("idNow", "");
					if (!id.equals(stringId)) {
						initAdvImage(id,actimg,actcode);
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(MainActivity.this.context, error);
			}
		});
	}

	/**
	 * Runs the blocking HTTP download on a new thread, since network work is not allowed on the
	 * Android main thread. An IOException is only printed.
	 */
	private void initAdvImage(final String id,final String actimg,final String actcode) {
		new Thread() {
			@Override
			public void run() {
				synchronized (this) {
					try {
						getBitmap(id, actimg, actcode);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Only the four tab containers take clicks, and onClick maps their ids to tab indexes 0 to 3.
	 */
	private void initViewListener() {
		tab_chengxin.setOnClickListener(this);
		tab_mingpian.setOnClickListener(this);
		tab_chengxin2.setOnClickListener(this);
		tab_mingpian2.setOnClickListener(this);
	}

	/**
	 * Resets every tab's look, hides every existing fragment, then colours the chosen tab and
	 * either adds its fragment under the tag index+"" or shows it again. A fragment that is shown
	 * again gets resetData(true) when its getDepid differs from App.user.getCurDepid, and
	 * resetData(false) otherwise. The interest tab is shown without a reset. An index outside 0 to
	 * 3 leaves every tab grey and every fragment hidden.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		this.index = index;
		// Hiding all fragments and showing one in the same transaction leaves only the chosen
		// fragment visible after the commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (this.index) {
		case 0:
			tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img
					.setImageResource(R.drawable.home_b);
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				homeFragment.setRoleListener(this);
				// The tag is the tab index, which is how onCreate finds the fragment again and how
				// hideView finds the current one.
				transaction.add(R.id.main_content, homeFragment, this.index+"");
			} else if (homeFragment.getView() == null) {
				// Restored by a recreation, its view not made yet: it is built from the current user.
				transaction.show(homeFragment);
			} else {
				homeFragment.resetData(!TextUtils.equals(homeFragment.getDepid(), App.user.getCurDepid()));
				transaction.show(homeFragment);
			}
			break;

		case 1:
			tab_mingpian_img
					.setImageResource(R.drawable.ziyuan_b);
			tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));
			if (pageFragment == null) {
				pageFragment = new PageFragment();
				transaction.add(R.id.main_content, pageFragment, this.index+"");
			} else {
				pageFragment.resetData(!TextUtils.equals(pageFragment.getDepid(), App.user.getCurDepid()));
				transaction.show(pageFragment);
			}
			break;

		case 2:
			tab_chengxin_text2.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img2
					.setImageResource(R.drawable.tongxun_b);
			if (contactFragment == null) {
				contactFragment = new ContactFragment();
				transaction.add(R.id.main_content, contactFragment, this.index+"");
			}
			else {
				contactFragment.resetData(!TextUtils.equals(contactFragment.getDepid(), App.user.getCurDepid()));
				transaction.show(contactFragment);
			}
			break;

		case 3:
			tab_mingpian_img2.setImageResource(R.drawable.quan_b);
			tab_mingpian_text2.setTextColor(Color.parseColor("#00A6F0"));
			
			if (interestFragment == null) {
				interestFragment = new InterestFragment();
				transaction.add(R.id.main_content,
						interestFragment, this.index+"");
			}
			else{
				transaction.show(interestFragment);
			}
			break;
		}
		// commitAllowingStateLoss lets this run even after the state has been saved. A change made
		// then can be lost if the activity is rebuilt.
		transaction.commitAllowingStateLoss();
		// Run at once, so that a page fragment added here has its pager before setPage.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * Puts all four tabs back to the grey label and plain icon, so only the tab that
	 * setTabSelection then colours stands out.
	 */
	private void clearSelection() {
		tab_chengxin_img.setImageResource(R.drawable.home_a);
		tab_mingpian_img
				.setImageResource(R.drawable.ziyuan_a);
		tab_chengxin_text.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text.setTextColor(Color.parseColor("#999999"));
		
		tab_chengxin_img2.setImageResource(R.drawable.tongxun_a);
		tab_mingpian_img2.setImageResource(R.drawable.quan_a);
		tab_chengxin_text2.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text2.setTextColor(Color.parseColor("#999999"));
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (pageFragment != null) {
			transaction.hide(pageFragment);
		}
		if (contactFragment != null) {
			transaction.hide(contactFragment);
		}
		if (interestFragment != null) {
			transaction.hide(interestFragment);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chengxin:
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			setTabSelection(1);
			break;
		case R.id.tab_chengxin2:
			setTabSelection(2);
			break;
		case R.id.tab_mingpian2:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the page tab is refreshed on return. It gets a full reset when App.user.getCurDepid no
	 * longer matches the fragment's department; the other tabs are refreshed when they are chosen
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		switch (index) {
		case 1:
			pageFragment.resetData(!TextUtils.equals(pageFragment.getDepid(), App.user.getCurDepid()));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("xin", "main onActivityResult");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Failures, token errors and an answer that does not parse are ignored, so a failed check never
	 * blocks startup.
	 */
	private void versionCheck() {
		ApiService.appVersion(context, new XHttpResponse(context, "获取版本信息") {
			@Override
			public void onServiceSuccess(String response) {
				VersionResult result = GsonUtils.fromJson(response,
						VersionResult.class);
				if (result == null || result.getData() == null) {
					return;
				}
				AppVersion data = result.getData();
				// The server version is parsed as a float and cut to an int, so "3.7" counts as 3.
				// Only a value strictly larger than the client's version number starts an update.
				int webversion = (int) Float.parseFloat(data.getAppVer());// 服务器版本
				int version = XSystemUtils.getVersionNumber(MainActivity.this.context);// 获取客户端版本
				if (webversion > version) {
					updateVersion(data.getUrl());
				}
			};

			@Override
			public void onServiceFail(String error) {

			};

			@Override
			public void onServiceTokenError() {

			};
		});
	}

	/**
	 * Hands the url from the version answer to UpdateService, whose checkUpdate carries out the
	 * rest.
	 */
	protected void updateVersion(String url) {
		UpdateService updateService = new UpdateService(context, url);
		updateService.checkUpdate();
	}

	/**
	 * Called by HomeFragment when the role changes. Only the page and contact fragments that
	 * already exist are told; the interest tab is never told.
	 */
	@Override
	public void onChangeRole(Role role) {
		if (pageFragment != null){
			pageFragment.changeRole();
		}
		if (contactFragment != null) {
			contactFragment.changeRole();
		}
	}

	/**
	 * The three callbacks open the page tab at a fixed page: notice at 0, homework at 1 and leave
	 * at 2.
	 */
	@Override
	public void notice() {
		setTabSelection(1);
		pageFragment.setPage(0);
	}

	@Override
	public void leave() {
		setTabSelection(1);
		pageFragment.setPage(2);
	}

	@Override
	public void homework() {
		setTabSelection(1);
		pageFragment.setPage(1);
	}
    
    /**
     * Checks each ACTION_DOWN before the views receive it, and still passes the event on, so a tap
     * that closes a panel also reaches whatever was tapped. Only taps made while some view has
     * focus can hide anything, because isShouldHideView returns false for a null view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The interest tab (3) has no selection panels to hide.
            if (index != 3 && isShouldHideView(v, ev)) {
            	hideView(index);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

	/**
	 * Looks up the current tab's fragment by its tag and hides both selection panels and both
	 * imggIV and imgg1IV. The fragment's layout must contain all four ids.
	 */
	private void hideView(int index) {
		fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.leftSelLayout).setVisibility(View.GONE);
		fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.imggIV).setVisibility(View.GONE);
		fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.middleSelLayout).setVisibility(View.GONE);
		fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.imgg1IV).setVisibility(View.GONE);
	}

	/**
	 * Returns true when the tap lands outside every guarded area. On the home tab, the left and
	 * middle bars always count, and the left and middle selection panels count only while they are
	 * not GONE. On tabs 1 and 2, only the middle bar and the middle panel count, whatever their
	 * visibility. The bounds are strict, so a tap exactly on an edge counts as outside.
	 */
	private boolean isShouldHideView(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null) {
        	if (index==0) {
        		View leftSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.leftSelLayout);
        		View leftView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.leftLayout);
        		View middleSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.middleSelLayout);
        		View middleView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.middleLayout);
        		// Each area's box is its window position plus its width and height. For example, a
        		// panel at (0, 200) sized 300 by 400 spans x from 0 to 300 and y from 200 to 600.
        		int[] leftSelLocation = new int[2];
        		int[] leftLocation = new int[2];
        		int[] middleSelLocation = new int[2];
        		int[] middleLocation = new int[2];
				leftSelView.getLocationInWindow(leftSelLocation);
				leftView.getLocationInWindow(leftLocation);
				middleView.getLocationInWindow(middleLocation);
				middleSelView.getLocationInWindow(middleSelLocation);
                int l1left = leftSelLocation[0];
                int l1top = leftSelLocation[1];
                int l1bottom = l1top + leftSelView.getHeight();
                int l1right = l1left + leftSelView.getWidth();
                

                int l2left = leftLocation[0];
                int l2top = leftLocation[1];
                int l2bottom = l2top + leftView.getHeight();
                int l2right = l2left + leftView.getWidth();
                
                int m1left = middleSelLocation[0];
                int m1top = middleSelLocation[1];
                int m1bottom = m1top + middleSelView.getHeight();
                int m1right = m1left + middleSelView.getWidth();
                
                int m2left = middleLocation[0];
                int m2top = middleLocation[1];
                int m2bottom = m2top + middleView.getHeight();
                int m2right = m2left + middleView.getWidth();
                
                // A tap inside any area keeps the panels open. With the panel above, a tap at
                // (150, 650) falls below it and hides the panels unless it lands inside another
                // area.
                if ((event.getX() > l1left && event.getX() < l1right && event.getY() > l1top && event.getY() < l1bottom && leftSelView.getVisibility()!=View.GONE)
                		|| (event.getX() > m1left && event.getX() < m1right && event.getY() > m1top && event.getY() < m1bottom && middleSelView.getVisibility()!=View.GONE)
                		|| (event.getX() > l2left && event.getX() < l2right && event.getY() > l2top && event.getY() < l2bottom)
                        || (event.getX() > m2left && event.getX() < m2right && event.getY() > m2top && event.getY() < m2bottom)) {
                	shouldHide = false;
                }else {
                	shouldHide = true;
                }
			}else {
				View middleView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.middleLayout);
				View middleSelView = fragmentManager.findFragmentByTag(String.valueOf(index)).getView().findViewById(R.id.middleSelLayout);
        		int[] middleSelLocation = new int[2];
        		int[] middleLocation = new int[2];
				middleView.getLocationInWindow(middleLocation);
				middleSelView.getLocationInWindow(middleSelLocation);
                int m1left = middleSelLocation[0];
                int m1top = middleSelLocation[1];
                int m1bottom = m1top + middleSelView.getHeight();
                int m1right = m1left + middleSelView.getWidth();
                
                int m2left = middleLocation[0];
                int m2top = middleLocation[1];
                int m2bottom = m2top + middleView.getHeight();
                int m2right = m2left + middleView.getWidth();
                if ((event.getX() > m1left && event.getX() < m1right
                        && event.getY() > m1top && event.getY() < m1bottom)
                        || (event.getX() > m2left && event.getX() < m2right
                                && event.getY() > m2top && event.getY() < m2bottom)) {
                	shouldHide = false;
                }else {
                	shouldHide = true;
                }
            }
        }
        return shouldHide;
    }
	/**
	 * Time of the last Back press that showed the hint. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second Back press within 2000 ms finishes the activity and ends the process. For
        // example, presses at 10.0 s and 11.5 s quit, while presses at 10.0 s and 12.5 s only show
        // the hint again. Back is always consumed here, so the default handling never runs for it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if((System.currentTimeMillis() - exitTime) > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 圖片下載
     */
	public static void getBitmap(String id,String path,String actcode) throws IOException {
        // Only a 200 response with a decodable image saves it. Anything else leaves idNow
        // unchanged, so the download is attempted again next time.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            InputStream inputStream = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and the null check below then
            // skips the save.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            XLog.loge("图片下载完毕");
            if (bitmap != null) {
                SavaImage(bitmap, XContants.ADVERIMG,id,path,actcode);
            }
        }
        conn.disconnect();
    }
	/**
	 * Writes the bitmap as a PNG to the fixed path XContants.ADVERIMG, replacing any file there.
	 * Only after the write succeeds does it record id, actimg and actcode in the static fields and
	 * save id under "idNow". PNG is lossless, so the quality value of 90 has no effect.
	 */
	public static void SavaImage(Bitmap bitmap, String path,String id,String actimg,String actcode){
		XLog.loge("保存图片");
		File file=new File(path);
		file.getParentFile().mkdirs();
		if(file.exists()){
			file.delete();
		}
		try {
			FileOutputStream out=new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			XLog.loge("已经保存");
			idNow = id;
			actimgNow = actimg;
			actcodeNow = actcode;
			XLog.loge(idNow+"当前的idNow");
			// Saved with commit, so the value is written before the download thread ends.
			// getAdvPicMsg reads this key to skip downloading the same ad again.
			sp.edit().putString("idNow", idNow).commit();
			XLog.loge(actimgNow+"当前的actimgNow");
			XLog.loge(actcodeNow+"当前的actcodeNow");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
