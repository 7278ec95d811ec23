package com.mp.view;

import android.app.Activity;

/**
 * 充值：大程序中的页面，本页只负责打开它
 */
public class RechargeActivity extends Activity {
}
