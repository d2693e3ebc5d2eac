/*
 * Gives the service tests helpers that call the test server's /v2/mobi/ API directly, carrying the
 * stored session cookie, to seed a user's bindings and orders. The same helpers read text from
 * activity views and list rows. api sits under bindCar, bindLicence and order, and each of those
 * reads the first entry of the reply's "data" array through first. The session is read when each
 * call is made, so calls after a login act for that user.
 */
package com.app.jxt.ui;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What the tests of cars, licences, violations and orders share: reading the screens, and the requests that set up
 * a user's cars, licences and orders before a job starts.
 */
public abstract class ServiceJobTest extends JobTest {

	/** A /v2/mobi/ request in the stored session: its reply. */
	protected static JsonObject api(String request) throws Exception {
		// Opens a fresh connection for each request; nothing is kept between calls.
		URLConnection c = new URL(Constant.SERVER + "/v2/mobi/" + request).openConnection();
		c.setRequestProperty("Cookie", MyPreference.getInstance(RuntimeEnvironment.getApplication()).getPhpSession());
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			// The reply must be a JSON object. A body that is not JSON, or is a JSON array, throws
			// here.
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** The first datum of a reply: a string, or a record's field. */
	protected static String first(JsonObject reply, String key) {
		// A null key returns data[0] itself as a string, and any other key returns that field of
		// data[0]. An empty data array throws.
		return key == null ? reply.getAsJsonArray("data").get(0).getAsString()
				: reply.getAsJsonArray("data").get(0).getAsJsonObject().get(key).getAsString();
	}

	/** Binds the seeded car 吉<plate> (小型汽车) to the logged-in user: the binding id. */
	protected static String bindCar(String plate, String vin4) throws Exception {
		return bindCar(plate, vin4, "02");
	}

	protected static String bindCar(String plate, String vin4, String type) throws Exception {
		// The B1 reply is ignored. The binding id is found afterwards by listing the user's cars
		// with B4 and matching the plate.
		api("service.php?c=B1&HPHM=" + plate + "&CLSBDH_RIGHT4=" + vin4 + "&HPZL=" + type + "&provinceId=7&tel=13800120000&sourceId=1");
		for (com.google.gson.JsonElement car : api("service.php?c=B4").getAsJsonArray("data"))
			if (car.getAsJsonObject().get("HPHM").getAsString().equals(plate))
				return car.getAsJsonObject().get("id").getAsString();
		// Reached only when no car listed by B4 has that plate.
		throw new AssertionError("not bound: " + plate);
	}

	/** Binds the seeded driver 1 (张三) to the logged-in user with the phone: the binding id. */
	protected static String bindLicence(String tel) throws Exception {
		// The A1 reply's data[0] is the binding id itself, so no key is given.
		return first(api("service.php?c=A1&SFZMHM=220102198001011234&DABH_RIGHT4=3456&tel=" + tel + "&sourceId=1"), null);
	}

	/** The order for the violation with the licence: its id. */
	protected static String order(String violation, String licence) throws Exception {
		return first(api("punish.php?c=1&wf_id=" + violation + "&jz_id=" + licence), "id");
	}

	/** Whether the server holds no binding (table cars or licences) made with the phone. */
	protected static boolean unbound(String table, String tel) {
		try {
			// Reads the server's table directly; a single row whose tel matches makes the result
			// false.
			return server().table(table).stream().noneMatch(b -> b.get("tel").getAsString().equals(tel));
		} catch (Exception e) {
			// The checked exception is wrapped because this boolean helper declares no throws
			// clause.
			throw new AssertionError(e);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of the list with its header and footer; 0 before it has an adapter. */
	protected static int size(ListView list) {
		// Counts the header and the footer too, so a list of two orders gives 4.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The text of the view with that id in the row at the list position (the header is position 0). */
	protected static String rowText(ListView list, int position, int id) {
		// Builds the row view fresh from the adapter, so a position that is off screen can be read
		// as well.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
