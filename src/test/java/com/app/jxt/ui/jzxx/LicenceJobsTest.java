/*
 * Tests the driving-licence screens the same way as the car screens. The first test adds a
 * licence, checks it in the list and in detail, opens the status popup and unbinds the licence.
 * The second test covers the rejected form inputs, hands a new licence back to 选择驾照 as an activity
 * result, and checks an abnormal status. The third covers the older list. popupText finds the
 * popup by scanning every view the window manager holds, because a popup window is added as its
 * own window and is not part of the activity's view tree.
 */
package com.app.jxt.ui.jzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.jxt.R;
import com.app.jxt.ui.AutoListView;
import com.app.jxt.ui.ServiceJobTest;
import com.app.jxt.ui.wfcx.XuanZeJiaZhaoActivity;

public class LicenceJobsTest extends ServiceJobTest {

	/** Fills in the add form and presses 添加. */
	private static void add(AddIDcardActivity add, String number, String file, String tel) {
		((EditText) add.findViewById(R.id.shenfenzheng)).setText(number);
		((EditText) add.findViewById(R.id.danganhao)).setText(file);
		((EditText) add.findViewById(R.id.tel)).setText(tel);
		add.findViewById(R.id.query).performClick();
	}

	/** The text of the popup window the activity shows, or null. */
	private static String popupText(Activity a) {
		// Shadow.extract reaches Robolectric's window manager, whose getViews lists the root view
		// of every window added through it.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(WindowManager.class))).getViews()) {
			TextView text = (TextView) v.findViewById(R.id.popupwindow_tv_text);
			if (text != null)
				return text.getText().toString();
		}
		// null means no window holding the popup text is attached.
		return null;
	}

	@Test
	public void addSeeAndUnbindALicence() throws Exception {
		loggedIn("13800120031");
		ActivityController<IDcardInformation> controller = Robolectric
				.buildActivity(IDcardInformation.class, intent(IDcardInformation.class).putExtra("id", 6)).setup();
		IDcardInformation licences = controller.get();
		AutoListView list = (AutoListView) licences.findViewById(R.id.clxx_listView);
		waitFor(() -> list.loadFull.getText().toString().equals("暂无驾照请您添加,下拉可刷新数据"));

		licences.findViewById(R.id.click_btn).performClick();
		AddIDcardActivity add = next(licences);
		add(add, "220102198001011234", "3456", "13800120031");
		waitFor(add::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		// Position 1 is the first licence row after the header.
		waitFor(() -> size(list) == 3);
		assertEquals("张三", rowText(list, 1, R.id.tv_id_name));
		assertEquals("220100123456", rowText(list, 1, R.id.tv_idcard));
		assertEquals("正常", rowText(list, 1, R.id.tv_yanzheng));
		list.performItemClick(null, 1, 0);
		IDcardInfoActivity licence = next(licences);
		assertEquals("张三", text(licence, R.id.title));
		waitFor(() -> text(licence, R.id.jzzt).equals("正常"));
		assertEquals("220102198001011234", text(licence, R.id.zhengminghaoma));
		assertEquals("3", text(licence, R.id.count));
		assertEquals("C1", text(licence, R.id.type));
		assertEquals("2011-06-01 至 2021-06-01", text(licence, R.id.yxqx));
		assertEquals("13800120031", text(licence, R.id.tel));
		licence.findViewById(R.id.jzzt).performClick();
		// Tapping the status opens a popup that names the status code and then lists the codes
		// with their meanings.
		assertTrue(popupText(licence).startsWith("您的错误代码为A\nA 正常 B 超分"));
		// opened without the status extra (as the older list opens it): the fetched status shows
		IDcardInfoActivity noStatus = start(IDcardInfoActivity.class, new Intent(licence.getIntent()).putExtra("JSZZT", (String) null));
		waitFor(() -> text(noStatus, R.id.jzzt).equals("正常"));

		licence.findViewById(R.id.click_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认解绑吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(licence::isFinishing);
		waitFor(() -> unbound("licences", "13800120031"));
		controller.pause().resume();
		waitFor(() -> list.loadFull.getText().toString().equals("暂无驾照请您添加,下拉可刷新数据"));
	}

	@Test
	public void checksOfTheAddFormAndAnAbnormalLicence() throws Exception {
		loggedIn("13800120032");
		AddIDcardActivity form = start(AddIDcardActivity.class, intent(AddIDcardActivity.class).putExtra("zzxx", "jiazhengxinxi"));
		// The first three cases are stopped by the form. The last two are well formed and are
		// rejected by the server's records.
		String[][] cases = { { "", "4321", "13800120032", "亲，有一项信息不完整哦，仔细检查一下吧。" },
				{ "220104198505052345", "432", "13800120032", "请输入正确的档案号码后四位" },
				{ "220104198505052345", "4321", "2380012003", "注册的电话号码有无误，请再输入一下。" },
				{ "220104198505050000", "4321", "13800120032", "证件号码不存在" },
				{ "220104198505052345", "1234", "13800120032", "档案编号不匹配" } };
		for (String[] c : cases) {
			add(form, c[0], c[1], c[2]);
			waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		assertFalse(form.isFinishing());

		// added from 选择驾照: the new licence goes back to it, which lists it
		XuanZeJiaZhaoActivity choose = start(XuanZeJiaZhaoActivity.class, intent(XuanZeJiaZhaoActivity.class).putExtra("id", "10004"));
		choose.findViewById(R.id.click_btn).performClick();
		ShadowActivity.IntentForResult forLicence = shadowOf(choose).getNextStartedActivityForResult();
		AddIDcardActivity add = start(AddIDcardActivity.class, forLicence.intent);
		add(add, "220104198505052345", "4321", "13800120032");
		waitFor(add::isFinishing);
		// The finishing form returns the new licence's id in its result. It matches the first id
		// that the A4 service call lists for this account.
		String id = shadowOf(add).getResultIntent().getStringExtra("id");
		assertEquals(first(api("service.php?c=A4"), "id"), id);
		// The picker receives the result as though the form it started had finished, and it
		// reloads its list.
		shadowOf(choose).receiveResult(forLicence.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AutoListView choices = (AutoListView) choose.findViewById(R.id.customListView1);
		waitFor(() -> size(choices) == 3);
		assertEquals("李四", rowText(choices, 1, R.id.name));

		// status B is abnormal; the licence screen names its code
		IDcardInformation licences = start(IDcardInformation.class, intent(IDcardInformation.class).putExtra("id", 6));
		AutoListView list = (AutoListView) licences.findViewById(R.id.clxx_listView);
		waitFor(() -> size(list) == 3);
		assertEquals("异常", rowText(list, 1, R.id.tv_yanzheng));
		list.performItemClick(null, 1, 0);
		IDcardInfoActivity licence = next(licences);
		waitFor(() -> text(licence, R.id.jzzt).equals("异常"));
		licence.findViewById(R.id.jzzt).performClick();
		assertTrue(popupText(licence).startsWith("您的错误代码为B\n"));
	}

	@Test
	public void olderLicenceList() throws Exception {
		IDcardInfoListActivity older = start(IDcardInfoListActivity.class, intent(IDcardInfoListActivity.class));
		AutoListView list = (AutoListView) older.findViewById(R.id.wfcx_listView);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("驾照信息", text(older, R.id.title));
		// Tapping a row opens the detail screen, and the button opens the add form.
		list.performItemClick(null, 1, 0);
		assertEquals(IDcardInfoActivity.class.getName(), shadowOf(older).getNextStartedActivity().getComponent().getClassName());
		older.findViewById(R.id.click_btn).performClick();
		assertEquals(AddIDcardActivity.class.getName(), shadowOf(older).getNextStartedActivity().getComponent().getClassName());
	}
}
