/*
 * Exercises the news screens against the test server. news stores the chosen city in the
 * "location" preferences, opens the news list from the home grid and waits until all four tab
 * pages have loaded. page reaches each tab's list through the pager adapter's page views, and
 * article opens a detail screen by id. The tests cover paging and refresh per category, the
 * read-row colour and article content, the older board while the server is down, posting comments
 * and replies, the login gate for commenting, sharing through the chooser, and the older comment
 * and article screens.
 */
package com.app.jxt.ui.ggyw;

import static com.app.jxt.ui.ListRulesTest.loaded;
import static com.app.jxt.ui.ListRulesTest.rows;
import static com.app.jxt.ui.ListRulesTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.CommentActivity;
import com.app.jxt.adapter.WebNewsAdapter;
import com.app.jxt.bean.WebNews;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.WebNewsView;
import com.app.jxt.util.MyPreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Issue 11: 公告要闻 (news by category), an article, its comments and sharing it. */
public class ContentJobsTest extends JobTest {

	/** The list on page i of the screen's tab pager. */
	public static AutoListView page(android.app.Activity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		// Every page uses the same list id, so the list is looked up inside that page's own view.
		// Looking it up on the activity would always return one page's list.
		return (AutoListView) ((NewsListActivity.MyAdapter) pager.getAdapter()).viewLists.get(i).findViewById(R.id.gonggao_listView1);
	}

	/** The news screen opened from the home grid, for the city that is chosen. */
	public static NewsListActivity news(String cityId) throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		waitFor(() -> MainActivity.btCount == 4);
		// commit writes synchronously, so the city is stored before the grid click opens the
		// screen that reads it.
		main.getSharedPreferences("location", Context.MODE_PRIVATE).edit().putString("cityId", cityId).commit();
		((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		NewsListActivity news = next(main);
		// All four pages fetch their lists when the screen opens, not when their tab is chosen, so
		// the test waits on each one.
		waitFor(() -> loaded(page(news, 0)) && loaded(page(news, 1)) && loaded(page(news, 2))
				&& loaded(page(news, 3)));
		return news;
	}

	static NewsDetailActivity article(String id) {
		NewsDetailActivity article = start(NewsDetailActivity.class,
				intent(NewsDetailActivity.class).putExtra("id", id).putExtra("context", "news"));
		// A non-empty title shows that the fetched article has arrived.
		waitFor(() -> ((TextView) article.findViewById(R.id.wv_title)).length() > 0);
		return article;
	}

	@Test
	public void newsByCategoryForTheChosenCityRefreshMoreAndReadAnArticle() throws Exception {
		NewsListActivity news = news("52");
		assertEquals("重大公告", ((TextView) news.findViewById(R.id.zdgg_bt)).getText().toString());
		assertEquals("实时要闻", ((TextView) news.findViewById(R.id.ssyw_bt)).getText().toString());
		assertEquals("警事动态", ((TextView) news.findViewById(R.id.bt3)).getText().toString());
		assertEquals("交通提示", ((TextView) news.findViewById(R.id.bt4)).getText().toString());
		assertEquals(Arrays.asList("吉林市冰雪路面安全提示", "春运期间全省高速公路通行公告"), rows(page(news, 0), R.id.lvItem_textView1));
		assertEquals("警事动态：交警雪中执勤", rows(page(news, 2), R.id.lvItem_textView1).get(0));
		assertEquals("交通提示第22条：雨雪天气谨慎驾驶", rows(page(news, 3), R.id.lvItem_textView1).get(0));

		news.findViewById(R.id.ssyw_bt).performClick();
		AutoListView second = page(news, 1);
		// A page first shows 20 rows. Scrolling to the end fetches the next page, giving 23, and
		// the server's item 1 then comes last at index 22.
		assertEquals(20, rows(second, R.id.lvItem_textView1).size());
		scrollToEnd(second);
		waitFor(() -> rows(second, R.id.lvItem_textView1).size() == 23);
		assertEquals("实时要闻第1条：交警提示文明出行", rows(second, R.id.lvItem_textView1).get(22));
		// the third tab pages on its own, after the second has paged
		news.findViewById(R.id.bt3).performClick();
		AutoListView third = page(news, 2);
		assertEquals(20, rows(third, R.id.lvItem_textView1).size());
		scrollToEnd(third);
		waitFor(() -> rows(third, R.id.lvItem_textView1).size() == 23);
		assertEquals("警事动态第1条：吉林市交警巡逻", rows(third, R.id.lvItem_textView1).get(22));
		// the fourth tab pages, refreshes and pages again through its own category, and opens its articles
		news.findViewById(R.id.bt4).performClick();
		AutoListView fourth = page(news, 3);
		scrollToEnd(fourth);
		// This category has 22 items, so paging gives 22. A refresh replaces the rows with the
		// first 20 instead of adding to them, and paging again brings the count back to 22 with no
		// duplicates.
		waitFor(() -> rows(fourth, R.id.lvItem_textView1).size() == 22);
		fourth.onRefresh();
		waitFor(() -> rows(fourth, R.id.lvItem_textView1).size() == 20);
		scrollToEnd(fourth);
		waitFor(() -> rows(fourth, R.id.lvItem_textView1).size() == 22);
		assertEquals("交通提示第1条：雨雪天气谨慎驾驶", rows(fourth, R.id.lvItem_textView1).get(21));
		fourth.performItemClick(null, 1, 0);
		// List position 1 is the first data row after the header. It carries the article id "109",
		// which the detail screen receives.
		assertEquals("交通提示第22条", "109", shadowOf(news).getNextStartedActivity().getStringExtra("id"));

		AutoListView first = page(news, 0);
		ListAdapter before = first.getAdapter();
		first.onRefresh();
		// A refresh installs a new adapter. The test waits on the adapter's identity because the
		// row count stays at 2 before and after.
		waitFor(() -> first.getAdapter() != before);
		assertEquals(2, rows(first, R.id.lvItem_textView1).size());

		first.performItemClick(null, 1, 0);
		// The wrapped adapter indexes rows without the header, so its index 0 is list position 1,
		// the row just tapped.
		ListAdapter rowsAdapter = ((HeaderViewListAdapter) first.getAdapter()).getWrappedAdapter();
		// The tapped row's title turns #46A3FF and the other row keeps a different colour, which
		// marks what has been read.
		assertEquals(Color.parseColor("#46A3FF"), ((TextView) rowsAdapter.getView(0, null, first).findViewById(R.id.lvItem_textView1)).getCurrentTextColor());
		assertNotEquals(Color.parseColor("#46A3FF"), ((TextView) rowsAdapter.getView(1, null, first).findViewById(R.id.lvItem_textView1)).getCurrentTextColor());
		NewsDetailActivity article = next(news);
		waitFor(() -> ((TextView) article.findViewById(R.id.wv_title)).length() > 0);
		assertEquals("吉林市冰雪路面安全提示", ((TextView) article.findViewById(R.id.wv_title)).getText().toString());
		assertEquals("冰雪路面请减速慢行，保持安全车距。", ((TextView) article.findViewById(R.id.wv_content)).getText().toString());
		// The picture loads after the text, so the test waits for the drawable separately.
		waitFor(() -> ((ImageView) article.findViewById(R.id.wv_imageView1)).getDrawable() != null);
	}

	@Test
	public void theOlderBoardSwitchesItsTabsAndListsNewsWithAPicture() throws Exception {
		String list = Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx";
		GongGao board;
		// its lists want the older wrapped reply, which the server does not give: with the server down they say so
		server().setDown(true);
		try {
			board = start(GongGao.class, intent(GongGao.class).putExtra("goto_url", list));
			// The finally block brings the server back up even if this wait fails, so later tests
			// are not left without a server.
			waitFor(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			server().setDown(false);
		}
		ViewPager pager = (ViewPager) board.findViewById(R.id.viewPager);
		board.findViewById(R.id.ssyw_bt).performClick();
		// Each tab button moves the pager to its own page: 实时要闻 to 1, 重大公告 to 0.
		assertEquals(1, pager.getCurrentItem());
		board.findViewById(R.id.zdgg_bt).performClick();
		assertEquals(0, pager.getCurrentItem());
		// The item is built with the JSON field names the adapter's bean reads. It has Type 图片 and
		// an ImgFile, which is the picture row the test name refers to.
		WebNews withPicture = new Gson().fromJson("{\"Title\":\"安全驾驶\",\"Content\":\"c\",\"DateTime\":\"2015-03-01\","
				+ "\"Type\":\"图片\",\"ImgFile\":\"a.png\"}", WebNews.class);
		View row = new WebNewsAdapter(board, new ArrayList<WebNews>(Arrays.asList(withPicture)), list).getView(0, null, pager);
		assertEquals("安全驾驶", ((TextView) row.findViewById(R.id.lvItem_textView1)).getText().toString());
	}

	@Test
	public void commentsListSendAndReplyToATappedComment() throws Exception {
		loggedIn("13800110011");
		NewsDetailActivity article = article("2");
		article.findViewById(R.id.ib_comment).performClick();
		CommentActivity comments = next(article);
		AutoListView list = (AutoListView) comments.findViewById(R.id.comment_listView);
		waitFor(() -> loaded(list));

		EditText message = (EditText) comments.findViewById(R.id.message);
		message.setText("路口什么时候恢复通行？");
		comments.findViewById(R.id.send).performClick();
		// The test waits for both the success toast and the new row. The row shows the account's
		// phone as its name at index 1.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list, R.id.tv_content).size() == 2);
		assertEquals("13800110011", rows(list, R.id.tv_name).get(1));

		// List position 2 is data index 1, the comment just sent. Tapping it fills the box with "@
		// " and that commenter's name, so the next send is a reply.
		list.performItemClick(null, 2, 0);
		assertEquals("@ 13800110011", message.getText().toString());
		message.setText("预计下周");
		ShadowToast.reset();
		comments.findViewById(R.id.send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list, R.id.tv_content).size() == 3);
		// The reply takes index 1. Its content has " || " appended, and its quote line is ":"
		// followed by the comment it answers.
		assertEquals("预计下周 || ", rows(list, R.id.tv_content).get(1));
		assertEquals(":路口什么时候恢复通行？", rows(list, R.id.tv_quote_content).get(1));

		message.setText("谢谢");
		ShadowToast.reset();
		comments.findViewById(R.id.send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list, R.id.tv_content).size() == 4);
		// The loop keeps the last record whose content matches, so the record found is the newest
		// one.
		JsonObject last = null;
		for (JsonObject c : server().table("comments"))
			if (c.get("content").getAsString().equals("谢谢"))
				last = c;
		// Sending a reply clears the reply target. A message typed afterwards without tapping a
		// row is stored with parentId "0".
		assertEquals("a new comment after a reply is no reply", "0", last.get("parentId").getAsString());
	}

	@Test
	public void commentingNeedsALogin() throws Exception {
		// logged out, as 安全设置's 退出 leaves the account
		MyPreference preference = MyPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		preference.setRow(1);
		preference.SetPhpSession("");
		CommentActivity comments = start(CommentActivity.class, intent(CommentActivity.class)
				.putExtra("title", "长春市部分路段临时交通管制").putExtra("id", "2").putExtra("channelId", "1"));
		((EditText) comments.findViewById(R.id.message)).setText("有人吗");
		comments.findViewById(R.id.send).performClick();
		waitFor(() -> "暂未登陆，请先登陆".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareAnArticleThroughTheChooser() throws Exception {
		NewsDetailActivity article = article("1");
		article.findViewById(R.id.ib_share).performClick();
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT, so subject and text are read
		// from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("春运期间全省高速公路通行公告", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the text is checked, because the shared text carries more after the
		// article body.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("春运期间，全省高速公路小型客车免费通行。请合理安排出行时间。"));
	}

	@Test
	public void theOlderScreensSendACommentAndShowAnArticle() throws Exception {
		loggedIn("13800110041");
		// parentId "0" makes this a top-level comment and not a reply.
		SendCommentActivity send = start(SendCommentActivity.class, intent(SendCommentActivity.class).putExtra("title", "评论")
				.putExtra("id", "3").putExtra("channelId", "1").putExtra("parentId", "0"));
		((EditText) send.findViewById(R.id.editText1)).setText("注意安全");
		send.findViewById(R.id.click_btn).performClick();
		// The screen finishes only after the post succeeds, and the toast is checked after that.
		waitFor(() -> send.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		WebNewsView old = start(WebNewsView.class, intent(WebNewsView.class)
				.putExtra("goto_url", Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc").putExtra("mNewsId", "2"));
		waitFor(() -> ((TextView) old.findViewById(R.id.wv_title)).length() > 0);
		assertEquals("安全带的作用", ((TextView) old.findViewById(R.id.wv_title)).getText().toString());
		assertEquals("系好安全带能减少伤亡。", ((TextView) old.findViewById(R.id.wv_content)).getText().toString());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands images over in 100-ms batches
			return ((ImageView) old.findViewById(R.id.wv_imageView1)).getDrawable() != null;
		});
		old.findViewById(R.id.ib_return).performClick();
		assertTrue(old.isFinishing());
	}
}
