package com.evladex.ding.dong.school.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.general.XContants;

/**
 * Splash advert with a countdown. The background is decoded from the file at XContants.ADVERIMG,
 * and a handler ticks every second. Message 0 lowers count and redraws it, and once count hits 0
 * it posts message 1, which opens MainActivity. The skip button and onRestart open MainActivity at
 * once and set isJump so the pending message 1 does nothing. Tapping the advert opens the URL
 * stored under "is_advurl_show" in "DDGuide" preferences.
 */
public class AdvertisementActivity extends BaseAnnotationActivity{
	private SharedPreferences sp;
	/**
	 * Starting at 3, ticks at 1 s, 2 s and 3 s show 2, 1 and 0; message 1 then fires at 4 s.
	 */
	private int count = 3;
	private Animation animation;
	private FrameLayout adv_page;
	private TextView textView;
	private LinearLayout timetask;
	/**
	 * Messages still queued in the handler are not removed on finish, so this flag stops a second
	 * MainActivity launch.
	 */
	private boolean isJump = false;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				countDown();
				if(count == 0){
					handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}else if(msg.what == 1){
				if(!isJump){
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adv);
		sp = this.getSharedPreferences("DDGuide", Context.MODE_PRIVATE);
		final String imgurl = sp.getString("is_advurl_show", null);
		adv_page = (FrameLayout) findViewById(R.id.adv_page);
		textView = (TextView) findViewById(R.id.textView);
		timetask = (LinearLayout) findViewById(R.id.timetask);
		adv_page.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(XContants.ADVERIMG)));
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
		handler.sendEmptyMessageDelayed(0, 1000);
		// Alpha 100 out of 255 makes the skip box background partly see-through.
		timetask.getBackground().setAlpha(100);
		timetask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MainActivity.class);
				startActivity(intent);
				isJump = true;
				finish();
			}
		});
		adv_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imgurl != null){
					try{
						Intent intent = new Intent(); 
						intent.setAction("android.intent.action.VIEW"); 
						intent.setData(Uri.parse(imgurl)); 
						startActivity(intent);
						timetask.setVisibility(View.INVISIBLE);
						// Pushing count this high keeps the countdown from reaching 0 while the
						// browser is open; returning goes through onRestart instead.
						count = Integer.MAX_VALUE; 
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		});
	}
	private void countDown(){
		count--;
		textView.setText(count+"");
		animation.reset();
		textView.startAnimation(animation);
	}
	/**
	 * Runs on any return to this screen, for example back from the advert link, and goes straight
	 * to the main screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = new Intent(context,MainActivity.class);
		startActivity(intent);
		isJump = true;
		finish();
	}
}
