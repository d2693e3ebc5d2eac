/*
 * Drives the service directory (FuwuListActivity and FuwuDetialActivity), CarFragementActivity and
 * a few remaining screens under Robolectric, and checks what each shows against what the server at
 * Constant.SERVER returns. A directory is opened by directory with a title and a list request. The
 * test waits for its CustomListView to fill, then pulls, scrolls or taps it through pull and row,
 * and reads views through text. Each test starts its own screens, so no state passes between
 * tests.
 */
package com.app.jxt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.R;
import com.app.jxt.ui.CustomListView;

/** Issue 13, jobs 8 and 10: the service directories, CarFragementActivity's pages and the remaining screens. */
public class ServiceJobsTest extends JobTest {

	/**
	 * Reads a TextView's current text; if id names another kind of view, the cast throws
	 * ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The title extra feeds the title bar, and goto_url is the list request built from
	 * Constant.SERVER with the list name as parameter a, for example ws4sd for the 4S shops.
	 */
	private static FuwuListActivity directory(String title, String list) {
		return start(FuwuListActivity.class, intent(FuwuListActivity.class).putExtra("title", title)
				.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=" + list));
	}

	/** The text of a row's view, as the list shows it. */
	private static String row(CustomListView list, int position, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
		// scrolled out of view can be checked too; position 0 is the list's header.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The finger pulls the list down from its top and lets go. */
	private static void pull(CustomListView list) {
		// All three events share one time stamp. The test relies on the 590-pixel drop from y 10
		// to y 600, followed by the up, to start the refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void the4sShopsListRefreshLoadMoreAndShowOne() throws Exception {
		FuwuListActivity shops = directory("掌上4s店", "ws4sd");
		assertEquals("掌上4s店", text(shops, R.id.title));
		CustomListView list = (CustomListView) shops.findViewById(R.id.fuwulist_customListView1);
		// the list's header, then a page of 20
		waitFor(() -> list.getCount() == 21);
		assertEquals("长春一汽4S店", row(list, 1, R.id.auto2_textView1));
		assertEquals("长春市汽车城6号", row(list, 3, R.id.auto1_textView2));

		// pulled down, it loads the first page anew in place of the rows it had
		Object shown = list.getAdapter();
		pull(list);
		// The count is 21 both before and after the refresh, so the refresh is only visible as the
		// adapter being replaced.
		waitFor(() -> list.getAdapter() != shown);
		assertEquals(21, list.getCount());

		// scrolled to its end, the list asks for the next page
		list.setSelection(20);
		// Once the main looper has let the selection settle, the idle scroll state is reported by
		// hand, and that is what makes the list ask for the next page.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds one row, making 22 items, and the footer must also be gone, which
		// shows loading has ended and not just begun.
		waitFor(() -> list.getCount() == 22 && list.getFooterViewsCount() == 0);
		assertEquals("长春汽车城4S店24号", row(list, 21, R.id.auto1_textView1));

		// Taps the first shop at position 1, past the header; its detail screen must carry the
		// list's title.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		FuwuDetialActivity shop = next(shops);
		assertEquals("掌上4s店", text(shop, R.id.title));
		// The detail fields fill in only after their request returns, so the test waits for the
		// name before reading all four.
		waitFor(() -> text(shop, R.id.fuwudetial_textView1).length() > 0);
		assertEquals("长春一汽4S店", text(shop, R.id.fuwudetial_textView1));
		assertEquals("0431-00000002", text(shop, R.id.fuwudetial_textView2));
		assertEquals("长春市东风大街", text(shop, R.id.fuwudetial_textView3));
		assertEquals("保养维修预约服务", text(shop, R.id.fuwudetial_textView4));
	}

	@Test
	public void theOtherDirectoriesKeepTheirRowKindAndDetail() throws Exception {
		FuwuListActivity schools = directory("驾校服务", "sjjx");
		CustomListView list = (CustomListView) schools.findViewById(R.id.fuwulist_customListView1);
		// Two items: the header and the one school.
		waitFor(() -> list.getCount() == 2);
		// a text-only entry has the row without a picture
		assertEquals("长春驾校", row(list, 1, R.id.auto1_textView1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		FuwuDetialActivity school = next(schools);
		assertEquals("驾校服务", text(school, R.id.title));
		waitFor(() -> text(school, R.id.fuwudetial_textView1).length() > 0);
		assertEquals("C1、C2招生", text(school, R.id.fuwudetial_textView4));
	}

	@Test
	public void carFragementActivityIsTitledByItsPath() throws Exception {
		// Each pair is a path extra and the title that path must produce.
		String[][] pages = { { "ordler", "我的订单" }, { "car", "我的好友" }, { "map1", "交通协查" }, { "map2", "路况提醒" },
				{ "jfjl", "缴费记录" }, { "jtjs", "安全警视" }, { "message", "消息" } };
		for (String[] page : pages) {
			CarFragementActivity screen = start(CarFragementActivity.class, intent(CarFragementActivity.class).putExtra("path", page[0]));
			assertEquals(page[1], text(screen, R.id.title));
			// On every page, click_image must leave the screen finishing.
			screen.findViewById(R.id.click_image).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void theRemainingScreensGoAsFarAsTheirCode() throws Exception {
		YinDaoActivity guide = start(YinDaoActivity.class, intent(YinDaoActivity.class));
		guide.findViewById(R.id.imageView1111111111111111).performClick();
		assertTrue(guide.isFinishing());

		DataSyncActivity sync = start(DataSyncActivity.class, intent(DataSyncActivity.class));
		// DataSyncActivity is only checked to come up with its window shown.
		assertTrue(sync.getWindow().getDecorView().isShown());

		// The fragment is added to a bare FragmentActivity with no container. commit is
		// asynchronous, so the looper is idled before the fragment is checked as added and without
		// a view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChangeMyInforationFragment change = new ChangeMyInforationFragment();
		host.getSupportFragmentManager().beginTransaction().add(change, "change").commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(change.isAdded());
		assertNull(change.getView());
	}
}
