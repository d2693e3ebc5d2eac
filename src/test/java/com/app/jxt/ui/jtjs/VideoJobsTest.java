/*
 * Opens 安全警视 from the home grid and opens each of its four category entries in turn. For each
 * category it checks that the video list shows the two newest titles first. It then pages and
 * refreshes the camera category and checks that tapping a tile starts the video player with the
 * video's address. tiles flattens the two-tile rows into one list of titles in display order, so
 * the counts here are counts of videos, not rows.
 */
package com.app.jxt.ui.jtjs;

import static com.app.jxt.ui.ListRulesTest.loaded;
import static com.app.jxt.ui.ListRulesTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;

/** Issue 11: 安全警视, the safety videos by category. */
public class VideoJobsTest extends JobTest {

	/** The titles the list shows, row by row: both tiles of a row where the second is shown. */
	static List<String> tiles(AutoListView list) {
		// Unwrapping the header adapter makes index 0 the first row of videos.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.FirstName)).getText().toString());
			// A row shows its second tile only when it has a second video. With an odd count such
			// as 23, the last of the 12 rows shows only its first tile.
			if (row.findViewById(R.id.fl).getVisibility() == View.VISIBLE)
				titles.add(((TextView) row.findViewById(R.id.SecondName)).getText().toString());
		}
		return titles;
	}

	@Test
	public void eachCategoryShowsItsVideosTwoARowWithRefreshAndMoreAndATileOpensTheVideo() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
		JingShi jingShi = next(main);
		// The category entries are the children of the layout's root view, in the same order as
		// the categories array below.
		ViewGroup entries = (ViewGroup) ((ViewGroup) jingShi.findViewById(android.R.id.content)).getChildAt(0);
		String[][] categories = { { "经验教学", "经验教学视频2", "经验教学视频1" }, { "安全常识", "安全常识视频2", "安全常识视频1" },
				{ "摄像头", "摄像头视频23", "摄像头视频22" }, { "现场直击", "现场直击视频2", "现场直击视频1" } };
		AutoListView cameras = null;
		for (int i = 0; i < categories.length; i++) {
			entries.getChildAt(i).performClick();
			MoveListActivity videos = next(jingShi);
			assertEquals(categories[i][0], ((TextView) videos.findViewById(R.id.title)).getText().toString());
			AutoListView list = (AutoListView) videos.findViewById(R.id.moveListView1);
			waitFor(() -> loaded(list));
			assertEquals(Arrays.asList(categories[i][1], categories[i][2]), tiles(list).subList(0, 2));
			if (i == 2)
				cameras = list;
		}

		AutoListView list = cameras;
		assertEquals(20, tiles(list).size());
		scrollToEnd(list);
		// After the first 20 tiles, scrolling to the end brings three more, and the oldest video,
		// number 1, comes last.
		waitFor(() -> tiles(list).size() == 23);
		assertEquals("摄像头视频1", tiles(list).get(22));
		list.onRefresh();
		// A refresh goes back to the first 20 rather than adding to them.
		waitFor(() -> tiles(list).size() == 20);
		scrollToEnd(list);
		waitFor(() -> tiles(list).size() == 23);

		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// SecondLayout is the second tile of the first row; tapping it starts the player for that
		// video.
		row.findViewById(R.id.SecondLayout).performClick();
		// The player is started through the application context, so the start is looked for on the
		// application's shadow. The test waits because the start happens after the click returns.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(Constant.SERVER + "/v2/file/video/v1.mp4", video.getStringExtra("moveurl"));
	}
}
