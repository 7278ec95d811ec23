/*
 * Shows a ViewPager with one page, a new Fragment_Persional. The pager and the page number are
 * static, so other classes and tests reach them without an activity reference.
 */
package com.mp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mp.R;
import com.mp.fragemt.home.Fragment_Persional;

public class HomeActivity extends FragmentActivity {
	public static ViewPager viewPager;
	public static int currentPage;// 当前显示的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
		// runs only while page 0 has no fragment yet.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Fragment getItem(int position) {
				return new Fragment_Persional();
			}
		});
	}
}
