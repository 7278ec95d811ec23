/*
 * Shows images in an ImageView, either decoded from a local file or downloaded through the shared
 * AsyncHttpClient in TApplication.
 */
package com.mp.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mp.TApplication;

import org.apache.http.Header;

public class ImageLoadUtil {
	/**
	 * @方法说明：显示sd卡上的图片
	 */
	public static void disPlaySdcardImage(Context context, String path, ImageView imageView) {
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	/**
	 * @方法说明：下载网络图片并显示
	 */
	public static void disPlayNetworkImage(Context context, String url, final ImageView imageView) {
		TApplication.asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// decodeByteArray returns null for bytes that are not an image.
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(body, 0, body.length));
			}

			// A failed download leaves the view as it was.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}
}
