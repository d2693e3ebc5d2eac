/*
 * Drives the violation screens end to end against the stub server: the per-car totals list, a
 * car's violation rows, one violation's detail and its photo notice, the licence pick that yields
 * a decision and an order, paying that order through the web page, and the older query and detail
 * screens. Each test first logs in and binds cars or licences through helpers of ServiceJobTest.
 * It then starts a screen with the extras its list row would pass and follows the started intents
 * with next or nextWhenStarted. Lists fill asynchronously, so every check of loaded data goes
 * through waitFor before plain assertions read the rest.
 */
package com.app.jxt.ui.wfcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.app.jxt.Constant;
import com.app.jxt.R;
import com.app.jxt.activity.WebZSSCActivity;
import com.app.jxt.activity.WeiZhangDetailActivity;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ServiceJobTest;
import com.app.jxt.ui.ckfd.FaDanInfoActivity;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.wfxximage.WFPhotoScanActivity;

public class ViolationJobsTest extends ServiceJobTest {

	/** One violation, as its list row opens it. */
	private static WeiFaChaKanActivity violation(String plate, String id) {
		// Starts the detail screen with the plate as its title and the violation id. The screen
		// loads the rest itself, so tv_time turning non-empty is the sign that loading finished
		// and the other fields can be read.
		WeiFaChaKanActivity one = start(WeiFaChaKanActivity.class, intent(WeiFaChaKanActivity.class).putExtra("title", plate).putExtra("id", id));
		waitFor(() -> !text(one, R.id.tv_time).isEmpty());
		return one;
	}

	/** The activity the given one starts next, once it has started one. */
	private static <T extends android.app.Activity> T nextWhenStarted(android.app.Activity from) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so next can still take it. This wait
		// is for starts that come only after a server answer, where calling next at once would
		// find nothing.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	@Test
	public void totalsListDetailAndThePhotoNotice() throws Exception {
		loggedIn("13800120011");
		bindCar("B67890", "4321");
		WeiFaInfoList cars = start(WeiFaInfoList.class, intent(WeiFaInfoList.class).putExtra("path", "weifa").putExtra("id", 4));
		AutoListView list = (AutoListView) cars.findViewById(R.id.wfcx_listView);
		waitFor(() -> size(list) == 3);
		assertEquals("吉B67890", rowText(list, 1, R.id.tv_hphm));
		assertEquals("1条", rowText(list, 1, R.id.tv_rows));
		assertEquals("3分", rowText(list, 1, R.id.tv_wfjf));
		assertEquals("200元", rowText(list, 1, R.id.tv_fkje));

		// Position 1 is the first data row, past the list's leading view; the click opens that
		// car's violation list.
		list.performItemClick(null, 1, 0);
		WeiFaXiangxiListActivity violations = next(cars);
		assertEquals("吉B67890", text(violations, R.id.title));
		AutoListView rows = (AutoListView) violations.findViewById(R.id.wfcx_listView);
		// Two violation rows: the one at position 1 is being processed, and the one at position 2
		// is unhandled and is opened next.
		waitFor(() -> size(rows) == 4);
		assertEquals("处理中", rowText(rows, 1, R.id.status_item));
		assertEquals("1352", rowText(rows, 2, R.id.tv_wfdm));
		assertEquals("未处理", rowText(rows, 2, R.id.status_item));

		rows.performItemClick(null, 2, 0);
		WeiFaChaKanActivity one = next(violations);
		waitFor(() -> text(one, R.id.tv_daima).equals("1352"));
		assertEquals("长吉高速12公里处", text(one, R.id.tv_didian));
		assertEquals("驾驶机动车超过规定时速10%未达20%的", text(one, R.id.tv_xingwei));
		assertEquals("3", text(one, R.id.tv_jifen));
		assertEquals("200", text(one, R.id.tv_jin_e));
		// Before any request, tv_topic offers to fetch the violation notice.
		assertEquals("(点击获取违法信息告知)", text(one, R.id.tv_topic));

		// The first tap asks the server for the photo and only toasts. The label switches at once,
		// but the request reaches the server later, so the photoRequests table is polled.
		one.findViewById(R.id.tv_topic).performClick();
		assertEquals("交通违法图片会以通知形式推送到您的手机 请耐心等待...", ShadowToast.getTextOfLatestToast());
		assertEquals("(已获取违法告知)", text(one, R.id.tv_topic));
		waitFor(() -> {
			try {
				// Exceptions from server() cannot leave the lambda, so they are rethrown unchecked
				// as an assertion failure.
				return server().table("photoRequests").stream().anyMatch(r -> r.get("violationId").getAsString().equals("10004"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Advances the paused main looper by five seconds so that work the app posted with a delay
		// runs. The notification is looked for only after that, and get(0) fails if none was
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Notification notice = shadowOf(one.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("点击查看图片", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification's PendingIntent carries the photo viewer's intent. Starting
		// WeiFaDaTuActivity with it checks that the url shows in the web view with no error text,
		// and the stub server answers that url as a PNG.
		Intent photo = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Constant.SERVER + "/v2/file/image/upload//clwf/p10002.png", photo.getStringExtra("url"));
		WeiFaDaTuActivity big = start(WeiFaDaTuActivity.class, photo);
		assertEquals(View.VISIBLE, big.findViewById(R.id.web).getVisibility());
		assertEquals(View.GONE, big.findViewById(R.id.tv_error).getVisibility());
		assertEquals("image/png", new URL(photo.getStringExtra("url")).openConnection().getContentType());

		// later taps open the photo at once
		one.findViewById(R.id.tv_topic).performClick();
		// The directly started intent carries the same url as the notification's.
		assertEquals(photo.getStringExtra("url"), shadowOf(one).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void handleAViolation() throws Exception {
		loggedIn("13800120012");
		bindCar("A12345", "3456");
		bindLicence("13800120012");
		WeiFaChaKanActivity one = violation("吉A12345", "10001");
		one.findViewById(R.id.select).performClick();
		XuanZeJiaZhaoActivity licences = next(one);
		AutoListView list = (AutoListView) licences.findViewById(R.id.customListView1);
		// One licence row at position 1, whose holder name is checked before it is picked.
		waitFor(() -> size(list) == 3);
		assertEquals("张三", rowText(list, 1, R.id.name));

		list.performItemClick(null, 1, 0);
		// Picking a licence closes the picker and opens the decision screen only once the server
		// answers, hence nextWhenStarted.
		ShengChengChuJueSHUActivity decision = nextWhenStarted(licences);
		assertTrue(licences.isFinishing());
		// The decision fields fill from a later answer; the plate appearing marks that they are
		// all set.
		waitFor(() -> text(decision, R.id.cheliang).equals("吉A12345"));
		assertEquals("1039", text(decision, R.id.xwdm));
		assertEquals("张三", text(decision, R.id.name));
		assertEquals("9", text(decision, R.id.jifen));
		assertEquals("0", text(decision, R.id.kcjf));
		assertEquals("200", text(decision, R.id.zonger));

		// Confirming creates the order: the order screen opens, and the violation screen that
		// began the flow is finished too.
		decision.findViewById(R.id.queren).performClick();
		FaDanInfoActivity order = nextWhenStarted(decision);
		assertTrue(one.isFinishing());
		// A new order starts unpaid and shows its pay button.
		waitFor(() -> text(order, R.id.status).equals("未缴费"));
		assertEquals("吉A12345", text(order, R.id.cheliang));
		assertEquals("张三", text(order, R.id.name));
		assertEquals("0", text(order, R.id.kcjf));
		assertEquals(View.VISIBLE, order.findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void payAnOrder() throws Exception {
		loggedIn("13800120013");
		bindCar("A12345", "3456");
		// order makes an order for violation 10002 with the licence that bindLicence returns, and
		// yields its id, so the order screen can be started directly.
		String id = order("10002", bindLicence("13800120013"));
		FaDanInfoActivity order = start(FaDanInfoActivity.class, intent(FaDanInfoActivity.class).putExtra("id", id));
		waitFor(() -> text(order, R.id.status).equals("未缴费"));
		// Pay finishes the order screen. PayActivity finishes as soon as it has opened the web
		// page, whose WebView loads the pay server's jump page for this order id.
		order.findViewById(R.id.pay).performClick();
		assertTrue(order.isFinishing());
		PayActivity pay = next(order);
		assertTrue(pay.isFinishing());
		WebZSSCActivity page = next(pay);
		String payPage = Constant.PAY_SERVER + "/icbc/jump.php?id=" + id;
		assertEquals(payPage, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		// closing the page asks; 重新支付 opens the page again, 支付完成 the payment records
		page.findViewById(R.id.close).performClick();
		// The dialog belongs to the PayActivity that the close started. BUTTON_NEGATIVE reopens
		// the web page with the same url.
		PayActivity ask = next(page);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付完成", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		WebZSSCActivity again = nextWhenStarted(ask);
		assertEquals(payPage, shadowOf((WebView) again.findViewById(R.id.webView1)).getLastLoadedUrl());
		again.findViewById(R.id.close).performClick();
		PayActivity askAgain = next(again);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive click posted to the main looper before checking that the order
		// list was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FaDanListActivity.class.getName(), shadowOf(askAgain).getNextStartedActivity().getComponent().getClassName());

		// the billing stand-in took no money: the violation offers the payment again
		WeiFaChaKanActivity one = violation("吉A12345", "10002");
		// The order is still unpaid, so the select button offers to pay it. A tap goes straight to
		// PayActivity with the existing order id and closes the violation screen.
		assertEquals("订单已生成，点击进行支付", text(one, R.id.select));
		one.findViewById(R.id.select).performClick();
		PayActivity payAgain = nextWhenStarted(one);
		assertEquals(id, payAgain.getIntent().getStringExtra("id"));
		assertTrue(one.isFinishing());
	}

	@Test
	public void reOrderAnExpiredOrder() throws Exception {
		loggedIn("13800120014");
		bindCar("A54321", "3210");
		String expired = order("10006", bindLicence("13800120014"));
		// expire reports true when the stub server found and expired that order; the violation
		// screen then offers to generate a new one.
		assertTrue(server().expire(expired));
		WeiFaChaKanActivity one = violation("吉A54321", "10006");
		assertEquals("订单已过期，点击再次生成", text(one, R.id.select));
		one.findViewById(R.id.select).performClick();
		// Re-ordering goes through the decision screen directly, not through the licence picker.
		ShengChengChuJueSHUActivity decision = nextWhenStarted(one);
		waitFor(() -> text(decision, R.id.cheliang).equals("吉A54321"));
		decision.findViewById(R.id.queren).performClick();
		FaDanInfoActivity order = nextWhenStarted(decision);
		// The confirmed decision makes a fresh order whose id differs from the expired one.
		assertNotEquals(expired, order.getIntent().getStringExtra("id"));
		waitFor(() -> text(order, R.id.status).equals("未缴费"));
	}

	@Test
	public void stateOfAViolationAndARefusedDecision() throws Exception {
		loggedIn("13800120015");
		bindCar("B67890", "4321");
		bindCar("A12345", "3456");
		// in processing: said on the button, greyed; no photo to ask for
		WeiFaChaKanActivity processing = violation("吉B67890", "10005");
		assertEquals("正在处理，请耐心等待", text(processing, R.id.select));
		// The background must be a plain ColorDrawable in the darker colour; the cast fails if the
		// screen sets any other kind of background.
		assertEquals(processing.getResources().getColor(R.color.darker),
				((ColorDrawable) processing.findViewById(R.id.select).getBackground()).getColor());
		assertFalse(processing.findViewById(R.id.tv_topic).isEnabled());
		// handled: a tap says so
		WeiFaChaKanActivity handled = violation("吉A12345", "10003");
		// For 10003 a tap keeps the waiting label and starts nothing. peek is used so that the
		// check consumes no intent.
		handled.findViewById(R.id.select).performClick();
		assertEquals("正在处理，请耐心等待", text(handled, R.id.select));
		assertTrue(shadowOf(handled).peekNextStartedActivity() == null);
		// a licence with too few points left is refused
		api("service.php?c=A1&SFZMHM=220104198505052345&DABH_RIGHT4=4321&tel=13800120015&sourceId=1");
		XuanZeJiaZhaoActivity licences = start(XuanZeJiaZhaoActivity.class, intent(XuanZeJiaZhaoActivity.class).putExtra("id", "10004"));
		AutoListView list = (AutoListView) licences.findViewById(R.id.customListView1);
		waitFor(() -> size(list) == 3);
		list.performItemClick(null, 1, 0);
		// The refusal follows a server answer, so the toast is awaited; the picker stays open for
		// another choice.
		waitFor(() -> "驾驶证剩余记分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(licences.isFinishing());
	}

	@Test
	public void olderViolationScreens() throws Exception {
		loggedIn("13800120016");
		bindCar("B67890", "4321");
		// With the third argument, bindCar's return value is used below as the id extra of this
		// car's violation list. This is the car whose row shows no violations.
		String clean = bindCar("C24680", "6810", "01");
		WeiFa weiFa = start(WeiFa.class, intent(WeiFa.class));
		assertEquals("违章查询", text(weiFa, R.id.title));
		// two cars: fewer than ten rows are listed too; a row of a car without violations says so, and says it
		// no more when it shows another car
		AutoListView weiFaList = (AutoListView) weiFa.findViewById(R.id.wfcx_listView);
		// Four counts the two car rows plus the list's leading and trailing views.
		waitFor(() -> size(weiFaList) == 4);
		// Rows may come in either order, so the violation-free car's index in the wrapped adapter
		// is found from list position 1, which is wrapped index 0. C24680 at position 1 gives 0;
		// otherwise the index is 1.
		int withNone = rowText(weiFaList, 1, R.id.tv_hphm).equals("吉C24680") ? 0 : 1;
		ListAdapter cars = ((HeaderViewListAdapter) weiFaList.getAdapter()).getWrappedAdapter();
		// getView is called on the wrapped adapter directly. The second call passes the first row
		// back as convertView, so a recycled row must hide tv_null again when it shows a car with
		// violations.
		View row = cars.getView(withNone, null, weiFaList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_null).getVisibility());
		assertEquals(View.INVISIBLE, cars.getView(1 - withNone, row, weiFaList).findViewById(R.id.tv_null).getVisibility());
		// the car without violations, left and come back to
		ActivityController<WeiFaXiangxiListActivity> none = Robolectric.buildActivity(WeiFaXiangxiListActivity.class,
				intent(WeiFaXiangxiListActivity.class).putExtra("id", clean)).setup();
		// The screen is built with a controller so it can be paused and resumed. loadFull is
		// AutoListView's status text, read directly.
		AutoListView noRows = (AutoListView) none.get().findViewById(R.id.wfcx_listView);
		waitFor(() -> noRows.loadFull.getText().toString().startsWith("暂无违法信息"));
		// After a pause and resume the message is checked again, so a reload on resume must end
		// with the same empty result.
		none.pause().resume();
		noRows.measure(0, 0);
		waitFor(() -> noRows.loadFull.getText().toString().startsWith("暂无违法信息"));
		// The two remaining older screens are only started: WeiFaList has its title checked, and
		// WeiFaInfoDetail is checked for its list view.
		assertEquals("违法查询", text(start(WeiFaList.class, intent(WeiFaList.class)), R.id.title));
		assertTrue(start(WeiFaInfoDetail.class, intent(WeiFaInfoDetail.class)).findViewById(R.id.wfcx_listView) != null);

		// the older detail: the violation, then its photo, kept for the photo viewer
		WeiZhangDetailActivity detail = start(WeiZhangDetailActivity.class,
				intent(WeiZhangDetailActivity.class).putExtra("goto_url", Constant.SERVER + "/mobi/wzxx.php?id=10004"));
		// The older detail loads from the goto_url page; the time text appearing marks the end of
		// the load.
		waitFor(() -> text(detail, R.id.wfxx_xx_textView1).equals("2015-01-18 14:22"));
		assertEquals("驾驶机动车超过规定时速10%未达20%的(代码1352)", text(detail, R.id.wfxx_xx_textView3));
		assertEquals("3", text(detail, R.id.wfxx_xx_textView4));
		PushApplication app = (PushApplication) detail.getApplication();
		// The screen keeps the violation photo in PushApplication, and the viewer's drawable is
		// compared against that bitmap after the image is tapped.
		waitFor(() -> app.getBitmap() != null);
		detail.findViewById(R.id.wfxx_xx_imageView1).performClick();
		WFPhotoScanActivity photo = next(detail);
		assertEquals(app.getBitmap(), ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.wfphoto_imageView1)).getDrawable()).getBitmap());
	}
}
