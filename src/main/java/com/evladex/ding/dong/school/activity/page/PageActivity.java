/*
 * Shows four swipeable tabs, for notices, homework, leave and system messages, in a ViewPager
 * bound to a TabPageIndicator, opening on the tab given by the page extra. Selecting a tab shows
 * its name in a toast and calls setCurrentPage, which moves the pager and updates the title bar
 * together. The left image closes the screen.
 */
package com.evladex.ding.dong.school.activity.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.ding.dong.school.R;
import com.viewpagerindicator.TabPageIndicator;

public class PageActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView titleTv;
    private ViewPager pager;

    private static final String[] TITLE = new String[]{"通知", "作业", "请假", "系统"};
    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        
        // Defaults to the first tab when the caller passes no page extra.
        curPage = getIntent().getIntExtra("page", 0);
        // Runs before setCurrentPage because that method writes to titleTv.
        initView();
        // ViewPager
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Toast.makeText(getApplicationContext(), TITLE[position], Toast.LENGTH_SHORT).show();
				curPage = position;
				setCurrentPage(curPage);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        // Applied after the pager has its adapter, so the requested tab exists.
        setCurrentPage(curPage);
        
    }
    
    private void initView() {
    	titleTv = (TextView) findViewById(R.id.textTV);
        View backIv = findViewById(R.id.leftIV);
        backIv.setOnClickListener(this);
    }
    
    /**
     * Keeps the pager position and the title text in step; position must be 0 to 3 to index TITLE.
     */
    private void setCurrentPage(int position) {
    		pager.setCurrentItem(position);
    		titleTv.setText(TITLE[position]);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Each position from 0 to 3 maps to its own fragment type, and each fragment gets its
        	// tab name under the arg key.
        	Fragment fragment = null;
        	if(position==0) fragment = new PageItemNoticeFragment();
        	if(position==1) fragment = new PageItemHomeworkFragment();
        	if(position==2) fragment = new PageItemLeaveFragment();
        	if(position==3) fragment = new PageItemSystemFragment();
        	
        	Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index within the four names.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIV:
			finish();
			break;
		default:
			break;
		}
	}
}
