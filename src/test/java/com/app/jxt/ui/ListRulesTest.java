/*
 * Exercises the paging list on live screens against the test server. The helpers read a list's
 * rows through its header-and-footer adapter and drive a scroll down to the footer. The three
 * tests check page-by-page loading and how a refresh resets it, the end-of-list footer after a
 * short or empty page, and the toasts and retry views shown while the server is down. The helpers
 * assume the list already has its adapter, and the failure test always brings the server back up
 * in a finally block so that later tests can reach it.
 */
package com.app.jxt.ui;

import static com.app.jxt.ui.ggyw.ContentJobsTest.news;
import static com.app.jxt.ui.ggyw.ContentJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.CommentActivity;
import com.app.jxt.ui.clxx.CarInformation;
import com.app.jxt.ui.ggyw.NewsDetailActivity;
import com.app.jxt.ui.ggyw.NewsListActivity;
import com.app.jxt.ui.jtjs.MoveListActivity;
import com.app.jxt.ui.jzxx.IDcardInformation;
import com.app.jxt.util.MyPreference;

/** Issue 11: the rules the content lists (AutoListView) rest on: paging, a short or empty page, a failed request. */
public class ListRulesTest extends JobTest {

	/** Whether the list has been given its rows. */
	public static boolean loaded(AdapterView<?> list) {
		// True only once the adapter is a HeaderViewListAdapter whose wrapped adapter is set; a
		// null or plain adapter gives false.
		return list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null;
	}

	/** The texts of one view of every row the list's adapter shows ("" for a row without it). */
	public static List<String> rows(AdapterView<?> list, int textId) {
		// Call only after loaded is true, because the cast and the wrapped adapter depend on it.
		// Reading the wrapped adapter counts data rows only, so the header and footer are left
		// out.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView, so the text comes from the adapter's
			// data and rows that are off screen are read too.
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(textId);
			texts.add(text == null ? "" : text.getText().toString());
		}
		return texts;
	}

	/**
	 * Scrolls the list to its last row (the footer shows) and lets it come to rest there, as a finger does, once the
	 * screen's requests have landed: a later reply would set the list anew, back at its top.
	 */
	public static void scrollToEnd(AutoListView list) {
		waitFor(JobTest::landed);
		// getCount includes the header and the footer, so count − 2 is the last data row. For
		// example, 20 rows give a count of 22 and a selection of 20.
		list.setSelection(list.getCount() - 2);
		// The last visible position equals count − 1 only when the footer is on screen.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// An idle scroll state with the footer in view is what starts the next load, as
		// WidgetRulesTest shows.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Opens the comments of one article and returns only when the list holds its first page, so
	 * callers can read rows at once.
	 */
	private static CommentActivity comments(String articleId) {
		CommentActivity comments = start(CommentActivity.class, intent(CommentActivity.class).putExtra("title", "")
				.putExtra("id", articleId).putExtra("channelId", "1"));
		AutoListView list = (AutoListView) comments.findViewById(R.id.comment_listView);
		waitFor(() -> loaded(list));
		return comments;
	}

	/** A comment sent with the session, as CommentActivity sends it. */
	private static void comment(String session, String articleId, String content) throws Exception {
		// Posts straight to the server with the session cookie, the way the screen would, so that
		// many comments can be seeded without driving the UI.
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER + "/v2/mobi/comment.php?c=1&channelId=1&articleId="
				+ articleId + "&parentId=0&sourceId=1").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", session);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		}
		// A failed post stops the test here rather than showing up later as a wrong row count.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void moreGoesOnPageByPageAlsoAfterARefresh() throws Exception {
		NewsListActivity news = news("51");
		news.findViewById(R.id.ssyw_bt).performClick();
		AutoListView second = page(news, 1);
		scrollToEnd(second);
		// The first page holds 20 rows and the next load brings it to 23, so the channel has 20 +
		// 3 items.
		waitFor(() -> rows(second, R.id.lvItem_textView1).size() == 23);
		// A refresh must cut the list back to one page and start paging over, so the second scroll
		// loads again.
		second.onRefresh();
		waitFor(() -> rows(second, R.id.lvItem_textView1).size() == 20);
		scrollToEnd(second);
		waitFor(() -> rows(second, R.id.lvItem_textView1).size() == 23);

		MainActivity main = loggedIn("13800110031");
		// 21 comments fill one page of 20 with one left over for a second page.
		for (int i = 1; i <= 21; i++)
			comment(MyPreference.getInstance(main).getPhpSession(), "5", "第" + i + "条评论");
		AutoListView list = (AutoListView) comments("5").findViewById(R.id.comment_listView);
		// The first row of the wrapped adapter is the article title, then come the 20 comments.
		assertEquals("title and 20 comments", 21, rows(list, R.id.tv_content).size());
		scrollToEnd(list);
		waitFor(() -> rows(list, R.id.tv_content).size() == 22);
		// Index 21 is the only row on the second page, and it is the first comment posted, so the
		// list runs newest first.
		assertEquals("第1条评论", rows(list, R.id.tv_content).get(21));
		list.onRefresh();
		waitFor(() -> rows(list, R.id.tv_content).size() == 21);
		scrollToEnd(list);
		waitFor(() -> rows(list, R.id.tv_content).size() == 22);
	}

	@Test
	public void aShortOrEmptyPageEndsTheList() throws Exception {
		// Article 6 has no comments, so the empty first page already shows the end footer with its
		// text.
		AutoListView list = (AutoListView) comments("6").findViewById(R.id.comment_listView);
		assertEquals(View.VISIBLE, list.loadFull.getVisibility());
		assertEquals("暂无评论", list.loadFull.getText().toString());

		NewsListActivity news = news("51");
		news.findViewById(R.id.bt3).performClick();
		// The third tab's page holds only 2 rows, a short page.
		AutoListView third = page(news, 2);
		assertEquals(2, rows(third, R.id.lvItem_textView1).size());
		scrollToEnd(third);
		// The short page has already ended paging, so scrolling to the footer starts no load and
		// its spinner stays hidden.
		assertEquals("no more to load", View.GONE, third.footer.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, third.loadFull.getVisibility());
	}

	@Test
	public void aFailedRequestSaysSo() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		// Waits for the home screen to finish starting before the server goes down, so its own
		// startup requests are not part of the failure.
		waitFor(() -> MainActivity.btCount == 4);
		server().setDown(true);
		// Declared outside the try so that the retry after the finally block can use it.
		NewsListActivity news;
		try {
			((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
			news = next(main);
			// Both toasts must have shown; the waiting continues until each of them has appeared.
			waitFor(() -> ShadowToast.showedToast("网络连接错误，请稍后重试") && ShadowToast.showedToast("暂无数据，请稍后重试"));
			// The rl panel stays visible after the failure, and tapping webImage later retries the
			// load.
			assertEquals(View.VISIBLE, news.findViewById(R.id.rl).getVisibility());

			start(MoveListActivity.class, intent(MoveListActivity.class).putExtra("number", "8").putExtra("title", "经验教学"));
			// This screen reports the HTTP status code in its toast.
			waitFor(() -> ShadowToast.showedToast("Error:503"));

			NewsDetailActivity article = start(NewsDetailActivity.class, intent(NewsDetailActivity.class).putExtra("id", "1")
					.putExtra("context", "news"));
			waitFor(() -> ShadowToast.showedToast("数据获取失败，请稍后重试"));
			assertEquals(View.VISIBLE, article.findViewById(R.id.webImage).getVisibility());

			// the licence and car lists: a failed refresh ends, a tap on the empty list opens nothing
			IDcardInformation licences = start(IDcardInformation.class, intent(IDcardInformation.class));
			AutoListView licenceList = (AutoListView) licences.findViewById(R.id.clxx_listView);
			licenceList.onRefresh();
			waitFor(() -> licenceList.findViewById(R.id.refreshing).getVisibility() == View.GONE);
			// Position 1 is the first data row, but the failed refresh left the list empty, so the
			// tap starts nothing.
			licenceList.performItemClick(null, 1, 0);
			assertNull(shadowOf(licences).getNextStartedActivity());
			CarInformation cars = start(CarInformation.class, intent(CarInformation.class));
			AutoListView carList = (AutoListView) cars.findViewById(R.id.clxx_listView);
			carList.onRefresh();
			waitFor(() -> carList.findViewById(R.id.refreshing).getVisibility() == View.GONE);
			carList.performItemClick(null, 1, 0);
			assertNull(shadowOf(cars).getNextStartedActivity());
		} finally {
			// Runs even when an assertion fails, so the server never stays down for the next test.
			server().setDown(false);
		}
		// The server is back, so tapping webImage reloads; rl hides and page 0 fills with the
		// seeded news.
		news.findViewById(R.id.webImage).performClick();
		waitFor(() -> news.findViewById(R.id.rl).getVisibility() == View.GONE && loaded(page(news, 0)));
		assertTrue(rows(page(news, 0), R.id.lvItem_textView1).contains("长春市部分路段临时交通管制"));
	}
}
