/*
 * Tests the payment records list and the order detail screen against the test server. Each test
 * logs in, binds a car and a licence through the API, and seeds orders. It then opens
 * FaDanListActivity to check the rows, paging and swipe-to-delete. List positions are offset by
 * the header, so record i sits at position i + 1 and the footer comes after the last record.
 * ordersLeft reads the server's orders table to confirm a delete.
 */
package com.app.jxt.ui.ckfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.jxt.R;
import com.app.jxt.list.SlidingDeleteListView;
import com.app.jxt.ui.ServiceJobTest;

public class OrderJobsTest extends ServiceJobTest {

	/** 缴费记录 as the home grid opens it, once its list has the rows. */
	private static SlidingDeleteListView records(int rows) {
		FaDanListActivity records = start(FaDanListActivity.class, intent(FaDanListActivity.class).putExtra("id", 7));
		SlidingDeleteListView list = (SlidingDeleteListView) records.findViewById(R.id.customListView1);
		// rows + 2 counts the header and footer, and more than one child means the rows have been
		// laid out.
		waitFor(() -> size(list) == rows + 2 && list.getChildCount() > 1);
		return list;
	}

	/** The view at the list position, scrolled into sight. */
	private static View row(SlidingDeleteListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets the selection lay out; the child index is the position minus the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Swipes the row (from 0) to the left and taps the delete area it shows. */
	private static void slideAndDelete(SlidingDeleteListView list, int row) {
		// row + 1 skips the header.
		View view = row(list, row + 1);
		// Starts 10 px from the right edge, in the middle of the row.
		float y = view.getTop() + view.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x - 60 * step, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The second of idling lets the row finish sliding open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A positive scrollX means the content has moved left and shows the delete area.
		assertTrue("not slid open", view.getScrollX() > 0);
		view.findViewById(R.id.holder).performClick();
	}

	private static boolean ordersLeft(String... ids) {
		try {
			// True only when none of the given ids is still in the orders table.
			return server().table("orders").stream().filter(o -> java.util.Arrays.asList(ids).contains(o.get("id").getAsString()))
					.count() == 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void listOpenAndDeleteByPage() throws Exception {
		loggedIn("13800120021");
		bindCar("A54321", "3210");
		String licence = bindLicence("13800120021");
		String older = order("10007", licence), newer = order("10008", licence);
		SlidingDeleteListView list = records(2);
		FaDanListActivity records = (FaDanListActivity) list.getContext();
		// Position 1 holds the newer order, so the records are shown newest first.
		assertEquals(first(api("punish.php?c=3&id=" + newer), "serialNo"), rowText(list, 1, R.id.tv_sn));
		waitFor(() -> ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.status)).getText().toString().equals("未缴费"));

		// Position 2 is the second record, the older order.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(records).getNextStartedActivity();
		assertEquals(FaDanInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(older, open.getStringExtra("id"));

		// the next page: there is none
		row(list, 3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "最后一页".equals(ShadowToast.getTextOfLatestToast()));

		slideAndDelete(list, 0);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ordersLeft(newer));
		// 3 = header + the one remaining record + footer.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void rowsStillNameTheirOrdersAfterADeleteAndOnTheNextPage() throws Exception {
		loggedIn("13800120022");
		bindCar("A54321", "3210");
		String licence = bindLicence("13800120022");
		// 21 orders, newest first: a page of 20 and one more; those of the violation expire so that it can be ordered again
		String[] orders = new String[21];
		// Counting down makes orders[0] the newest, so it comes first and orders[20] lands alone
		// on page two.
		for (int i = 20; i >= 0; i--) {
			orders[i] = order("10009", licence);
			assertTrue(server().expire(orders[i]));
		}
		SlidingDeleteListView list = records(20);
		FaDanListActivity records = (FaDanListActivity) list.getContext();
		// Position 21 is the footer after 20 rows.
		row(list, 21).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// 23 = 21 records + header + footer.
		waitFor(() -> size(list) == 23);
		// Position 21 is now the 21st record, orders[20].
		list.performItemClick(null, 21, 0);
		assertEquals(orders[20], shadowOf(records).getNextStartedActivity().getStringExtra("id"));

		slideAndDelete(list, 0);
		waitFor(() -> ordersLeft(orders[0]));
		// Once orders[0] is deleted, orders[1] moves up to the first row.
		list.performItemClick(null, 1, 0);
		assertEquals(orders[1], shadowOf(records).getNextStartedActivity().getStringExtra("id"));
		// With 20 records left (orders[1] to orders[20]), row 19 is orders[20], so deleting it
		// checks the row that came from the second page.
		slideAndDelete(list, 19);
		waitFor(() -> ordersLeft(orders[20]));
	}

	@Test
	public void paidAndExpiredOrders() throws Exception {
		loggedIn("13800120023");
		bindCar("A54321", "3210");
		String licence = bindLicence("13800120023");
		String paid = order("10011", licence), expired = order("10012", licence);
		assertTrue(server().markPaid(paid));
		assertTrue(server().expire(expired));
		FaDanInfoActivity order = start(FaDanInfoActivity.class, intent(FaDanInfoActivity.class).putExtra("id", paid));
		waitFor(() -> text(order, R.id.status).equals("已缴费"));
		// A paid order hides the pay button but keeps its space (INVISIBLE).
		assertEquals(View.INVISIBLE, order.findViewById(R.id.pay).getVisibility());
		FaDanInfoActivity old = start(FaDanInfoActivity.class, intent(FaDanInfoActivity.class).putExtra("id", expired));
		waitFor(() -> text(old, R.id.status).equals("已过期"));
		assertEquals(View.INVISIBLE, old.findViewById(R.id.pay).getVisibility());
		// a paid order stays in the records
		SlidingDeleteListView list = records(2);
		// Newest first puts the expired order at row 0 and the paid one at row 1, so this swipe
		// targets the paid order, whose delete fails.
		slideAndDelete(list, 1);
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
