/*
 * Tests BiddingActivity's bid form: the picker popups fill its labels, the bid button posts the
 * bid, a blank field is refused, and a picker whose data failed to load fetches it again. openForm
 * builds the activity and waits for its four loaded flags, read by reflection. open clicks a row
 * and waits for the newest popup to show, and choose and submit then work its wheel and 确定 button.
 * Results are checked on the labels, on the next started activity and in server.bids().
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.example.manydecoration.activity.BiddingActivity;
import com.example.manydecoration.activity.MyCustomActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.server.StandInServer;
import com.example.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Publish a bid through the six pickers. */
public class BiddingTest extends AppTestBase {
	/**
	 * Kept so the first test can pause and resume the same activity.
	 */
	private ActivityController<BiddingActivity> form;

	@Test
	public void pickersFillTheFormAndSubmitStoresTheBid() throws Exception {
		String userid = login("张三");
		BiddingActivity a = openForm();
		fillTexts(a, "阳光小区");
		PopupWindow region = open(a, R.id.rl_region);
		WheelView province = wheel(region, R.id.province);
		WheelView city = wheel(region, R.id.city);
		WheelView area = wheel(region, R.id.area);
		// a changed province puts its own cities and areas on the other wheels, from the first
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		// Moving the province fires onChanged, which rebuilds both lower wheels at item 0.
		province.setCurrentItem(1);
		assertEquals(0, city.getCurrentItem());
		assertEquals(0, area.getCurrentItem());
		city.setCurrentItem(1);
		area.setCurrentItem(1);
		// With index 1 on every wheel, the server's data yields the names awaited next.
		submit(region);
		waitForText(a, R.id.tv_region, "浙江省 宁波市 鄞州区");
		choose(a, R.id.rl_housetype, 2);
		waitForText(a, R.id.tv_housetype, "三室两厅");
		choose(a, R.id.rl_way, 1);
		waitForText(a, R.id.tv_zhuangxiuway, "全包");
		choose(a, R.id.rl_style, 3);
		waitForText(a, R.id.tv_style, "田园");
		choose(a, R.id.rl_isgetkey, 1);
		waitForText(a, R.id.tv_isgetkey, "无钥匙");
		choose(a, R.id.rl_budget, 2);
		waitForText(a, R.id.tv_budget, "10-20万");

		click(a, R.id.btn_bid);
		assertStarted(a, MyCustomActivity.class);
		assertEquals(1, server.bids().size());
		StandInServer.Bid bid = server.bids().get(0);
		assertEquals("1", bid.state);
		// Each picked id and typed text must arrive as the named field, e.g. province item 1
		// stores id 2 and housetype item 2 stores typeid 3.
		String[][] stored = { { "userid", userid }, { "province", "2" }, { "city", "22" },
				{ "county", "222" }, { "housetype", "3" }, { "need", "2" }, { "deco_style", "4" },
				{ "ishavekey", "2" }, { "budget_amount", "3" }, { "linkman", "李四" },
				{ "telephone", "13911112222" }, { "village", "阳光小区" }, { "area", "90" },
				{ "dec_require", "简约风格" } };
		for (String[] field : stored) {
			// The field name serves as the assertion message, so a failure names the field.
			assertEquals(field[0], field[1], bid.f.get(field[0]));
		}
		// back on the form it is blank again, the pickers' labels too
		form.pause().resume();
		assertEquals("请选择", text(a, R.id.tv_region));
		assertEquals("请选择", text(a, R.id.tv_budget));
	}

	@Test
	public void aPickerWhoseDataFailedFetchesItAgain() throws Exception {
		String url = StaticData.former_url;
		// A base URL that leads nowhere makes the four startup fetches fail, each with a toast.
		StaticData.former_url = url + "nowhere/";
		BiddingActivity a = start(BiddingActivity.class);
		// Four toasts mean every fetch has failed; only then is the URL restored, so the retry
		// goes to the real server.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		StaticData.former_url = url;
		// Clicking the row of a picker with no data starts a new fetch; the test waits on the
		// loaded flag rather than a popup.
		click(a, R.id.rl_region);
		waitFor(() -> loaded(a, "is_regionfinish"));
		// Untouched wheels stay on item 0, here 江苏省 南京市 玄武区.
		submit(open(a, R.id.rl_region));
		waitForText(a, R.id.tv_region, "江苏省 南京市 玄武区");
		click(a, R.id.rl_budget);
		waitFor(() -> loaded(a, "is_budgetfinish"));
		choose(a, R.id.rl_budget, 2);
		waitForText(a, R.id.tv_budget, "10-20万");
	}

	@Test
	public void blankFieldIsRefused() throws Exception {
		login("张三");
		BiddingActivity a = openForm();
		// every picker chosen, only the village left blank
		fillTexts(a, "");
		for (int row : new int[] { R.id.rl_region, R.id.rl_housetype, R.id.rl_way, R.id.rl_style,
				R.id.rl_isgetkey, R.id.rl_budget }) {
			// Every picker is submitted on its first item.
			submit(open(a, row));
		}
		// Budget is the last picker submitted, so its label appearing shows every picker has
		// reported.
		waitForText(a, R.id.tv_budget, "5万以下");
		click(a, R.id.btn_bid);
		waitForToast("请填全所有信息");
		// A refused form posts nothing to the server.
		assertTrue(server.bids().isEmpty());
	}

	/** The form after setup (onResume clears it), once the picker data fetched at start has come. */
	private BiddingActivity openForm() throws Exception {
		form = Robolectric.buildActivity(BiddingActivity.class).setup();
		BiddingActivity a = form.get();
		waitFor(() -> loaded(a, "is_regionfinish") && loaded(a, "is_housefinish")
				&& loaded(a, "is_stylefinish") && loaded(a, "is_budgetfinish"));
		return a;
	}

	private static boolean loaded(BiddingActivity a, String flag) throws Exception {
		// The loaded flags are private booleans, read by reflection.
		Field f = BiddingActivity.class.getDeclaredField(flag);
		f.setAccessible(true);
		return f.getBoolean(a);
	}

	private static void fillTexts(BiddingActivity a, String village) {
		type(a, R.id.et_username, "李四");
		type(a, R.id.et_phone, "13911112222");
		type(a, R.id.et_xiaoquname, village);
		type(a, R.id.et_square, "90");
		type(a, R.id.et_require, "简约风格");
	}

	/** Clicks a row and returns the picker that it shows. */
	private static PopupWindow open(BiddingActivity a, int row) throws Exception {
		click(a, row);
		PopupWindow[] shown = new PopupWindow[1];
		waitFor(() -> {
			// The newest popup is taken from the application's shadow and must also be showing, so
			// one dismissed earlier is not returned.
			shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return shown[0] != null && shown[0].isShowing();
		});
		return shown[0];
	}

	private static WheelView wheel(PopupWindow p, int id) {
		return (WheelView) p.getContentView().findViewById(id);
	}

	private static void submit(PopupWindow p) {
		p.getContentView().findViewById(R.id.submit).performClick();
		// The popup dismisses itself on either button, so it must be closed after the click.
		assertFalse(p.isShowing());
	}

	/** Opens a one-wheel picker, turns the wheel to the item and presses 确定. */
	private static void choose(BiddingActivity a, int row, int item) throws Exception {
		PopupWindow p = open(a, row);
		// Every one-wheel picker shares the housetype wheel id from the house_type layout.
		wheel(p, R.id.housetype).setCurrentItem(item);
		submit(p);
	}
}
