/*
 * Tests the city choice, the web screens and navigation through the app's own screens, driving the
 * web pages by calling the bridge object that each activity registers as "InterfaceWebView"
 * directly, in place of page script. A city chosen in LocationActivity appears in MainActivity's
 * title, filters the news list and comes back from the bridge's getCity. The shop test changes the
 * login state in MyPreference and sets it back before moving on. Robolectric's WebView only
 * records the URLs it is asked to load, so the assertions check those URLs and the activities that
 * are started.
 */
package com.app.jxt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.ggyw.NewsListActivity;
import com.app.jxt.ui.jtjs.VideoActivity;
import com.app.jxt.ui.wfcx.PayActivity;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;

/** Issue 13, jobs 1, 6 and 7: choose the city; web pages with the app's helpers; navigate to a place. */
public class CityAndWebJobsTest extends JobTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the row of the list that shows the name. */
	private static void pick(ListView list, String name) {
		// Each row is built fresh with getView(i, null, list), so rows outside the visible part
		// are reached as well; every row must be a TextView.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row).getText().toString().equals(name)) {
				// The position is passed as the id as well.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// With no matching row the test fails with the name as its message.
		throw new AssertionError(name);
	}

	/** The titles that the screen's news lists show. */
	private static List<String> newsTitles(View view) {
		List<String> titles = new ArrayList<String>();
		// A list with an adapter is read through the adapter and not walked into; rows without
		// lvItem_textView1 are skipped, other groups are searched recursively, and any other view
		// yields nothing.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lvItem_textView1);
				if (title != null)
					titles.add(title.getText().toString());
			}
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				titles.addAll(newsTitles(((ViewGroup) view).getChildAt(i)));
		return titles;
	}

	private static WebView webView(Activity screen, int id) {
		return (WebView) screen.findViewById(id);
	}

	/** WebViewActivity with a page of the server, as a caller opens it. */
	private static WebViewActivity qcwf() {
		// The url extra is a fragment that the activity appends to its base address, giving SERVER
		// + "/v2/webview/m/#cysc_index".
		Intent intent = intent(WebViewActivity.class).putExtra("path", "qcwf").putExtra("url", "#cysc_index")
				.putExtra("title", "汽车服务");
		return start(WebViewActivity.class, intent);
	}

	private static WebViewActivity.JavaScriptInterface page(WebViewActivity web) {
		return (WebViewActivity.JavaScriptInterface) shadowOf(webView(web, R.id.webView)).getJavascriptInterface("InterfaceWebView");
	}

	@Test
	public void theChosenCityIsTheTitleTheNewsCityAndTheWebPagesCity() throws Exception {
		// The controller is kept so that MainActivity can go through pause, stop, restart, start
		// and resume, as it does when LocationActivity closes.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
		MainActivity main = home.get();
		assertEquals("长春市", text(main, R.id.title_city_text));
		main.findViewById(R.id.select_location).performClick();
		LocationActivity location = next(main);
		ListView list = (ListView) location.findViewById(R.id.location_provience);
		// The list starts with the 34 provinces from jst.db.
		assertEquals(34, list.getCount());
		// Picking a province turns the same list into its cities and changes the title.
		pick(list, "黑龙江");
		assertEquals("选择城市", text(location, R.id.title));
		// the longest name of jst.db is 5 characters, which the title shows whole
		pick(list, "齐齐哈尔市");
		assertTrue(location.isFinishing());
		// The title shows the new city only after this return to the front.
		home.pause().stop().restart().start().resume();
		assertEquals("齐齐哈尔市", text(main, R.id.title_city_text));

		// The test waits until MainActivity.btCount is above 0 before it opens the grid.
		waitFor(() -> MainActivity.btCount > 0);
		((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		NewsListActivity news = next(main);
		waitFor(() -> !newsTitles(news.getWindow().getDecorView()).isEmpty());
		List<String> titles = newsTitles(news.getWindow().getDecorView());
		// The chosen province's news is present and 长春市's is absent, so the list follows the
		// chosen city.
		assertTrue(titles.contains("春运期间全省高速公路通行公告"));
		assertFalse(titles.contains("长春市部分路段临时交通管制"));

		// getCity answers with a JSON string holding the city, the province and their ids, all as
		// strings.
		JSONObject city = new JSONObject(page(qcwf()).getCity());
		assertEquals("齐齐哈尔市", city.getString("city"));
		assertEquals("61", city.getString("cityId"));
		assertEquals("黑龙江", city.getString("province"));
		assertEquals("8", city.getString("provinceId"));
	}

	@Test
	public void aServerPageSetsTheTitleSearchesAndPlaysAVideo() throws Exception {
		WebViewActivity web = qcwf();
		assertEquals(Constant.SERVER + "/v2/webview/m/#cysc_index", shadowOf(webView(web, R.id.webView)).getLastLoadedUrl());
		assertEquals("汽车服务", text(web, R.id.title));
		WebViewActivity.JavaScriptInterface page = page(web);
		page.setTitle("驾校服务");
		assertEquals("驾校服务", text(web, R.id.title));
		// no city chosen yet: the page gets 长春
		assertEquals("长春", new JSONObject(page.getCity()).getString("city"));
		assertEquals("51", new JSONObject(page.getCity()).getString("cityId"));

		// The page shows the search field, gives the search address and labels the button.
		page.setEdit();
		page.setSearchButton(Constant.SERVER + "/v2/webview/m/#search");
		page.setButton("搜索");
		assertEquals(View.VISIBLE, web.findViewById(R.id.et_search).getVisibility());
		assertEquals("搜索", text(web, R.id.click_btn));
		web.findViewById(R.id.iv_search).performClick();
		// Tapping search calls back into the page through a javascript: URL.
		assertTrue(shadowOf(webView(web, R.id.webView)).getLastLoadedUrl().startsWith("javascript:window.InterfaceWebView.msg("));
		page.msg("没有找到驾校");
		assertEquals("没有找到驾校", ShadowToast.getTextOfLatestToast());
		// a link to another site opens in the browser, away from the page's bridge
		WebView view = webView(web, R.id.webView);
		// true means the WebView does not load the link itself; a view intent carrying the link is
		// started instead.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/"));
		assertEquals("http://other.example/", shadowOf(web).getNextStartedActivity().getDataString());
		// The last URL loaded is still a javascript: one, so the other site never reached the
		// WebView.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));

		page.play(Constant.SERVER + "/v2/file/video/v1.mp4");
		VideoActivity video = next(web);
		assertEquals(Constant.SERVER + "/v2/file/video/v1.mp4",
				shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoURIString());
		// The button reads 暂停 because playback has started.
		assertEquals("暂停", text(video, R.id.play_btn));

		// Back from the web screen starts MainActivity.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPageNavigatesToAPlace() throws Exception {
		WebViewActivity web = qcwf();
		// navigation takes the longitude first and then the latitude, but the route screen shows
		// the latitude first; startNaVi takes the name, then the latitude and the longitude.
		page(web).navigation("125.3245", "43.8868");
		SimpleNaviRouteActivity route = next(web);
		assertEquals("43.8868, 125.3245", text(route, R.id.end_position_textview));
		page(web).startNaVi("人民广场", 43.8868, 125.3245);
		SimpleGPSNaviActivity gps = next(web);
		assertEquals("人民广场\n43.8868, 125.3245", text(gps, R.id.gps_end_position_textview));
	}

	@Test
	public void thePartnerPagesOpenByTheirNumber() throws Exception {
		// The lyd extra, 0 to 2, is the index into these title and address pairs.
		String[][] pages = { { "网点查询", "http://96633.jishimedia.com/mobile/" },
				{ "缴费订购", "http://jlxxxfw.com/ims-portal/mobile/company/list" },
				{ "吉视专区", "http://96633.jishimedia.com/mobile/yhxx.action" } };
		for (int lyd = 0; lyd < 3; lyd++) {
			// Robolectric's WebView loads nothing: no request leaves for these hosts
			JiShiActivity partner = start(JiShiActivity.class, intent(JiShiActivity.class).putExtra("lyd", lyd));
			assertEquals(pages[lyd][0], text(partner, R.id.title));
			assertEquals(pages[lyd][1], shadowOf(webView(partner, R.id.web_jishi)).getLastLoadedUrl());
		}
	}

	@Test
	public void theShopScreenOpensOrdersShopPagesScannedCodesAndTheirPayment() throws Exception {
		MainActivity main = loggedIn("13800130010");
		// what the member centre's login stored
		String encode = null;
		// The encodePass stored for this number in the server's users table is the value the
		// member centre's login keeps.
		for (JsonObject u : server().table("users"))
			if (u.get("tel").getAsString().equals("13800130010"))
				encode = u.get("encodePass").getAsString();
		MyPreference.getInstance(main).SetTel("13800130010");
		MyPreference.getInstance(main).SetEncode(encode);

		WebZSSCActivity orders = start(WebZSSCActivity.class, intent(WebZSSCActivity.class).putExtra("path", "order"));
		assertEquals(Constant.SHOP_SERVER + "/mobile/user.php?act=order_list",
				shadowOf(webView(orders, R.id.webView1)).getLastLoadedUrl());
		WebZSSCActivity.JavaScriptInterface shop = (WebZSSCActivity.JavaScriptInterface) shadowOf(webView(orders, R.id.webView1))
				.getJavascriptInterface("InterfaceWebView");
		WebView ordersView = webView(orders, R.id.webView1);
		// login answers according to the page that started last, so a shop page has to be reported
		// as started before login() is asked.
		shadowOf(ordersView).getWebViewClient().onPageStarted(ordersView, Constant.SHOP_SERVER + "/mobile/user.php?act=order_list", null);
		// login returns JSON whose data array holds one user with tel and encode.
		JSONObject user = new JSONObject(shop.login()).getJSONArray("data").getJSONObject(0);
		assertEquals("13800130010", user.getString("tel"));
		assertEquals(encode, user.getString("encode"));
		// a page of another site gets no login
		shadowOf(ordersView).getWebViewClient().onPageStarted(ordersView, "http://other.example/", null);
		assertNull(shop.login());
		// logged out: the page's login opens the gesture screen
		MyPreference.getInstance(main).setRow(1);
		assertNull(shop.login());
		assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		MyPreference.getInstance(main).setRow(2);

		String url = Constant.SERVER + "/v2/activity/view.php?id=35&from=1";
		// On the shop path the url extra is loaded as it is.
		WebZSSCActivity page = start(WebZSSCActivity.class, intent(WebZSSCActivity.class).putExtra("path", "shop").putExtra("url", url));
		assertEquals(url, shadowOf(webView(page, R.id.webView1)).getLastLoadedUrl());
		((WebZSSCActivity.JavaScriptInterface) shadowOf(webView(page, R.id.webView1)).getJavascriptInterface("InterfaceWebView"))
				.dialog("活动已结束");
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// On the code path the codeUrl extra is loaded, and close simply finishes.
		WebZSSCActivity code = start(WebZSSCActivity.class, intent(WebZSSCActivity.class).putExtra("path", "code").putExtra("codeUrl", url));
		assertEquals(url, shadowOf(webView(code, R.id.webView1)).getLastLoadedUrl());
		code.findViewById(R.id.close).performClick();
		assertTrue(code.isFinishing());

		// On the codepay path the id extra picks the payment page on PAY_SERVER, and close asks
		// for PayActivity, carrying dialog, path and id, instead of only finishing.
		WebZSSCActivity pay = start(WebZSSCActivity.class, intent(WebZSSCActivity.class).putExtra("path", "codepay").putExtra("id", "12"));
		assertEquals(Constant.PAY_SERVER + "/icbc/jump.php?id=12", shadowOf(webView(pay, R.id.webView1)).getLastLoadedUrl());
		pay.findViewById(R.id.close).performClick();
		Intent asked = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals("dialog", asked.getStringExtra("dialog"));
		assertEquals("codepay", asked.getStringExtra("path"));
		assertEquals("12", asked.getStringExtra("id"));
	}
}
