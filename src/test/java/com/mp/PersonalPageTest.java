/*
 * Checks the personal page's rows. Without a login a row only shows a toast; after a login each
 * row starts its screen with the expected extras, opens a chat or update link, or copies an asset
 * and shares it to another app.
 */
package com.mp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.mp.entity.UserEntity;
import com.mp.utils.Consts;
import com.mp.view.HomeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalPageTest extends AppTest {
	/**
	 * Clicks a row, asserts that the next started activity is the named class in com.mp.view, and
	 * returns its intent for checks on the extras.
	 */
	private static Intent open(HomeActivity home, int row, String screen) {
		click(home, row);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("com.mp.view." + screen, intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void startsOnThePersonalPageAskingForALogin() {
		HomeActivity home = home();
		// The page is expected to set currentPage to 4 when it loads; the same 4 comes back as the
		// getCurrent extra.
		assertEquals(4, HomeActivity.currentPage);
		assertEquals("请登录", ((TextView) home.findViewById(R.id.textView_name)).getText().toString());
		click(home, R.id.ll_frament_persional_rechrgeGold);
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void loggedInRowsOpenTheirScreens() throws Exception {
		login("zhangsan", "123456");
		HomeActivity home = home();
		Intent intent = open(home, R.id.ll_frament_persional_rechrgeGold, "RechargeActivity");
		assertEquals(5, intent.getIntExtra("name", 0));
		assertEquals(4, intent.getIntExtra("getCurrent", 0));
		intent = open(home, R.id.ll_frament_persional_complete, "CompleteDetailActivity");
		// The detail screen gets the whole UserEntity as a Serializable under name, carrying the
		// user_id that the server returned.
		assertEquals("1001", ((UserEntity) intent.getSerializableExtra("name")).getUser_id());
		assertEquals(4, open(home, R.id.ll_frament_persional_modify, "ModifyDetailActivity").getIntExtra("getCurrent", 0));
		assertEquals("zhangsan", open(home, R.id.ll_frament_persional_photo, "LifePhotoActivity").getStringExtra("name"));

		click(home, R.id.ll_frament_persional_kefu);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000000", shadowOf(home).getNextStartedActivity().getDataString());
		click(home, R.id.ll_frament_persional_update);
		// The update row asks first; only the positive button starts the download view intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://update.example/app.apk", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void taskRowSharesTheAssetToWeChatMoments() throws Exception {
		login("zhangsan", "123456");
		HomeActivity home = home();
		click(home, R.id.ll_frament_persional_task);
		File copy = new File(Consts.IMAGE_PATH, "weixinpengyou.png");
		// The task row must copy the asset into the image folder byte for byte, then share that
		// file's URI to a fixed component.
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/weixinpengyou.png").toPath()), Files.readAllBytes(copy.toPath()));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), intent.getComponent());
		assertEquals(Uri.fromFile(copy), intent.getParcelableExtra(Intent.EXTRA_STREAM));

		// With activity checking on, the share intent resolves to nothing, and the page is
		// expected to fall back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);// 没有安装微信
		click(home, R.id.ll_frament_persional_task);
		assertEquals("您还未安装微信哦！", ShadowToast.getTextOfLatestToast());
	}
}
