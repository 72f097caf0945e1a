/*
 * Covers the "my bids" pager, which has one tab per review state. The first test posts four bids
 * to the server and moves each into a different state from "1" to "4". It then checks that each
 * tab lists only its own bid, with the right row fields, and that the row opens a detail screen
 * with the state title and the bid's data. The second test points the app at a local HTTP server
 * that holds every request and then fails it. It destroys the screen while the four list requests
 * are still waiting, then releases them and checks that the failures are handled and the loading
 * dialogs close. addBid shares the main server through StaticData.former_url and the server
 * handle.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.manydecoration.activity.BidDetailActivity;
import com.example.manydecoration.activity.MyCustomActivity;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.indicator.FragmentsAdapter;
import com.example.manydecoration.server.StandInServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** My bids, one tab per review state, and a bid's detail. */
public class MyCustomTest extends AppTestBase {

	@Test
	public void eachTabListsItsBidsAndARowOpensTheDetail() throws Exception {
		String userid = login("张三");
		// Bid i gets state i+1, so tab i must show exactly villages[i]; the titles pair each state
		// with the text its detail screen shows.
		String[] villages = { "一号院", "二号院", "三号院", "四号院" };
		String[] titles = { "审核中", "招标中(0)", "未通过", "招标结束(0)" };
		for (int i = 0; i < 4; i++) {
			addBid(userid, villages[i], "" + (i + 1));
		}
		MyCustomActivity a = start(MyCustomActivity.class);
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.title);
		assertEquals(4, tabs.getChildCount());
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		for (int i = 0; i < 4; i++) {
			// The tab labels drop "(0)", while the detail title at the bottom of the loop keeps
			// it.
			assertEquals(titles[i].replace("(0)", ""), ((TextView) tabs.getChildAt(i)).getText().toString());
			tabs.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
			// The page is taken from the adapter by position, so the view belongs to the tab that
			// was just clicked.
			View page = ((FragmentsAdapter) pager.getAdapter()).getItem(i).getView();
			ListView list = (ListView) page.findViewById(R.id.lv);
			// Waits for laid-out rows, because getChildAt(0) below reads a real child view.
			waitFor(() -> list.getChildCount() > 0);
			// only this state's bid is listed
			assertEquals(1, list.getAdapter().getCount());
			View row = list.getChildAt(0);
			// The row joins the village with the area sent in addBid's form (80) and 装修, for
			// example "一号院80装修".
			assertEquals(villages[i] + "80装修", ((TextView) row.findViewById(R.id.tv_village)).getText().toString());
			// The county and budget codes in addBid's form come back as these texts.
			assertEquals("鼓楼区", ((TextView) row.findViewById(R.id.tv_countyname)).getText().toString());
			assertEquals("预算:5-10万", ((TextView) row.findViewById(R.id.tv_budget_amount)).getText().toString());

			list.performItemClick(row, 0, 0);
			Intent intent = nextStarted(a);
			assertEquals(BidDetailActivity.class.getName(), intent.getComponent().getClassName());
			BidDetailActivity detail = start(BidDetailActivity.class, intent);
			waitForText(detail, R.id.tv_xiaoquname, villages[i]);
			assertEquals(titles[i], text(detail, R.id.tv_ettitle));
			assertEquals("王五", text(detail, R.id.tv_clientname));
			assertEquals("江苏省南京市鼓楼区", text(detail, R.id.tv_area));
			assertEquals("两室一厅", text(detail, R.id.tv_housetype));
		}
	}

	@Test
	public void listsThatFailAfterTheScreenIsGoneDoNotCrash() throws Exception {
		login("张三");
		// a server that holds each answer until released, then fails it
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger failed = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each held request its own thread, so the four requests wait at the
		// same time.
		held.setExecutor(Executors.newCachedThreadPool());
		held.createContext("/", ex -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the exchange is still failed below.
				Thread.currentThread().interrupt();
			}
			// A 500 status with length -1 sends no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
			// Counting after the close means the count reaches 4 only once every reply has been
			// sent.
			failed.incrementAndGet();
		});
		held.start();
		// From here on every request the app makes goes to this held server.
		StaticData.former_url = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
		ActivityController<MyCustomActivity> c = Robolectric.buildActivity(MyCustomActivity.class).setup();
		// the last tab puts all four lists in place
		((LinearLayout) c.get().findViewById(R.id.title)).getChildAt(3).performClick();
		// Runs the pending main-thread work so that all four requests are sent before the activity
		// is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is destroyed while its requests are still held, so their failures arrive
		// after the screen is gone.
		c.pause().stop().destroy();
		// A dialog is still showing at this point, which proves the requests have not ended yet.
		assertTrue(loadingShown());
		release.countDown();
		// Four failures, one for each tab's list.
		waitFor(() -> failed.get() == 4);
		// the lists that show a loading dialog dismiss it once their failure has been handled
		waitFor(() -> !loadingShown());
		held.stop(0);
	}

	private static boolean loadingShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
	}

	/** Publishes a bid with a plain POST to ZhaobiaoAdd, as the app does, then reviews it to the state. */
	private void addBid(String userid, String village, String state) throws Exception {
		String form = "userid=" + userid + "&province=1&city=11&county=112&area=80&housetype=2"
				+ "&deco_style=1&budget_amount=2&need=1&ishavekey=1&telephone=13911112222"
				+ "&linkman=" + URLEncoder.encode("王五", "UTF-8") + "&village=" + URLEncoder.encode(village, "UTF-8")
				+ "&dec_require=" + URLEncoder.encode("简约", "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(StaticData.former_url + "index.php/iosduo/ZhaobiaoAdd")
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the status sends the request and requires a 200 before the state is changed.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		// The bid just posted is taken to be the last one in the server's list.
		List<StandInServer.Bid> bids = server.bids();
		server.setBidState(bids.get(bids.size() - 1).id, state);
	}
}
