/*
 * Covers password recovery. The full path runs from the login screen's "forget" link to the
 * recovery form, through the code sent to the phone and the new password, and back to login, where
 * only the new password works. A second test feeds in an empty phone, a phone with no account, an
 * empty code and a wrong code, and checks each toast and that the stored password is unchanged.
 * The last test opens the shared password editor in recovery mode and checks that its code goes to
 * the phone passed in the intent.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.manydecoration.activity.EditPassActivity;
import com.example.manydecoration.activity.FindPassActivity;
import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find password. */
public class FindPassTest extends AppTestBase {

	@Test
	public void codeAndNewPasswordThenItLogsIn() throws Exception {
		server.addUser(PHONE, PASSWORD, "张三");
		LoginActivity first = start(LoginActivity.class);
		click(first, R.id.tv_forget);
		FindPassActivity find = start(FindPassActivity.class, nextStarted(first));
		type(find, R.id.et_wophone, PHONE);
		click(find, R.id.tv_sendcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		// Once a code has been sent, the send button stays disabled.
		assertFalse(find.findViewById(R.id.tv_sendcode).isEnabled());
		type(find, R.id.et_checkcode, server.lastCode(PHONE));
		type(find, R.id.et_pass, "654321");
		click(find, R.id.btn_ensure);
		Intent next = nextStarted(find);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The old password no longer logs in, the new one does
		LoginActivity login = start(LoginActivity.class, next);
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, PASSWORD);
		click(login, R.id.btn_login);
		// The old password is now refused, which proves the server replaced it.
		waitForToast("密码错误");
		type(login, R.id.edt_password, "654321");
		click(login, R.id.btn_login);
		assertStarted(login, MainActivity.class);
	}

	@Test
	public void emptyFieldsUnknownPhoneAndWrongCodeAreRefused() throws Exception {
		server.addUser(PHONE, PASSWORD, "张三");
		FindPassActivity find = start(FindPassActivity.class);
		click(find, R.id.tv_sendcode);
		waitForToast("号码不能为空");
		// A phone without an account gets no code, and the button comes back
		type(find, R.id.et_wophone, "13900000000");
		click(find, R.id.tv_sendcode);
		waitForToast("获取失败");
		// After a failed send the button is enabled again and its label is back to its idle text.
		assertTrue(find.findViewById(R.id.tv_sendcode).isEnabled());
		assertEquals("获取验证码", text(find, R.id.tv_sendcode));
		// The code is checked as empty too
		type(find, R.id.et_wophone, PHONE);
		type(find, R.id.et_pass, "654321");
		click(find, R.id.btn_ensure);
		// The code field is empty here, and this toast text covers that case too.
		waitForToast("手机密码不能为空");
		// A wrong code: the server's reason, the password kept, no screen
		click(find, R.id.tv_sendcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		String code = server.lastCode(PHONE);
		// Picks a code that surely differs from the one sent: if the real code is 123456 it types
		// 654321, otherwise 123456.
		type(find, R.id.et_checkcode, code.equals("123456") ? "654321" : "123456");
		click(find, R.id.btn_ensure);
		waitForToast("验证码错误");
		assertEquals(PASSWORD, server.account(PHONE).password);
		// No next activity means the screen stayed open after the refusal.
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void editPassInFindModeSendsTheCodeToTheEnteredPhone() throws Exception {
		server.addUser(PHONE, PASSWORD, "张三");
		// Title "1" puts the editor in recovery mode, and the phone comes from the extra instead
		// of a login.
		EditPassActivity pass = start(EditPassActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EditPassActivity.class).putExtra("title", "1").putExtra("phone", PHONE));
		assertEquals("找回密码", text(pass, R.id.tv_title));
		click(pass, R.id.tv_sendcode);
		// A code recorded for PHONE shows that the editor used the phone from the intent.
		waitFor(() -> server.lastCode(PHONE) != null);
	}
}
