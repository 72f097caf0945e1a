/*
 * Covers the start-up requests and the login screen. The first test clears the two start-up
 * statics, logs in, and checks that the flag and version come back from the server and that the
 * user id, phone and name are stored. The second test walks through the empty, wrong-password and
 * unknown-account toasts in turn.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;

import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start and log in. */
public class LoginTest extends AppTestBase {

	@Test
	public void startAsksFlagAndVersionThenLogsIn() throws Exception {
		// Both statics are cleared first, so the wait below can only pass if start-up fetched them
		// again.
		StaticData.regionFlag = "";
		StaticData.versionid = 0;
		String userid = login("张三");
		waitFor(() -> StaticData.regionFlag.equals("1") && StaticData.versionid == 1);
		assertEquals(Integer.parseInt(userid), StaticData.userid);
		assertEquals(PHONE, SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "phone", ""));
		assertEquals("张三", SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "username", ""));
	}

	@Test
	public void loginErrorsGiveTheirToasts() throws Exception {
		server.addUser(PHONE, PASSWORD, "张三");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		waitForToast("账号密码不能为空");
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, "wrong");
		click(login, R.id.btn_login);
		waitForToast("密码错误");
		// Only the username changes and the password is still "wrong", but the server reports the
		// missing account instead.
		type(login, R.id.edt_username, "13900000000");
		click(login, R.id.btn_login);
		waitForToast("账号不存在");
	}
}
