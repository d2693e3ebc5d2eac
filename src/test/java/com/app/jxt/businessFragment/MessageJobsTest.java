/*
 * Checks MainActivity's 消息 tab. Two requests in the user's own session first put a violation
 * notice and a pushed message on the server. The tab's two AutoListView pages are then read and
 * tapped. A violation row opens WeiFaChaKanActivity with the notice's id and plate, other rows
 * open NewsDetailActivity, and a tapped announcement changes its title colour. The pages are
 * reached through the static BusinessFragment.viewPager, which the test waits on after opening the
 * tab.
 */
package com.app.jxt.businessFragment;

import static com.app.jxt.ui.ListRulesTest.loaded;
import static com.app.jxt.ui.ListRulesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ggyw.NewsDetailActivity;
import com.app.jxt.ui.wfcx.WeiFaChaKanActivity;
import com.app.jxt.util.MyPreference;

/** Issue 11: the 消息 tab (system and violation notices, announcements). */
public class MessageJobsTest extends JobTest {

	/** The list on page i of the messages tab. */
	private static AutoListView page(MainActivity main, int i) {
		// Takes the list from BusinessFragment.MyAdapter's viewLists rather than from the pager's
		// children: index 0 is the system messages and 1 the announcements.
		ViewPager pager = BusinessFragment.viewPager;
		return (AutoListView) ((BusinessFragment.MyAdapter) pager.getAdapter()).viewLists.get(i).findViewById(R.id.gonggao_listView1);
	}

	/** A request of the user's own session, as the car and violation screens send it. */
	private static void call(MainActivity main, String path) throws Exception {
		// Sends the stored PHP session as the Cookie header. The whole body is read, so the server
		// has finished with the request before the test goes on.
		URLConnection c = new URL(Constant.SERVER + path).openConnection();
		c.setRequestProperty("Cookie", MyPreference.getInstance(main).getPhpSession());
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void noticesAndAnnouncementsOpenTheMessageOrTheViolation() throws Exception {
		MainActivity main = loggedIn("13800110021");
		// The service request with a plate comes first, then the push of message 10001, so both
		// are on the server before the tab loads.
		call(main, "/v2/mobi/service.php?c=B1&HPHM=A12345&CLSBDH_RIGHT4=3456&HPZL=02&provinceId=7&tel=13800110021&sourceId=1");
		call(main, "/v2/mobi/user_msg_push.php?id=10001");
		main.findViewById(R.id.business).performClick();
		// Both pages must have finished loading, by ListRulesTest.loaded, before their rows are
		// compared.
		waitFor(() -> BusinessFragment.viewPager != null && loaded(page(main, 0)) && loaded(page(main, 1)));
		AutoListView system = page(main, 0), announcements = page(main, 1);
		assertEquals(Arrays.asList("您收到一条吉A12345违法图片告知", "系统消息：服务升级", "系统消息：欢迎使用", "提示"), rows(system, R.id.title));
		assertEquals(Arrays.asList("点击查看", "3月10日凌晨系统维护两小时。", "绑定车辆和驾照后可以查询违法记录。", "雨天路滑，注意安全。"), rows(system, R.id.msg));
		assertEquals(Arrays.asList("公告：新交规实施", "公告：驾驶证审验", "公告：春运出行提示", "通知"), rows(announcements, R.id.title));

		// No view is passed. Position 1 is the first row, past the header, which is the violation
		// notice, so the intent must carry id 10001 and the plate as title.
		system.performItemClick(null, 1, 0);
		Intent violation = shadowOf(main).getNextStartedActivity();
		assertEquals(WeiFaChaKanActivity.class.getName(), violation.getComponent().getClassName());
		assertEquals("10001", violation.getStringExtra("id"));
		assertEquals("吉A12345", violation.getStringExtra("title"));

		// Position 2 is a plain system message: it opens NewsDetailActivity, whose content appears
		// once the title has been filled.
		system.performItemClick(null, 2, 0);
		NewsDetailActivity message = next(main);
		waitFor(() -> ((TextView) message.findViewById(R.id.wv_title)).length() > 0);
		assertEquals("3月10日凌晨系统维护两小时。", ((TextView) message.findViewById(R.id.wv_content)).getText().toString());

		// Position 3 is the third announcement. The wrapped adapter, counted without the header,
		// has it at position 2, and that row must now draw its title in #46A3FF.
		announcements.performItemClick(null, 3, 0);
		assertEquals(Color.parseColor("#46A3FF"), ((TextView) ((HeaderViewListAdapter) announcements.getAdapter())
				.getWrappedAdapter().getView(2, null, announcements).findViewById(R.id.title)).getCurrentTextColor());
		NewsDetailActivity announcement = next(main);
		waitFor(() -> ((TextView) announcement.findViewById(R.id.wv_title)).length() > 0);
		assertEquals("春运期间请注意行车安全。谨慎驾驶。", ((TextView) announcement.findViewById(R.id.wv_content)).getText().toString());
	}
}
