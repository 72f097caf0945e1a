/*
 * Exercises withdrawing commission on the withdraw screen, which is opened from the account
 * screen, with StandInServer holding the balances, codes and records. The shared open step credits
 * 300 and sets an alipay account, then waits for the screen to show it, so each test starts from
 * that loaded state.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.manydecoration.activity.EditAlipayActivity;
import com.example.manydecoration.activity.MyAcountActivity;
import com.example.manydecoration.activity.WithdrawsActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.server.StandInServer;

import org.junit.Test;

/** Withdraw. */
public class WithdrawTest extends AppTestBase {

	/** Logs in with 300 credited and an alipay account; opens WithdrawsActivity from MyAcountActivity. */
	private WithdrawsActivity open() throws Exception {
		String userid = login("张三");
		// StandInServer totals a user's income minus spending, so the balance starts at 300.
		server.creditCommission(userid, "300", "招标佣金");
		server.account(PHONE).alipayAccount = "zs@alipay.com";
		server.account(PHONE).alipayName = "张三";
		MyAcountActivity account = start(MyAcountActivity.class);
		click(account, R.id.rl_tixian);
		WithdrawsActivity w = start(WithdrawsActivity.class, nextStarted(account));
		waitForText(w, R.id.tv_zhifubao, "zs@alipay.com");
		assertEquals("张三", text(w, R.id.et_realname));
		return w;
	}

	@Test
	public void withdrawalIsRecordedAndLowersTheTotal() throws Exception {
		WithdrawsActivity w = open();
		click(w, R.id.tv_sendcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		type(w, R.id.et_withdraw, "100");
		type(w, R.id.et_checkcode, server.lastCode(PHONE));
		click(w, R.id.btn_withdraw);
		waitForToast("提交成功，请耐心等待");
		// Records keep their creation order, so index 0 is the credit from open and index 1 is the
		// withdrawal.
		StandInServer.Money r = server.records().get(1);
		assertEquals("2", r.type);
		assertEquals("100", r.money);
		MyAcountActivity account = start(MyAcountActivity.class);
		// 300 credited minus the 100 withdrawn.
		waitForText(account, R.id.tv_acount, "账户总额：200");
	}

	@Test
	public void badAmountsAndCodeAreRefused() throws Exception {
		WithdrawsActivity w = open();
		type(w, R.id.et_withdraw, "99.5");
		click(w, R.id.btn_withdraw);
		waitForToast("每次提现至少100元");
		type(w, R.id.et_withdraw, "abc");
		click(w, R.id.btn_withdraw);
		waitForToast("请输入正确格式的金额数值");
		click(w, R.id.tv_sendcode);
		waitFor(() -> server.lastCode(PHONE) != null);
		type(w, R.id.et_withdraw, "100");
		// The sent code is random and may itself be 000000, so this picks a code that is sure to
		// differ.
		type(w, R.id.et_checkcode, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		click(w, R.id.btn_withdraw);
		waitForToast("验证码错误");
		type(w, R.id.et_withdraw, "500");
		type(w, R.id.et_checkcode, server.lastCode(PHONE));
		click(w, R.id.btn_withdraw);
		// 500 exceeds the 300 balance; the code now matches, so the server gets as far as the
		// balance check.
		waitForToast("余额不足");
		// Only the credit is left, because no refused attempt wrote a record.
		assertEquals(1, server.records().size());
	}

	@Test
	public void editAlipayLinkOpensTheEditorWithTheAccount() throws Exception {
		WithdrawsActivity w = open();
		click(w, R.id.tv_editalipay);
		Intent edit = nextStarted(w);
		assertEquals(EditAlipayActivity.class.getName(), edit.getComponent().getClassName());
		EditAlipayActivity e = start(EditAlipayActivity.class, edit);
		assertEquals("zs@alipay.com", text(e, R.id.tv_dangzhi));
		assertEquals("张三", text(e, R.id.tv_dangname));
		// before the account has loaded the link asks to reconnect
		StaticData.former_url += "nowhere/";
		WithdrawsActivity failed = start(WithdrawsActivity.class);
		waitForToast("网络异常");
		click(failed, R.id.tv_editalipay);
		waitForToast("请联网后重新进入！");
		assertNull(shadowOf(failed).getNextStartedActivity());
	}
}
