/*
 * Checks the account total, the income and expense tabs, and the bill detail screen against
 * records that the test puts on the server. In the first test the user earns a 300 credit and
 * makes a 100 withdrawal through the real withdraw screen. It then goes from the account total to
 * the commission pager, and from each tab's only row to the detail screen. The second test checks
 * that an account with no records shows a zero total and lists with no adapter. The list() helper
 * finds each tab's ListView by the fragment tag, and assertRow() checks that a list holds exactly
 * one row with the given values.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.manydecoration.activity.CountDtailActivity;
import com.example.manydecoration.activity.MyAcountActivity;
import com.example.manydecoration.activity.MyCommissionActivity;
import com.example.manydecoration.activity.WithdrawsActivity;
import com.example.manydecoration.server.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My account and commission. */
public class CommissionTest extends AppTestBase {

	@Test
	public void totalIncomeAndExpenseListsAndDetails() throws Exception {
		String userid = login("张三");
		// The returned id is later expected as the detail intent's "billid", which ties the first
		// income row to this credit.
		String creditId = server.creditCommission(userid, "300", "招标佣金");
		server.account(PHONE).alipayAccount = "zs@alipay.com";
		server.account(PHONE).alipayName = "张三";
		// an expense: a withdrawal of 100 made on WithdrawsActivity
		WithdrawsActivity w = start(WithdrawsActivity.class);
		// Waiting for the Alipay account to show means the withdraw screen has loaded the account
		// the server was just given.
		waitForText(w, R.id.tv_zhifubao, "zs@alipay.com");
		click(w, R.id.tv_sendcode);
		// The code must exist on the server before it can be typed, so the test polls for it.
		waitFor(() -> server.lastCode(PHONE) != null);
		type(w, R.id.et_withdraw, "100");
		type(w, R.id.et_checkcode, server.lastCode(PHONE));
		click(w, R.id.btn_withdraw);
		waitForToast("提交成功，请耐心等待");

		MyAcountActivity account = start(MyAcountActivity.class);
		// 300 credited minus 100 withdrawn gives the expected total of 200.
		waitForText(account, R.id.tv_acount, "账户总额：200");
		click(account, R.id.rl_acountdetail);
		// The screen started by the detail row is built from its own intent rather than by a fresh
		// start.
		MyCommissionActivity c = start(MyCommissionActivity.class, nextStarted(account));
		LinearLayout tabs = (LinearLayout) c.findViewById(R.id.title);
		assertEquals("收入", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("支出", ((TextView) tabs.getChildAt(1)).getText().toString());

		ListView in = list(c, 0);
		// The adapter is set only once the list's data arrives, so a non-null adapter marks a
		// loaded list.
		waitFor(() -> in.getAdapter() != null);
		assertRow(in, "招标佣金", "￥300");
		in.performItemClick(null, 0, 0);
		Intent detail = nextStarted(c);
		// Income rows pass dealtypeid "1" and expense rows pass "2", as checked at the second tab
		// below.
		assertEquals("1", detail.getStringExtra("dealtypeid"));
		assertEquals(creditId, detail.getStringExtra("billid"));
		CountDtailActivity d = start(CountDtailActivity.class, detail);
		waitForText(d, R.id.tv_money, "+300");
		assertEquals("收入金额:", text(d, R.id.tv_billtype));
		assertEquals("招标佣金", text(d, R.id.tv_deaitype));
		// Record 0 is the credit because it was made before the withdrawal, so its trade number is
		// the one shown.
		assertEquals(server.records().get(0).tradeno, text(d, R.id.tv_dealid));

		// the expense tab lists the withdrawal
		tabs.getChildAt(1).performClick();
		// Clicking the second title must also move the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) c.findViewById(R.id.vPager)).getCurrentItem());
		ListView out = list(c, 1);
		waitFor(() -> out.getAdapter() != null);
		assertRow(out, "提现", "￥100");
		out.performItemClick(null, 0, 0);
		detail = nextStarted(c);
		// Record 1 is the withdrawal, the second money record made in this test.
		StandInServer.Money expense = server.records().get(1);
		assertEquals("2", detail.getStringExtra("dealtypeid"));
		assertEquals(expense.id, detail.getStringExtra("billid"));
		d = start(CountDtailActivity.class, detail);
		waitForText(d, R.id.tv_money, "-100");
		assertEquals("支出金额:", text(d, R.id.tv_billtype));
		assertEquals(expense.tradeno, text(d, R.id.tv_dealid));
	}

	@Test
	public void emptyAccountShowsZeroAndNoRows() throws Exception {
		login("张三");
		MyAcountActivity account = start(MyAcountActivity.class);
		waitForText(account, R.id.tv_acount, "账户总额：0");
		MyCommissionActivity c = start(MyCommissionActivity.class);
		// Polls until no shown dialog is still open and both pages exist, so that both lists have
		// finished loading before their adapters are checked.
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					return false;
				}
			}
			return list(c, 0) != null && list(c, 1) != null;
		});
		// With no records neither list gets an adapter, which is why the filled case waits for a
		// non-null adapter instead.
		assertNull(list(c, 0).getAdapter());
		assertNull(list(c, 1).getAdapter());
	}

	/** The list of the pager's tab at position (FragmentPagerAdapter tags its fragments so). */
	private static ListView list(FragmentActivity a, int position) {
		// findFragmentByTag gives null for a page the pager has not created, and getView() would
		// then throw, so callers must ask only for pages already made.
		View v = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
		return (ListView) v.findViewById(R.id.lv);
	}

	private static void assertRow(ListView lv, String type, String money) {
		// Exactly one row is expected, so a duplicate or extra record fails here before the values
		// are compared.
		assertEquals(1, lv.getAdapter().getCount());
		// A null convertView makes the adapter build a new row, so the check works even when the
		// ListView has laid out no children.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(type, ((TextView) row.findViewById(R.id.tv_dealtype)).getText().toString());
		assertEquals(money, ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
	}
}
