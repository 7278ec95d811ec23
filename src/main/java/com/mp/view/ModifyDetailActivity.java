package com.mp.view;

import android.app.Activity;

/**
 * 修改资料：大程序中的页面，本页只负责打开它
 */
public class ModifyDetailActivity extends Activity {
}
