/*
 * Covers the main menu. One test checks that the menu shows the logged-in phone and name, that
 * each entry starts its screen, that the message entry only shows a toast, and that the call
 * button asks before dialling. The other test checks the back-press exit: the first press only
 * warns, a later press past the time window warns again, and a quick second press finishes every
 * open activity, including the login screen. assertCallDialog is package-visible so that other
 * tests can check their own call buttons.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.example.manydecoration.activity.BiddingActivity;
import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.MainActivity;
import com.example.manydecoration.activity.MyAcountActivity;
import com.example.manydecoration.activity.MyCustomActivity;
import com.example.manydecoration.activity.PersonalInfoActivity;
import com.example.manydecoration.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu. */
public class MainMenuTest extends AppTestBase {

	@Test
	public void showsUserAndOpensEachScreen() throws Exception {
		login("张三");
		// MainActivity reads phone and name from what the login stored
		MainActivity main = start(MainActivity.class);
		// Both values must match what login stored under the same phone and name.
		assertEquals(PHONE, text(main, R.id.tv_phoneb));
		assertEquals("张三", text(main, R.id.tv_name));
		// Each click is followed by a check on the activity it started, so every entry is tested
		// on its own.
		click(main, R.id.iv_headicon);
		assertStarted(main, PersonalInfoActivity.class);
		click(main, R.id.rl_bidding);
		assertStarted(main, BiddingActivity.class);
		click(main, R.id.rl_commission);
		assertStarted(main, MyAcountActivity.class);
		click(main, R.id.rl_mycustom);
		assertStarted(main, MyCustomActivity.class);
		click(main, R.id.iv_setting);
		assertStarted(main, SettingActivity.class);
		click(main, R.id.rl_message);
		waitForToast("此功能暂未开启");
		// The dialog's positive button must place an ACTION_CALL intent.
		assertCallDialog(main, R.id.iv_call);
	}

	@Test
	public void backTwiceEndsEveryActivity() throws Exception {
		// logs in by hand to keep the LoginActivity, which exit() must end too
		server.addUser(PHONE, PASSWORD, "张三");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, PASSWORD);
		click(login, R.id.btn_login);
		MainActivity main = start(MainActivity.class, nextStarted(login));
		click(main, R.id.iv_setting);
		SettingActivity setting = start(SettingActivity.class, nextStarted(main));
		// the first press only warns
		back(main);
		waitForToast("再按一次退出程序");
		assertFalse(main.isFinishing() || login.isFinishing() || setting.isFinishing());
		// a press more than 2 s later only warns again
		Thread.sleep(2100);
		// Clears the first warning so that the toast checked next is a new one.
		ShadowToast.reset();
		back(main);
		waitForToast("再按一次退出程序");
		assertFalse(main.isFinishing() || login.isFinishing() || setting.isFinishing());
		// the next press at once ends all of them (SysApplication.exit)
		back(main);
		// The quick second press finishes not only this activity but the login and setting screens
		// as well.
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(setting.isFinishing());
	}

	private static void back(Activity a) {
		// Only ACTION_DOWN is sent, and that is enough to trigger the back handling checked here.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks the call view; the dialog's positive button dials 4000000000. */
	static void assertCallDialog(Activity a, int callView) throws Exception {
		click(a, callView);
		// The dialog is looked up again on each poll because it may not exist yet.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼叫:4000000000？", shadowOf(dialog).getMessage().toString());
		// Clicking the positive button is what starts the call intent read next.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
