/*
 * Tests the custom widgets alone, with no server: AutoListView paging, the LocusPassWordView
 * gesture grid, SlidingDeleteListView with SlideAdapter, and the ViewFlow banner with its
 * CircleFlowIndicator. layout gives a view an exact size so its children are laid out, and touch
 * sends one motion event through the normal dispatch. Listener calls are recorded in one-element
 * arrays or lists that the lambdas capture and the asserts then read.
 */
package com.app.jxt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.app.jxt.R;
import com.app.jxt.fastscroll.CircleFlowIndicator;
import com.app.jxt.fastscroll.ViewFlow;
import com.app.jxt.list.MessageItem;
import com.app.jxt.list.SlideAdapter;
import com.app.jxt.list.SlidingDeleteListView;
import com.app.jxt.util.MyPreference;

/**
 * The rules of the list, gesture and banner widgets that the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();


	private static void layout(View view, int width, int height) {
		// EXACTLY specs fix the size whatever the content is. A list creates its child views only
		// after it has been measured and laid out.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch, which handles the event before it returns.
		event.recycle();
	}

	@Test
	public void autoListStopsOfferingMoreAfterAShortPageAndOffersItAgainAfterARefresh() {
		AutoListView list = new AutoListView(context, null);
		// One-element arrays, because lambdas can capture only effectively final locals.
		final int[] loads = { 0 };
		final int[] refreshes = { 0 };
		list.setOnLoadListener(() -> loads[0]++);
		list.setOnRefreshListener(() -> refreshes[0]++);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
		// Tall enough for all 20 rows and the footer, so the footer is visible without scrolling.
		layout(list, 480, 5000);
		// A full page of 20 leaves paging open, so the end footer stays hidden.
		list.setResultSize(20);
		assertEquals(View.GONE, list.loadFull.getVisibility());

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second idle comes while the first load has not completed, so it is ignored.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("one load while the page is on its way", 1, loads[0]);

		// 7 is below the page size of 20, so completing this load marks the list as full.
		list.setResultSize(7);
		list.onLoadComplete();
		assertEquals(View.VISIBLE, list.loadFull.getVisibility());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("a short page ends the paging", 1, loads[0]);

		list.onRefresh();
		// A refresh clears the full state and hides the end footer, so the next idle loads again.
		list.onRefreshComplete();
		assertEquals(1, refreshes[0]);
		assertEquals(View.GONE, list.loadFull.getVisibility());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads[0]);
	}

	@Test
	public void gestureGridAcceptsTheStoredPatternAndRejectsAnother() {
		// The user id names the preferences file ("u7") that holds the stored pattern.
		MyPreference.getInstance(context).setUser_Jxt_Id("u7");
		context.getSharedPreferences("u7", Context.MODE_PRIVATE).edit()
				.putString("password", "0478").putBoolean("isSave", true).commit();
		LocusPassWordView grid = new LocusPassWordView(context, null);
		layout(grid, 300, 300);
		final List<String> drawn = new ArrayList<String>();
		grid.setOnCompleteListener(password -> drawn.add(password));

		// cell centres are 50, 150 and 250: the diagonal, then down and right along the bottom row
		touch(grid, MotionEvent.ACTION_DOWN, 50, 50);
		// Touches land on points 0, 4, 7 and 8 in turn, so the first stroke is "0478" and matches
		// the stored pattern.
		touch(grid, MotionEvent.ACTION_MOVE, 150, 150);
		touch(grid, MotionEvent.ACTION_MOVE, 150, 250);
		touch(grid, MotionEvent.ACTION_MOVE, 250, 250);
		touch(grid, MotionEvent.ACTION_UP, 250, 250);
		// The second stroke crosses the top row, points 0, 1 and 2, which gives "012".
		touch(grid, MotionEvent.ACTION_DOWN, 50, 50);
		touch(grid, MotionEvent.ACTION_MOVE, 150, 50);
		touch(grid, MotionEvent.ACTION_MOVE, 250, 50);
		touch(grid, MotionEvent.ACTION_UP, 250, 50);

		// The listener receives each stroke's string when the stroke ends.
		assertEquals(Arrays.asList("0478", "012"), drawn);
		assertTrue(grid.verifyPassword(drawn.get(0)));
		assertFalse(grid.verifyPassword(drawn.get(1)));
	}

	@Test
	public void swipedRowShowsDeleteAndItsTapReachesTheDeleteListener() {
		ArrayList<MessageItem> items = new ArrayList<MessageItem>();
		for (int i = 0; i < 3; i++) {
			MessageItem item = new MessageItem();
			item.setTitle("2015000" + i);
			item.setTime("2015-06-0" + (i + 1));
			item.setMsg("0");
			items.add(item);
		}
		final List<Integer> opened = new ArrayList<Integer>();
		final int[] deleted = { -1 };
		SlidingDeleteListView list = new SlidingDeleteListView(context);
		list.setEnableSlidingDelete(true);
		list.setAdapter(new SlideAdapter(context, items, LayoutInflater.from(context),
				(view, status) -> opened.add(status), (view, position) -> deleted[0] = position));
		layout(list, 480, 2000);

		View row = list.getChildAt(2); // the header is position 0, so this is item 1
		float y = row.getTop() + row.getHeight() / 2f;
		// A swipe 300 px to the left across the middle of the row.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		// The last status reported after the swipe must be 2.
		assertEquals("opened", Integer.valueOf(2), opened.get(opened.size() - 1));

		// holder is the area the swipe reveals; tapping it must reach the delete listener.
		row.findViewById(R.id.holder).performClick();
		// The listener gets the adapter position, item 1, without the header's offset.
		assertEquals(1, deleted[0]);
	}

	/**
	 * NATIVE graphics mode makes drawing real, so the indicator's pixels can be read back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannerFlowMovesOnItsTimerAndTheIndicatorFollows() {
		// A real activity is needed because the flow is handed one through setActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewFlow flow = new ViewFlow(activity);
		CircleFlowIndicator indicator = new CircleFlowIndicator(activity);
		FrameLayout root = new FrameLayout(activity);
		root.addView(flow, new FrameLayout.LayoutParams(400, 200));
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		flow.setActivity(activity);
		flow.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView page = new TextView(parent.getContext());
				page.setText("page " + position);
				return page;
			}
		});
		flow.setFlowIndicator(indicator);
		flow.setTimeSpan(1000);
		// With a 1000 ms span, idling for 1100 ms fires the timer once, which moves the banner one
		// page.
		flow.startAutoFlowTimer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// computeScroll advances the scroller. Twelve steps of 50 ms give it 600 ms to settle on
		// the next page.
		for (int i = 0; i < 12; i++) {
			flow.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("page 1", ((TextView) flow.getSelectedView()).getText().toString());

		// four dots 16 px apart (radius 4 at mdpi), the white one on page 1
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		int y = indicator.getHeight() / 2;
		// x = 4 + 16 is the centre of the second dot, which is white because page 1 is selected.
		assertEquals(Color.WHITE, bitmap.getPixel(4 + 16, y));
		// The first dot, centred at x = 4, is not the selected one.
		assertNotEquals(Color.WHITE, bitmap.getPixel(4, y));
	}
}
