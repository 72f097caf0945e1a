/*
 * Covers the personal info screen and its editors. edit() clicks a row and opens the editor that
 * it started, and reopened() opens the info screen that an editor starts after a stored edit.
 * Together they let one test walk through the name, sex, company, Alipay and password edits. Each
 * step checks both the server's account object and the reopened screen. Other tests cover the
 * invitation code, edits that the server refuses or answers with an unreadable reply, and each
 * editor's empty-field toast.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.manydecoration.activity.CompanyActivity;
import com.example.manydecoration.activity.EditAlipayActivity;
import com.example.manydecoration.activity.EditPassActivity;
import com.example.manydecoration.activity.InvitationActivity;
import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.PersonalInfoActivity;
import com.example.manydecoration.activity.SexActivity;
import com.example.manydecoration.activity.UpdateNameActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.server.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info and its edits. */
public class PersonalInfoTest extends AppTestBase {

	/** Clicks a row of the info screen and opens the editor that it started. */
	private static <T extends Activity> T edit(Activity info, int row, Class<T> cls) throws Exception {
		click(info, row);
		Intent intent = nextStarted(info);
		// The started intent must target the expected editor class before it is opened.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The info screen that an editor started once the server stored the edit. */
	private static PersonalInfoActivity reopened(Activity editor) throws Exception {
		// The editor's next started intent is taken as the info screen; start() fails if it is
		// missing.
		return start(PersonalInfoActivity.class, nextStarted(editor));
	}

	@Test
	public void infoIsShownAndEachEditIsStoredAndShownAgain() throws Exception {
		login("张三");
		// me is read again after each edit, so these checks rely on the server changing this same
		// account object.
		StandInServer.Account me = server.account(PHONE);
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		waitForText(info, R.id.tv_realname, "张三");
		// With no invitation code linked, the row shows its prompt text.
		assertEquals("请填写邀请码", text(info, R.id.tv_yao));

		UpdateNameActivity name = edit(info, R.id.rl_realname, UpdateNameActivity.class);
		assertEquals("张三", text(name, R.id.et_name));
		type(name, R.id.et_name, "李四");
		click(name, R.id.btn_ensure);
		waitForToast("修改成功");
		// From here on info points to the reopened screen, not the first one.
		info = reopened(name);
		assertEquals("李四", me.name);
		waitForText(info, R.id.tv_realname, "李四");

		// SexActivity returns its choice with setResult once the server stored it
		click(info, R.id.rl_sex);
		Intent sexIntent = nextStarted(info);
		SexActivity sex = start(SexActivity.class, sexIntent);
		click(sex, R.id.rl_girl);
		waitFor(sex::isFinishing);
		ShadowActivity s = shadowOf(sex);
		// The result is passed back by hand: the sex screen's code and intent are given to the
		// info screen as the reply to the intent that started it.
		shadowOf(info).receiveResult(sexIntent, s.getResultCode(), s.getResultIntent());
		assertEquals("女", text(info, R.id.tv_sex));
		// The screen shows 女 at once, while the server's "2" is polled for.
		waitFor(() -> "2".equals(me.sex));

		CompanyActivity company = edit(info, R.id.rl_company, CompanyActivity.class);
		type(company, R.id.et_company, "多多装饰");
		click(company, R.id.btn_ensure);
		info = reopened(company);
		assertEquals("多多装饰", me.company);
		waitForText(info, R.id.tv_company, "多多装饰");
		// The sex chosen earlier must still show after the info screen is reopened.
		assertEquals("女", text(info, R.id.tv_sex));

		EditAlipayActivity alipay = edit(info, R.id.rl_zhifubao, EditAlipayActivity.class);
		type(alipay, R.id.et_zhi, "ls@alipay.com");
		type(alipay, R.id.et_realname, "李四");
		// Clears the earlier 修改成功 toast so that the wait can only match a new one.
		ShadowToast.reset();
		click(alipay, R.id.btn_ensure);
		waitForToast("修改成功");
		info = reopened(alipay);
		assertEquals("李四", me.alipayName);
		waitForText(info, R.id.tv_zhifubao, "ls@alipay.com");

		// change the password with a code sent to the phone
		EditPassActivity pass = edit(info, R.id.rl_resetpass, EditPassActivity.class);
		// Opened from the info row, the editor is in change mode, unlike the recovery mode of
		// title "1".
		assertEquals("修改密码", text(pass, R.id.tv_title));
		click(pass, R.id.tv_sendcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		type(pass, R.id.et_pass, "654321");
		type(pass, R.id.et_checkcode, server.lastCode(PHONE));
		ShadowToast.reset();
		click(pass, R.id.btn_ensure);
		waitForToast("修改成功");
		// A changed password sends the user back to the login screen.
		assertStarted(pass, LoginActivity.class);
		assertEquals("654321", me.password);
	}

	@Test
	public void invitationCodeLinksOnlyAKnownCode() throws Exception {
		server.addUser("13900000000", PASSWORD, "王五");
		// Another user's serviceid serves as a valid invitation code.
		String code = server.account("13900000000").serviceid;
		login("张三");
		PersonalInfoActivity info = start(PersonalInfoActivity.class);
		InvitationActivity inv = edit(info, R.id.rl_yao, InvitationActivity.class);
		type(inv, R.id.et_invitation, "999999");
		click(inv, R.id.btn_ensure);
		waitForToast("无法匹配邀请码");
		// An unknown code leaves the link empty on the server.
		assertEquals("", server.account(PHONE).invitedBy);
		type(inv, R.id.et_invitation, code);
		click(inv, R.id.btn_ensure);
		waitForToast("邀请码关联成功");
		assertEquals(code, server.account(PHONE).invitedBy);
		info = reopened(inv);
		assertEquals("已关联的邀请码" + code, text(info, R.id.tv_yao));
		// Once a code is linked the row is disabled, so it cannot be linked again.
		assertFalse(info.findViewById(R.id.rl_yao).isEnabled());
	}

	@Test
	public void aRefusedOrUnreadableEditIsNotShownAsDone() throws Exception {
		// no account: the server refuses the sex, and the screen stays without a result
		SexActivity sex = start(SexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SexActivity.class).putExtra("sexid", "男"));
		click(sex, R.id.rl_girl);
		waitForToast("修改失败");
		// Still running means no result was returned to a caller.
		assertFalse(sex.isFinishing());
		// a reply that is not JSON ends the wait with a toast
		StaticData.former_url += "download/";
		CompanyActivity company = start(CompanyActivity.class);
		type(company, R.id.et_company, "多多装饰");
		click(company, R.id.btn_ensure);
		waitForToast("网络异常");
		// The loading dialog must be dismissed once the failure is handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		InvitationActivity inv = start(InvitationActivity.class);
		type(inv, R.id.et_invitation, "100001");
		click(inv, R.id.btn_ensure);
		waitForToast("网络异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFieldsAndWrongCodeGiveTheirToasts() throws Exception {
		login("张三");
		UpdateNameActivity name = start(UpdateNameActivity.class);
		// Clears the name filled in from the login, so the field is empty.
		click(name, R.id.iv_delete);
		click(name, R.id.btn_ensure);
		waitForToast("姓名不能为空");
		click(start(CompanyActivity.class), R.id.btn_ensure);
		waitForToast("公司不能为空");
		EditAlipayActivity alipay = start(EditAlipayActivity.class);
		type(alipay, R.id.et_zhi, "ls@alipay.com");
		click(alipay, R.id.btn_ensure);
		// Only one of the two required fields is filled.
		waitForToast("请填全信息");
		click(start(InvitationActivity.class), R.id.btn_ensure);
		waitForToast("请填写邀请码");
		EditPassActivity pass = start(EditPassActivity.class,
				new Intent(name, EditPassActivity.class).putExtra("title", "2"));
		type(pass, R.id.et_pass, "654321");
		click(pass, R.id.btn_ensure);
		waitForToast("手机密码不能为空");
		// No code was sent for this phone in this test, so the server refuses this one.
		type(pass, R.id.et_checkcode, "000000");
		click(pass, R.id.btn_ensure);
		waitForToast("验证码错误");
		// Neither refused edit may change the stored account.
		assertEquals(PASSWORD, server.account(PHONE).password);
		assertEquals("张三", server.account(PHONE).name);
	}
}
