/*
 * Opens the 路况提醒 map screen from the home grid. open replaces the map's internal IAMap field with
 * a dynamic proxy that records the name and first argument of each call before passing it on, and
 * args and last read that record. fix feeds a position through the platform location service. The
 * tests cover the event markers placed near a position, how often events are requested, the
 * traffic, satellite and night switches, and the toast shown when GPS is off. The calls list
 * exists per test instance and fills only after open has installed the proxy.
 */
package com.app.jxt.ui.lktx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.autonavi.amap.mapcore.interfaces.IAMap;

/** Issue 13, job 2: 路况提醒 (LocationModeSourceActivity). */
public class RoadConditionsJobTest extends JobTest {

	/** The calls the screen made on the map, as they reach its engine (which draws nothing here). */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * Set in locationOn before each test; fix and the GPS-off test use it.
	 */
	private LocationManager locations;

	@Before
	public void locationOn() {
		locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers start enabled. The last test turns GPS off before it opens the screen.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** 路况提醒 from the home grid, with the map's calls recorded. */
	private LocationModeSourceActivity open() throws Exception {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
		grid.performItemClick(null, 3, 3);
		LocationModeSourceActivity road = next(main);
		AMap map = ((MapView) road.findViewById(R.id.map)).getMap();
		// The engine field is found by its type, not its name, and every field of that type is
		// wrapped.
		for (Field f : AMap.class.getDeclaredFields())
			if (f.getType() == IAMap.class) {
				f.setAccessible(true);
				final Object engine = f.get(map);
				f.set(map, Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class<?>[] { IAMap.class },
						(proxy, method, args) -> {
							// Only the first argument is kept, or null for a call without
							// arguments, which is all the assertions need.
							calls.add(new Object[] { method.getName(), args == null ? null : args[0] });
							try {
								return method.invoke(engine, args);
							} catch (Exception e) {
								Class<?> t = method.getReturnType();
								// When the real engine throws, a default keeps the screen running:
								// false, 0 or 0f for those primitive return types, and null for
								// any other type.
								return t == boolean.class ? false : t == int.class ? 0 : t == float.class ? 0f : null;
							}
						}));
			}
		return road;
	}

	/** The first arguments of the calls of that name, in order. */
	private List<Object> args(String method) {
		List<Object> found = new ArrayList<Object>();
		for (Object[] call : calls)
			if (call[0].equals(method))
				found.add(call[1]);
		return found;
	}

	/** The first argument of the last call of that name. */
	private Object last(String method) {
		List<Object> found = args(method);
		// null means the screen never made that call.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The platform's location service reports a position. */
	private void fix(double lat, double lng) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// the screen asks for a fix every 2 s at most
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(here);
	}

	@Test
	public void eventsNearMyPositionBecomeMarkersByKind() throws Exception {
		LocationModeSourceActivity road = open();
		final List<Location> dot = new ArrayList<Location>();
		// the served map never activates its location source under Robolectric: the test does, as the map would
		road.activate(location -> dot.add(location));
		fix(43.88, 125.32);
		// One fix leads to one request for events, and the six events near it become six markers.
		waitFor(() -> args("addMarker").size() == 6);
		assertEquals(43.88, dot.get(0).getLatitude(), 1e-9);
		List<String> kinds = new ArrayList<String>();
		for (Object o : args("addMarker")) {
			MarkerOptions marker = (MarkerOptions) o;
			// Each marker becomes "title@lat,lng". Sorting both lists below makes the check ignore
			// the order in which markers were added.
			kinds.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
			assertNotNull(marker.getIcon());
		}
		kinds.sort(null);
		assertEquals(List.of("堵车@43.8868,125.3245", "事故@43.856,125.3", "执法@43.87,125.36", "施工@43.91,125.35",
				"积水@43.89,125.31", "管制@43.82,125.28").stream().sorted().toList(), kinds);
	}

	@Test
	public void theFirstFixAndEveryThirtiethAskForTheEvents() throws Exception {
		LocationModeSourceActivity road = open();
		final List<Location> dot = new ArrayList<Location>();
		road.activate(location -> dot.add(location));
		// Fixes 1 through 29 leave the count at the six markers from the first fix.
		for (int i = 0; i < 29; i++) {
			fix(43.88 + i * 0.001, 125.32);
			waitFor(() -> args("addMarker").size() == 6);
		}
		fix(43.91, 125.32);
		// The 30th fix triggers a second request, which adds six more markers for 12 in all.
		waitFor(() -> args("addMarker").size() == 12);
		// the screen paused stops its location updates
		road.deactivate();
		fix(43.92, 125.32);
		// The 31st fix comes after deactivate and does not reach the listener, so the 30 earlier
		// fixes are all it holds.
		assertEquals(30, dot.size());
	}

	@Test
	public void theSwitchesSetTrafficSatelliteAndNight() throws Exception {
		LocationModeSourceActivity road = open();
		// on is the app's primary colour and off is opaque light grey, the two text colours a
		// switch shows.
		int on = road.getResources().getColor(R.color.primary), off = 0xffcccccc;
		road.findViewById(R.id.sslu).performClick();
		// Each tap on the traffic switch flips traffic on and off and recolours its label.
		assertEquals(true, last("setTrafficEnabled"));
		assertEquals(on, ((TextView) road.findViewById(R.id.ssluText)).getCurrentTextColor());
		road.findViewById(R.id.sslu).performClick();
		assertEquals(false, last("setTrafficEnabled"));
		assertEquals(off, ((TextView) road.findViewById(R.id.ssluText)).getCurrentTextColor());

		road.findViewById(R.id.wfgf).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, last("setMapType"));
		// night turns satellite off: the two never show together
		road.findViewById(R.id.dxlx).performClick();
		assertEquals(AMap.MAP_TYPE_NIGHT, last("setMapType"));
		assertEquals(off, ((TextView) road.findViewById(R.id.wfgfText)).getCurrentTextColor());
		assertEquals(on, ((TextView) road.findViewById(R.id.dxlxText)).getCurrentTextColor());
		road.findViewById(R.id.wfgf).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, last("setMapType"));
		assertEquals(off, ((TextView) road.findViewById(R.id.dxlxText)).getCurrentTextColor());
		road.findViewById(R.id.wfgf).performClick();
		// Tapping satellite while it is on goes back to the normal map type.
		assertEquals(AMap.MAP_TYPE_NORMAL, last("setMapType"));
		road.findViewById(R.id.dxlx).performClick();
		road.findViewById(R.id.dxlx).performClick();
		// Night tapped on and then off returns to the normal type, not to satellite.
		assertEquals(AMap.MAP_TYPE_NORMAL, last("setMapType"));
		assertEquals(off, ((TextView) road.findViewById(R.id.dxlxText)).getCurrentTextColor());
	}

	@Test
	public void withTheLocationServiceOffTheScreenAsksForIt() throws Exception {
		// Only GPS is turned off, before the screen opens; the network provider stays on, yet the
		// screen still asks for GPS.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open();
		assertEquals("请开启GPS", ShadowToast.getTextOfLatestToast());
	}
}
