/*
 * Tests the 活动 screens. activities() starts MainActivity, presses its member button and waits,
 * using ListRulesTest.loaded, until HuoDongActivity's list has loaded; both tests begin there. The
 * first test reads the rows, opens an activity's page in WebZSSCActivity, shares it and closes it.
 * The second opens HDDetailActivity by a position, which depends on the list that activities() has
 * just loaded.
 */
package com.app.jxt.activity;

import static com.app.jxt.ui.ListRulesTest.loaded;
import static com.app.jxt.ui.ListRulesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;

/** Issue 11: 活动, the activities: list, page, share, close; and the older detail screen. */
public class HuoDongJobsTest extends JobTest {

	static HuoDongActivity activities() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.member).performClick();
		HuoDongActivity huoDong = next(main);
		waitFor(() -> loaded((AutoListView) huoDong.findViewById(R.id.hd_listView)));
		return huoDong;
	}

	@Test
	public void anActivityOpensItsPageWhichCanBeSharedAndClosed() throws Exception {
		HuoDongActivity huoDong = activities();
		AutoListView list = (AutoListView) huoDong.findViewById(R.id.hd_listView);
		assertEquals(Arrays.asList("文明驾驶签名活动", "安全带使用知识竞赛"), rows(list, R.id.title));
		assertEquals(Arrays.asList("2015-03-05", "2015-02-05"), rows(list, R.id.startTime));

		// Position 2 opens the second listed activity, id=36, as the URL and the share subject
		// show, so item positions run one ahead of the rows.
		list.performItemClick(null, 2, 0);
		WebZSSCActivity page = next(huoDong);
		assertEquals(Constant.SERVER + "/v2/activity/view.php?id=36&from=1", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		page.findViewById(R.id.share).performClick();
		// Sharing starts a chooser, and the SEND intent travels inside it as EXTRA_INTENT.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("安全带使用知识竞赛", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.SERVER + "/v2/activity/view.php?id=36&from=1"));

		page.findViewById(R.id.close).performClick();
		assertTrue(page.isFinishing());
		// Closing finishes the page without starting anything.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theOlderDetailScreenShowsAListedActivity() throws Exception {
		// The list is loaded first; position 1 then picks its second activity.
		activities();
		HDDetailActivity detail = start(HDDetailActivity.class, intent(HDDetailActivity.class).putExtra("position", 1));
		assertEquals("安全带使用知识竞赛", ((TextView) detail.findViewById(R.id.title2)).getText().toString());
		assertEquals("2015-02-05", ((TextView) detail.findViewById(R.id.time)).getText().toString());
	}
}
