/*
 * Drives the vehicle-information screens against the test server that ServiceJobTest provides. In
 * the first test a logged-in user opens the car list, adds a car through the form with its
 * province and vehicle-type pickers, and sees the car in the list and in detail. The same test
 * then starts a violation query and unbinds the car. The second test sends the add form through
 * each rejected input and checks the toast each one shows, and the third covers the older list,
 * the separate province picker and the completion screen. The list is re-read by pausing and
 * resuming one kept controller, so a test must hold on to the controller that myCars returns
 * rather than build a new one.
 */
package com.app.jxt.ui.clxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ServiceJobTest;
import com.app.jxt.ui.wfcx.WeiFaXiangxiListActivity;

public class CarJobsTest extends ServiceJobTest {

	/** The home grid's intent for 车辆信息 once the user is through the gate. */
	static ActivityController<CarInformation> myCars() {
		// Building through a controller, rather than with start, hands it back so a test can later
		// pause and resume this same screen and make it fetch its list again.
		return Robolectric.buildActivity(CarInformation.class, intent(CarInformation.class).putExtra("id", 5)).setup();
	}

	/** Taps the view where it is drawn, as a finger does: the touch goes to the view that lies on top there. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The touch lands at the view's centre in window coordinates; for example, a 100 by 40
		// view drawn at (0, 200) is touched at (50, 220).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Dispatching to the root instead of the view lets hit testing choose the receiver, so the
		// view that lies topmost at that point gets the tap. DOWN and UP share one timestamp, so
		// this is a tap and not a long press.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Running the main looper forward lets the posted click handler run and the activity it
		// starts get recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void addSeeQueryAndUnbindACar() throws Exception {
		loggedIn("13800120001");
		ActivityController<CarInformation> controller = myCars();
		CarInformation cars = controller.get();
		AutoListView list = (AutoListView) cars.findViewById(R.id.clxx_listView);
		// The footer shows this placeholder only while the account has no car, so the test starts
		// from an empty list.
		waitFor(() -> list.loadFull.getText().toString().equals("暂无车辆请您添加,下拉可刷新数据"));

		cars.findViewById(R.id.cheliangxinxitianjia).performClick();
		AddCarActivity add = next(cars);
		// The phone field is filled from the logged-in account after the form opens, so the test
		// waits for it before typing.
		waitFor(() -> text(add, R.id.tel).equals("13800120001"));
		((EditText) add.findViewById(R.id.hphm)).setText("A12345");
		add.findViewById(R.id.abbr).performClick();
		GridView grid = (GridView) add.findViewById(R.id.gv_list);
		// The province grid is shown inside the form; position 6 puts 吉 in front of the plate.
		grid.performItemClick(null, 6, 0);
		assertEquals("吉", text(add, R.id.abbr));
		add.findViewById(R.id.chexing).performClick();
		// The vehicle-type picker is started for a result. The test builds it from the captured
		// intent and later hands its result back itself, because the two screens are not chained
		// by themselves here.
		ShadowActivity.IntentForResult forType = shadowOf(add).getNextStartedActivityForResult();
		SelectChexing types = start(SelectChexing.class, forType.intent);
		((ListView) types.findViewById(R.id.location_provience)).performItemClick(null, 1, 0);
		// Choosing a row sets the result and finishes the picker.
		assertTrue(types.isFinishing());
		shadowOf(add).receiveResult(forType.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("小型汽车", text(add, R.id.chexing));
		((EditText) add.findViewById(R.id.cjhm)).setText("3456");
		add.findViewById(R.id.query).performClick();
		waitFor(add::isFinishing);

		// Pausing and resuming the kept controller makes the list load again, which picks up the
		// car just added.
		controller.pause().resume();
		waitFor(() -> size(list) == 3);
		// Position 1 is the first car row, because position 0 holds the list's header.
		assertEquals("吉A12345", rowText(list, 1, R.id.tv_hphm));
		assertEquals("张三", rowText(list, 1, R.id.tv_name));
		list.performItemClick(null, 1, 0);
		CarInfoActivity car = next(cars);
		assertEquals("吉A12345", text(car, R.id.title));
		waitFor(() -> text(car, R.id.chezhu1).equals("张三"));
		assertEquals("LFV2A21K5C4123456", text(car, R.id.chejiahaoma1));
		assertEquals("13800120001", text(car, R.id.chezhushouji1));

		car.findViewById(R.id.query).performClick();
		// Only the intent is checked; the violation list is never started.
		Intent query = shadowOf(car).getNextStartedActivity();
		assertEquals(WeiFaXiangxiListActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("吉A12345", query.getStringExtra("title"));

		car.findViewById(R.id.click_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认解绑吗？", shadowOf(confirm).getMessage().toString());
		// Confirming closes the detail screen and removes the binding on the server, and the two
		// waits below check both.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(car::isFinishing);
		waitFor(() -> unbound("cars", "13800120001"));
		controller.pause().resume();
		waitFor(() -> list.loadFull.getText().toString().equals("暂无车辆请您添加,下拉可刷新数据"));
	}

	/** Fills in the add form and presses 添加. */
	private static void add(AddCarActivity add, String plate, String vin4, String tel) {
		((EditText) add.findViewById(R.id.hphm)).setText(plate);
		((EditText) add.findViewById(R.id.cjhm)).setText(vin4);
		((EditText) add.findViewById(R.id.tel)).setText(tel);
		add.findViewById(R.id.query).performClick();
	}

	@Test
	public void checksOfTheAddForm() throws Exception {
		loggedIn("13800120002");
		AddCarActivity add = start(AddCarActivity.class, intent(AddCarActivity.class));
		waitFor(() -> text(add, R.id.tel).equals("13800120002"));
		// Each case gives the plate, the last four characters of the frame number, the phone and
		// the toast expected. The last case is well formed, so its error comes from the server's
		// check.
		String[][] cases = { { "A12345", "", "13800120002", "亲，有一项信息不完整哦，仔细检查一下吧。" },
				{ "A1234", "3456", "13800120002", "请输入六位或七位的车牌号码" },
				{ "A1234-", "3456", "13800120002", "车牌信息有误，请重新填写" },
				{ "A12345", "345", "13800120002", "请输入正确的档案号码后四位" },
				{ "A12345", "3456", "2380012000", "注册的电话号码有无误，请再输入一下。" },
				{ "A12345", "9999", "13800120002", "车架号不匹配" } };
		for (String[] c : cases) {
			add(add, c[0], c[1], c[2]);
			waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
			// a wrong plate is cleared
			assertEquals(c[3].startsWith("车牌信息有误") ? "" : c[0], text(add, R.id.hphm));
			// Clearing the toast record makes the next case wait for its own message rather than
			// pass on a leftover one.
			ShadowToast.reset();
		}
		// None of the cases may close the form, since closing means a car was accepted.
		assertFalse(add.isFinishing());
	}

	@Test
	public void olderCarScreens() throws Exception {
		loggedIn("13800120003");
		CarListActivity older = start(CarListActivity.class, intent(CarListActivity.class));
		ListView list = (ListView) older.findViewById(R.id.wfcx_listView);
		assertEquals(12, list.getAdapter().getCount());
		// a finger's tap on the first row reaches it: the layout's other, empty list does not lie over it
		tap(list.getChildAt(1));
		assertEquals("ARL667", shadowOf(older).getNextStartedActivity().getStringExtra("hphm"));
		older.findViewById(R.id.click_btn).performClick();
		AddCarActivity add = next(older);

		// the province grid of its own screen, handed back as AddCarActivity reads it
		SelectAbbrActivity abbr = start(SelectAbbrActivity.class, intent(SelectAbbrActivity.class));
		((GridView) abbr.findViewById(R.id.gv_list)).performItemClick(null, 6, 0);
		assertTrue(abbr.isFinishing());
		// Calling onActivityResult directly feeds the picker's result to the form without the form
		// ever starting the picker.
		add.onActivityResult(101, shadowOf(abbr).getResultCode(), shadowOf(abbr).getResultIntent());
		assertEquals("吉", text(add, R.id.abbr));
		add(add, "A12345", "3456", "13800120003");
		waitFor(add::isFinishing);
		// The server record shows what the form sends: the grid position 6 chosen above is stored
		// with provinceId 7.
		assertEquals("7", server().table("cars").stream().filter(c -> c.get("tel").getAsString().equals("13800120003"))
				.findFirst().get().get("provinceId").getAsString());

		AddCarInfoActivity info = start(AddCarInfoActivity.class, intent(AddCarInfoActivity.class));
		assertEquals("完善信息", text(info, R.id.title));
		info.findViewById(R.id.click_image).performClick();
		// The image acts as the back control and closes the screen.
		assertTrue(info.isFinishing());
	}
}
