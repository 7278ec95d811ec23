/*
 * Image folder on external storage, fixed when the class is first loaded.
 */
package com.mp.utils;

import android.os.Environment;

public class Consts {
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/mp/image";// 图片文件夹
}
