/*
 * Calls lazyLoad every time the pager marks the page visible, so a subclass reloads on each return
 * to the page, not only the first time.
 */
package com.mp.android.view;

import android.support.v4.app.Fragment;

/**
 * 页面可见时才加载数据的Fragment
 */
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
