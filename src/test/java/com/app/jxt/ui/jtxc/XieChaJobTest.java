/*
 * Turns on the network provider, opens home tile 1 and feeds one position fix. It then checks the
 * list built from that fix row by row, reading each row's text and the resource name of its left
 * icon. Only reports within range of the fix may appear, each one with the icon of its type.
 */
package com.app.jxt.ui.jtxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;

/** Issue 17: 交通协查 (home tile 1) lists the reports near the user's position. */
public class XieChaJobTest extends JobTest {

	@Test
	public void tileOneListsTheReportsNearMyPositionByType() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		XieChaActivity xieCha = next(main);

		// south-west of 长春: 南部新城管制 and 卫星路追尾 lie within 20 km, the other reports of the seed do not
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(43.72);
		here.setLongitude(125.18);
		// The main looper runs three seconds before the fix is stamped, so the screen's request is
		// in place and the fix is not older than the advanced clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The fix goes to the screen's location listener, which fetches and lists the nearby
		// reports.
		shadowOf(locations).simulateLocation(here);

		ListView list = (ListView) xieCha.findViewById(R.id.xiecha);
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter, so every item is read even if it is
			// not laid out on screen.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_xiecha);
			// The shadow reports which resource the drawable was loaded from. The entry name, such
			// as ic_xc_shigu, tells which type icon the row shows.
			rows.add(row.getText() + " [" + row.getResources().getResourceEntryName(
					shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId()) + "]");
		}
		// A row reads as the type, two spaces, the title, a line break and the time, followed here
		// by the icon name.
		assertEquals(List.of("管制  南部新城管制\n2015-03-05 09:00 [ic_xc_guanzhi]",
				"事故  卫星路追尾\n2015-03-05 08:20 [ic_xc_shigu]"), rows);
	}
}
