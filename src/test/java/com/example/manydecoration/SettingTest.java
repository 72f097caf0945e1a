/*
 * Runs the settings screen against StandInServer. One test checks the name, phone and version rows
 * and the feedback form; the other checks the version, about, guide, call and log-out rows.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;

import com.example.manydecoration.activity.FeedBackActivity;
import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.SettingActivity;
import com.example.manydecoration.comm.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Settings. */
public class SettingTest extends AppTestBase {

	@Test
	public void showsUserAndVersionAndSendsFeedback() throws Exception {
		String userid = login("张三");
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("张三", text(setting, R.id.tv_name));
		assertEquals(PHONE, text(setting, R.id.tv_phone));
		assertEquals("1.0", text(setting, R.id.tv_versiontxt));
		click(setting, R.id.rl_feedback);
		FeedBackActivity feedback = start(FeedBackActivity.class, nextStarted(setting));
		click(feedback, R.id.btn_submit);
		waitForToast("内容不能为空");
		type(feedback, R.id.et_feedback, "很好用");
		click(feedback, R.id.btn_submit);
		waitForToast("提交成功");
		// StandInServer stores each feedback as the userid, a colon, a space and the text, so a
		// single entry shows that the empty submit never reached it.
		assertEquals(Collections.singletonList(userid + ": 很好用"), server.feedback());
	}

	@Test
	public void versionCheckTipsCallAndLogOut() throws Exception {
		// Reset so that the wait below passes only once the check made at login has stored the
		// server's version, which is 1 by default.
		StaticData.versionid = 0;
		login("张三");
		// the start's update check learns that version 1 is the newest
		waitFor(() -> StaticData.versionid == 1);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_version);
		waitForToast("已经是最新版本");
		click(setting, R.id.rl_about);
		waitForToast("敬请期待");
		// The guide row shows the same text as the about row, so the toast recorded earlier is
		// cleared before the next wait.
		ShadowToast.reset();
		click(setting, R.id.rl_zhinan);
		waitForToast("敬请期待");
		MainMenuTest.assertCallDialog(setting, R.id.rl_call);
		click(setting, R.id.btn_canclelog);
		assertStarted(setting, LoginActivity.class);
	}
}
