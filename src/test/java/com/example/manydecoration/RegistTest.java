/*
 * Covers registration. The full path runs from the login screen's register button through the code
 * sent to the phone, then to the login screen with the phone filled in, where the new account logs
 * in. A second test checks the empty phone and empty field toasts, that a phone already registered
 * gets no code, and that a wrong code leaves no account and starts no screen.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.MainActivity;
import com.example.manydecoration.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register. */
public class RegistTest extends AppTestBase {

	@Test
	public void codeThenRegisterOpensLoginWithThePhone() throws Exception {
		LoginActivity first = start(LoginActivity.class);
		click(first, R.id.btn_regist);
		RegistActivity reg = start(RegistActivity.class, nextStarted(first));
		type(reg, R.id.et_phone, PHONE);
		click(reg, R.id.tv_getcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		// After a code is sent the button stays disabled.
		assertFalse(reg.findViewById(R.id.tv_getcode).isEnabled());
		type(reg, R.id.et_code, server.lastCode(PHONE));
		type(reg, R.id.et_password, PASSWORD);
		click(reg, R.id.btn_regist);
		Intent next = nextStarted(reg);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// The login screen shows the new phone, and the new account logs in
		LoginActivity login = start(LoginActivity.class, next);
		// The login screen receives the registered phone and fills it in.
		assertEquals(PHONE, text(login, R.id.edt_username));
		type(login, R.id.edt_password, PASSWORD);
		click(login, R.id.btn_login);
		assertStarted(login, MainActivity.class);
	}

	@Test
	public void emptyFieldsExistingPhoneAndWrongCodeAreRefused() throws Exception {
		server.addUser(PHONE, PASSWORD, "张三");
		RegistActivity reg = start(RegistActivity.class);
		click(reg, R.id.tv_getcode);
		waitForToast("号码不能为空");
		// A password without a phone is refused before any request.
		type(reg, R.id.et_password, PASSWORD);
		click(reg, R.id.btn_regist);
		waitForToast("账号密码不能为空");
		// A phone that has an account gets no code, and the button comes back
		type(reg, R.id.et_phone, PHONE);
		click(reg, R.id.tv_getcode);
		waitForToast("账号已存在");
		// No code is recorded for a phone that is already registered.
		assertNull(server.lastCode(PHONE));
		assertTrue(reg.findViewById(R.id.tv_getcode).isEnabled());
		assertEquals("获取验证码", text(reg, R.id.tv_getcode));
		// A wrong code: the server's reason, no account, no screen
		String other = "13900000000";
		type(reg, R.id.et_phone, other);
		click(reg, R.id.tv_getcode);
		waitFor(() -> server.lastCode(other) != null);
		String code = server.lastCode(other);
		// Picks a code that surely differs from the one sent: 654321 if the real code is 123456,
		// otherwise 123456.
		type(reg, R.id.et_code, code.equals("123456") ? "654321" : "123456");
		type(reg, R.id.et_password, PASSWORD);
		click(reg, R.id.btn_regist);
		waitForToast("验证码错误");
		// No account is created and no screen is started after the refusal.
		assertNull(server.account(other));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
