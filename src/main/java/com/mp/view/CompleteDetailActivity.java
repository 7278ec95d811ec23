package com.mp.view;

import android.app.Activity;

/**
 * 完善资料：大程序中的页面，本页只负责打开它
 */
public class CompleteDetailActivity extends Activity {
}
