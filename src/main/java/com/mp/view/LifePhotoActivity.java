package com.mp.view;

import android.app.Activity;

/**
 * 生活照：大程序中的页面，本页只负责打开它
 */
public class LifePhotoActivity extends Activity {
}
