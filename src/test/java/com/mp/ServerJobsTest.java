/*
 * Checks the personal page's server calls: the gold it shows and its refresh timer, a withdrawal
 * that lowers the gold held by the server, and a photo taken, cropped and uploaded as the avatar.
 * Server state is read back directly through fetch, and MediaProvider is registered under the
 * media authority so that the camera flow can resolve a file path.
 */
package com.mp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mp.utils.Consts;
import com.mp.utils.SharePreferenceUtils;
import com.mp.view.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerJobsTest extends AppTest {
	/** 设备的媒体库：targetSdk低于30时，系统请它把相机输出的file://地址换成它的地址 */
	public static class MediaProvider extends SearchRecentSuggestionsProvider {
		public MediaProvider() {
			setupSuggestions(MediaStore.AUTHORITY, DATABASE_MODE_QUERIES);
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	/**
	 * Reads a user's current gold straight from the server with no password, so the test sees the
	 * server's value rather than the page's.
	 */
	private static long gold(String name) throws Exception {
		return new JSONObject(new String(fetch("/user/userSearchNoPassworld", "name=" + name), "UTF-8")).getJSONObject("user").getLong("vitual_gold");
	}

	@Test
	public void pageShowsTheServersGold() throws Exception {
		login("wangwu", "111111");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		TextView gold = (TextView) home.findViewById(R.id.textView_gold);
		waitFor(() -> gold.getText().toString().equals("500"));

		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which
		// finds page 0.
		Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		page.setUserVisibleHint(false);
		page.setUserVisibleHint(true);// 再次进入该页
		controller.destroy();// 之后不再有获取金币的线程
		// Passes once every thread that started after the page opened and whose name starts with
		// Timer has ended, which checks that destroy stopped the page's timer.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer")));
	}

	@Test
	public void withdrawTakesGoldWhenThereIsEnough() throws Exception {
		login("zhangsan", "123456");
		click(home(), R.id.ll_frament_persional_getGold);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText amount = (EditText) dialog.findViewById(R.id.et_dialog);
		TextView need = (TextView) dialog.findViewById(R.id.tv_dialog);
		amount.setText("1");
		// The dialog is expected to show 125 gold per unit typed, so 1 needs 125.0; a lone dot or
		// empty text asks for an amount instead, whether typed or submitted.
		assertEquals("您需要125.0金币", need.getText().toString());
		amount.setText(".");
		assertEquals("请输入金额", need.getText().toString());
		amount.setText("");
		dialog.findViewById(R.id.bt_get_gold).performClick();
		assertEquals("请输入金额", need.getText().toString());
		amount.setText(".");
		dialog.findViewById(R.id.bt_get_gold).performClick();
		assertEquals("请输入金额", need.getText().toString());
		amount.setText("100000");
		dialog.findViewById(R.id.bt_get_gold).performClick();
		// 100000 times 125 is 12,500,000 gold, and the asserted toast says the user has too
		// little.
		assertEquals("您的钱好像不够哦！", ShadowToast.getTextOfLatestToast());

		long before = gold("zhangsan");
		amount.setText("1");
		dialog.findViewById(R.id.bt_get_gold).performClick();
		waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server rounds the gold up, and 1 times 125 is exactly 125, so the balance drops by
		// 125.
		assertEquals(before - 125, gold("zhangsan"));
	}

	@Test
	public void croppedPhotoIsUploadedAndShownFromTheServer() throws Exception {
		login("lisi", "654321");
		HomeActivity home = home();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(home, R.id.imageView_persional);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content1).performClick();
		// The first dialog option must start the camera for a result; the test then writes the
		// photo file in the camera's place.
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(Consts.IMAGE_PATH, "lisi.png");// 相机拍的照片
		Files.copy(new File("src/main/assets/weixinpengyou.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// After the crop result the page is expected to upload the file; the bytes the server
		// stores at the saved bitmapAddress must match it exactly.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(SharePreferenceUtils.getString("lisi", "bitmapAddress"), null));

		// With the local file gone, a new home page must download the avatar; the wait checks the
		// decoded bitmap's width.
		photo.delete();// 本地没有头像：从服务器下载
		ImageView avatar = (ImageView) home().findViewById(R.id.imageView_persional);
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
	}
}
