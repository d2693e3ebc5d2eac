/*
 * Checks MainActivity's home page. The banner ViewFlow must advance on its timer with the
 * CircleFlowIndicator following, and grid tiles must open their screens or show 暂未开通. The shop tab
 * (centab2) must load its page into a WebView whose links go through a JavaScript bridge. The
 * WebView is a Robolectric shadow, so the tests read what was loaded and call onPageFinished and
 * the bridge themselves. The last two tests take the server down or the network away to reach the
 * retry image, and restore each afterwards.
 */
package com.app.jxt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;
import com.app.jxt.fastscroll.CircleFlowIndicator;
import com.app.jxt.fastscroll.ViewFlow;
import com.app.jxt.homeFragment.centab.centab2;
import com.app.jxt.ui.ggyw.NewsListActivity;
import com.app.jxt.ui.jtjs.JingShi;
import com.app.jxt.ui.jtxc.XieChaActivity;
import com.app.jxt.ui.lktx.LocationModeSourceActivity;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;

/** Issue 11, the home page: the banners, the grid's open tiles and the shop tab (centab2). */
public class HomeJobsTest extends JobTest {

	/** Lets the given time pass, drawing the screen every 50 ms as the device does. */
	private static void pass(MainActivity main, int ms) {
		// Each 50 ms step is followed by drawing the window into a 320×480 bitmap, so work done
		// while drawing runs as it would on a device; 2700 ms is 54 steps.
		Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		for (int t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			main.getWindow().getDecorView().draw(new Canvas(frame));
		}
	}

	/** The dot the indicator draws as the current one (the last circle it draws), counted from the left. */
	private static int currentDot(CircleFlowIndicator indicator) {
		// Records the x of every circle drawn. The last one is the current dot; it is removed,
		// leaving one x per banner.
		final List<Float> xs = new ArrayList<Float>();
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				xs.add(cx);
			}
		});
		float current = xs.remove(xs.size() - 1);
		int dot = 0;
		// Finds the first dot within 1 pixel of the current one and stops at the last dot if none
		// matches; for xs 10 and 30 with current 30, the result is dot 1.
		while (dot < xs.size() - 1 && Math.abs(xs.get(dot) - current) > 1)
			dot++;
		// Two banners are expected, so exactly two dots must remain besides the current one.
		assertEquals("one dot a banner", 2, xs.size());
		return dot;
	}

	/** The shop tab's panel (the page, its retry image and its loading item). */
	private static View shop(MainActivity main) {
		// The WebView's parent also holds the retry image and the loading item.
		return (View) main.findViewById(R.id.webZs4s).getParent();
	}

	/** What the web view tells its client when it has shown the page. */
	private static void finishLoading(WebView web) {
		// The test calls onPageFinished itself, with the base URL of the last loadDataWithBaseURL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
	}

	/** The shop page of the home page's second centre tab, as the server sent it. */
	private static String shopPage(MainActivity main) {
		// text_JSSC selects the shop tab. The page arrives as data passed to loadDataWithBaseURL,
		// not as a loaded URL.
		main.findViewById(R.id.text_JSSC).performClick();
		final WebView web = (WebView) main.findViewById(R.id.webZs4s);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		finishLoading(web);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** What a tap on the page's link does: the call in its href, made on the page's bridge. */
	private static void tapLink(MainActivity main, String html, String call) {
		// Finds call('title','url') in the html: for setup('a','b&amp;c'), group 1 is a and group
		// 2 becomes b&c once &amp; is turned back into &.
		Matcher m = Pattern.compile(call + "\\('([^']*)','([^']*)'\\)").matcher(html);
		assertTrue(call, m.find());
		centab2.JavaScriptInterface bridge = (centab2.JavaScriptInterface) shadowOf(
				(WebView) main.findViewById(R.id.webZs4s)).getJavascriptInterface("InterfaceWebView");
		String url = m.group(2).replace("&amp;", "&");
		// setup is always called; setup_shop is called only when the bridge reports the user as
		// logged in.
		if (call.equals("setup"))
			bridge.setup(m.group(1), url);
		else if (bridge.islogin())
			bridge.setup_shop(m.group(1), url);
	}

	@Test
	public void bannersFlowWithTheirIndicatorAndATapOpensTheBannersPage() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// The banners come from a request, so the adapter is only set later.
		waitFor(() -> flow.getAdapter() != null);
		CircleFlowIndicator indicator = (CircleFlowIndicator) main.findViewById(R.id.viewflowindic);
		View first = flow.getSelectedView();
		assertEquals(0, currentDot(indicator));

		// After 2700 ms the flow must show another banner and the indicator must have moved to dot
		// 1.
		pass(main, 2700);
		assertNotSame(first, flow.getSelectedView());
		assertEquals(1, currentDot(indicator));

		flow.getSelectedView().performClick();
		WebZSSCActivity page = next(main);
		// Tapping the banner opens WebZSSCActivity on the bannerJump URL; close must finish it.
		assertEquals(Constant.SERVER + "/v2/wap/bannerJump.php?id=2", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		page.findViewById(R.id.close).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theGridOpensTheOpenFeaturesAndSaysWhichAreNotOpenYet() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		// Tiles 0 to 3 open these screens in order.
		Class<?>[] open = { NewsListActivity.class, XieChaActivity.class, JingShi.class, LocationModeSourceActivity.class };
		for (int tile = 0; tile < open.length; tile++) {
			grid.performItemClick(null, tile, tile);
			assertEquals(open[tile].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		for (int tile = 8; tile < 12; tile++) {
			// Tiles 8 to 11 must only toast 暂未开通 and start nothing. The toast record is reset each
			// time, so every tile has to make its own toast.
			ShadowToast.reset();
			grid.performItemClick(null, tile, tile);
			assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void theShopTabLoadsItsPageAndItsLinksOpenTheShopPages() throws Exception {
		MainActivity main = loggedIn("13800110001");
		// what the member centre's login keeps for the shop: the phone and the shop credential
		MyPreference preference = MyPreference.getInstance(main);
		preference.SetTel("13800110001");
		// The shop credential is the user's encodePass as the server stores it.
		for (JsonObject user : server().table("users"))
			if (user.get("tel").getAsString().equals("13800110001"))
				preference.SetEncode(user.get("encodePass").getAsString());
		String html = shopPage(main);
		assertTrue(html.contains("cysc_index"));
		// After the page has finished, the loading item is hidden.
		assertEquals(View.GONE, shop(main).findViewById(R.id.myloading_item_id).getVisibility());

		tapLink(main, html, "setup");
		WebZSSCActivity activityPage = next(main);
		assertEquals("shop", activityPage.getIntent().getStringExtra("path"));
		assertEquals(Constant.SERVER + "/v2/activity/view.php?id=35&from=1",
				shadowOf((WebView) activityPage.findViewById(R.id.webView1)).getLastLoadedUrl());

		tapLink(main, html, "setup_shop");
		WebZSSCActivity orders = next(main);
		// On the shop's own address, tel and pass are filled in from MyPreference.
		assertEquals(Constant.SERVER + "/mobile/user.php?act=order_list&tel=13800110001&pass=" + preference.getEncode(),
				shadowOf((WebView) orders.findViewById(R.id.webView1)).getLastLoadedUrl());
		// another site's address gets no phone or password
		((centab2.JavaScriptInterface) shadowOf((WebView) main.findViewById(R.id.webZs4s)).getJavascriptInterface("InterfaceWebView"))
				.setup_shop("我的订单", "http://other.example/?tel=$tel&pass=$pass");
		// The url extra must come back unchanged.
		assertEquals("http://other.example/?tel=$tel&pass=$pass", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aFailingServerLeavesTheShopTabsRetry() throws Exception {
		// setDown is undone in finally, so a failed check does not leave the server down for later
		// tests.
		server().setDown(true);
		try {
			MainActivity main = start(MainActivity.class, intent(MainActivity.class));
			main.findViewById(R.id.text_JSSC).performClick();
			// With the request failed, the retry image shows and the loading item is hidden.
			waitFor(() -> shop(main).findViewById(R.id.webImage).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, shop(main).findViewById(R.id.myloading_item_id).getVisibility());
		} finally {
			server().setDown(false);
		}
	}

	@Test
	public void offlineTheShopTabOffersARetry() throws Exception {
		ConnectivityManager network = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored before the retry that should succeed.
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the tab shows its retry image without loading.
		shadowOf(network).setActiveNetworkInfo(null);
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.text_JSSC).performClick();
		View retry = shop(main).findViewById(R.id.webImage);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// A retry while offline shows the loading item, then the network toast, and the retry
		// image stays.
		retry.performClick();
		waitFor(() -> shop(main).findViewById(R.id.myloading_item_id).getVisibility() == View.VISIBLE);
		waitFor(() -> "网络连接失败，请检查一下网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, retry.getVisibility());

		shadowOf(network).setActiveNetworkInfo(online);
		WebView web = (WebView) main.findViewById(R.id.webZs4s);
		// The previous load is kept so that a new loadDataWithBaseURL call can be recognised by
		// identity.
		ShadowWebView.LoadDataWithBaseURL before = shadowOf(web).getLastLoadDataWithBaseURL();
		retry.performClick();
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != before);
		finishLoading(web);
		// Once the page has finished, the retry image is hidden.
		assertEquals(View.GONE, retry.getVisibility());
	}
}
