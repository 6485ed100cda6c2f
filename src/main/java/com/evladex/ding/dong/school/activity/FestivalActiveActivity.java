package com.evladex.ding.dong.school.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.FestivalActive;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a FestivalActive passed as the Serializable extra "active". Its title, header image and
 * web page fill the screen. The WebView runs JavaScript, saves no passwords or form data, turns
 * off zoom and keeps followed links inside itself. The back view opens a confirmation dialog
 * instead of closing directly, and only its confirm button finishes the activity.
 */
public class FestivalActiveActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.icv_topView)
	private ImageView activeImage;
	@ViewInject(R.id.webview)
	private WebView webview;
	
	private FestivalActive active;
    @OnClick(R.id.backView)
    public void back(View v){
    	showSimpleDialog();
    	
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_active);
        // initView reads this object right away, so the launching intent must carry the "active"
        // extra.
        active = (FestivalActive) getIntent().getSerializableExtra("active");
        initView();
	}

	private void initView() {
		titleTv.setText(active.getTitle());
        ImageLoader loader=ImageLoader.getInstance();
        // Loads the image asynchronously using the app-wide display options.
        loader.displayImage(active.getImgurl(), activeImage, App.getImageLoadOptions());
        
		WebSettings webSettings = webview.getSettings();
		
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(active.getUrl());
        
	}
    private void showSimpleDialog(){
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        // Inflated with no parent, so the dialog's size comes from the window attributes set
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText("您确认退出，并返回到APP?");
        
        View sureView = view.findViewById(R.id.sureView);
        View cancelView = view.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finishing so its window does not outlive the
				// activity.
				dialog.dismiss();
				finish();
			}
		});
        cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(view);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px wide display.
        lp.width = (int)(width*0.8);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
