/*
 * Walks the member centre and the screens it opens as a user would, against the stub server. It
 * covers registration with an SMS code, logging in from feature gates and the shop page, staying
 * logged in across restarts, password recovery, editing personal data and the avatar, logging out,
 * feedback, about and sharing. The static helpers at the top are also imported by
 * AccountChecksTest. They type, tap and read views, wait for toasts, clear the stored account, and
 * reach the stub server either as another HTTP client or through its tables. MyPreference keeps
 * the login state across tests, so tests that need a logged-out start call signedOut first.
 */
package com.app.jxt.ui.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.app.jxt.Constant;
import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.FeedbackActivity;
import com.app.jxt.activity.FindPasswordActivity;
import com.app.jxt.activity.MyInfoActivity;
import com.app.jxt.activity.PasswordQuestionActivity;
import com.app.jxt.activity.RegresiterActivity;
import com.app.jxt.activity.ResetPasswordActivity;
import com.app.jxt.activity.SafetySettingActivity;
import com.app.jxt.activity.SelectFindType;
import com.app.jxt.activity.WebViewActivity;
import com.app.jxt.homeFragment.centab.centab2;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.util.MyPreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Issue 9: accounts and the member centre, through the screens that 我 opens. */
public class AccountJobsTest extends JobTest {

	/** The member centre as the bottom bar's 我 opens it. */
	static MemberFragmentActivity member(MainActivity main) throws Exception {
		// The tap starts the member centre, and next returns that started screen.
		main.findViewById(R.id.me).performClick();
		return next(main);
	}

	/** Taps a row of the member centre's menu. */
	static void menu(MemberFragmentActivity member, int position) {
		AdapterView<?> list = (AdapterView<?>) member.findViewById(R.id.message);
		// The position is passed as the row id as well.
		list.performItemClick(null, position, position);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text the screen shows in that view ("" while the view is not shown). */
	static String text(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		// The empty string for a missing view lets callers read a field whether the screen
		// currently shows its login view or its member view.
		return view == null ? "" : view.getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void toast(String text) {
		// Compares only the latest toast, so an earlier toast with the same text also satisfies
		// it; callers reset ShadowToast when that matters.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static MyPreference preference() {
		return MyPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The stored account cleared, as 安全设置's exit leaves it (the preferences outlive a test). */
	static void signedOut() {
		// Row 1 is the value a logout leaves, as logOutAndLogInAgain checks; the id, password and
		// session are emptied as well.
		preference().setRow(1);
		preference().setUser_Jxt_Id("");
		preference().SetPassword("");
		preference().SetPhpSession("");
	}

	/** The app started with the account registered but logged out. */
	static MainActivity loggedOut(String tel, String pass) throws Exception {
		// account registers the user on the stub server before the stored state is cleared, so
		// MainActivity starts logged out with a registered number.
		account(tel, pass);
		signedOut();
		return start(MainActivity.class, intent(MainActivity.class));
	}

	/** Logs in on the member centre's login view. */
	static void logIn(MemberFragmentActivity member, String tel, String pass) {
		type(member, R.id.land_editText1, tel);
		type(member, R.id.land_editText2, pass);
		click(member, R.id.land_button);
	}

	/** The next activity the given one started, with its controller (to take it through stop and restart). */
	static <T extends Activity> ActivityController<T> nextCtl(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent. The class is loaded from its component name
		// and built through setup, so the returned controller holds a created, started and resumed
		// instance.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * A stub-server call as another client makes it: the Set-Cookie of an accepted answer ("" if it sets none),
	 * null when refused.
	 */
	static String call(String path, String cookie) throws Exception {
		// Uses a plain HttpURLConnection, apart from the app's session, so a cookie is sent only
		// when one is given.
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER + path).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			// Any answer whose s field is not the string 1 counts as refused; an HTTP error status
			// makes getInputStream throw instead.
			if (!JsonParser.parseReader(in).getAsJsonObject().get("s").getAsString().equals("1"))
				return null;
		}
		// An accepted answer without Set-Cookie yields an empty string, so callers can tell
		// acceptance (non-null) from refusal (null).
		return c.getHeaderField("Set-Cookie") == null ? "" : c.getHeaderField("Set-Cookie");
	}

	static JsonObject serverUser(String tel) throws Exception {
		// Returns the first users-table row with this tel; a missing user fails the test with the
		// number as its message.
		for (JsonObject u : server().table("users"))
			if (tel.equals(u.get("tel").getAsString()))
				return u;
		throw new AssertionError(tel);
	}

	/**
	 * Lets the code's countdown end after the given seconds and waits for its last tick: its thread posts a tick a
	 * second to the screen until then, and a tick that lands while the next test starts breaks that start.
	 */
	static void endCountdown(RegresiterActivity reg, int seconds) throws Exception {
		// countdown is a private field reached by reflection. Setting it to 2 leaves two more
		// ticks, and 0 ends it on the next tick; the button becomes clickable again when it ends.
		Field countdown = RegresiterActivity.class.getDeclaredField("countdown");
		countdown.setAccessible(true);
		countdown.setInt(reg, seconds);
		waitFor(() -> reg.findViewById(R.id.btn_yzm).isClickable());
	}

	static String sms(String tel) {
		try {
			// Checked exceptions are rethrown as AssertionError so that sms can be called inside
			// waitFor lambdas.
			return server().smsCode(tel);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		String tel = "13800090001";
		// Stored login state may be left from another test, and the centre must show its register
		// button.
		signedOut();
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		MemberFragmentActivity member = member(main);
		click(member, R.id.regeister_button);
		RegresiterActivity reg = next(member);
		// The agreement opens in a WebViewActivity, while reg stays the screen being filled in.
		click(reg, R.id.regesiter_textView1);
		WebViewActivity agreement = next(reg);
		assertEquals("注册", text(agreement, R.id.title));
		assertEquals(Constant.SERVICE_SITE + "/license.html", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

		type(reg, R.id.regesiter_editText1, tel);
		click(reg, R.id.btn_yzm);
		// Both the code reaching the server's SMS record and the countdown disabling the button
		// are awaited before the code is typed.
		waitFor(() -> sms(tel) != null);
		waitFor(() -> !reg.findViewById(R.id.btn_yzm).isClickable());
		type(reg, R.id.etYZM, sms(tel));
		// a password with the characters a query string reserves
		type(reg, R.id.regesiter_editText2, "abc&1+3");
		type(reg, R.id.regesiter_editText3, "abc&1+3");
		click(reg, R.id.regesiter_checkBox1);
		// Success gives a toast and then opens the member centre, whose nickname shows the number.
		click(reg, R.id.regesiter_button1);
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals("恭喜注册成功，亲可以继续完善一下个人信息。", ShadowToast.getTextOfLatestToast());
		MemberFragmentActivity centre = next(reg);
		waitFor(() -> text(centre, R.id.my_nickname).equals(tel));
		assertEquals(2, preference().getRow());
		// Logging in with the encoded password from another client proves that & and + reached the
		// server unchanged.
		assertNotNull(call("/v2/mobi/user_login.php?login_id=" + tel + "&pass=" + Uri.encode("abc&1+3"), null));
		endCountdown(reg, 0);
	}

	@Test
	public void logInFromAFeaturesGateGoesOnToTheFeature() throws Exception {
		MainActivity main = loggedOut("13800090002", "pw2222");
		// home grid tiles: 4 违法查询, 7 缴费记录
		Class<?>[] features = { WeiFaInfoList.class, null, null, FaDanListActivity.class };
		for (int tile : new int[] { 4, 7 }) {
			// Each round logs in, so the stored state is cleared again before the next tile.
			signedOut();
			((AdapterView<?>) main.findViewById(R.id.gridView1)).performItemClick(null, tile, tile);
			MemberFragmentActivity member = next(main);
			logIn(member, "13800090002", "pw2222");
			waitFor(() -> shadowOf(member).peekNextStartedActivity() != null);
			// After the login the member centre goes on to the feature the tile gated, not back to
			// the grid.
			assertEquals(features[tile - 4].getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
			assertEquals(2, preference().getRow());
		}
		// the shop's 我的订单 asks its page's islogin (path centab2): after the login the user is back on the shop page
		signedOut();
		// The shop tab's web view registers its JavaScript interface later, so it is awaited;
		// islogin returning false also starts the member centre.
		main.findViewById(R.id.text_JSSC).performClick();
		WebView shop = (WebView) main.findViewById(R.id.webZs4s);
		waitFor(() -> shadowOf(shop).getJavascriptInterface("InterfaceWebView") != null);
		centab2.JavaScriptInterface page = (centab2.JavaScriptInterface) shadowOf(shop).getJavascriptInterface("InterfaceWebView");
		assertFalse(page.islogin());
		MemberFragmentActivity member = next(main);
		logIn(member, "13800090002", "pw2222");
		// The member centre finishes itself after this login, returning to the shop page, and
		// islogin then reports true.
		waitFor(() -> member.isFinishing());
		assertEquals(2, preference().getRow());
		assertTrue(page.islogin());
	}

	@Test
	public void stayLoggedInAtStartRestartAndWhenTheSessionIsGone() throws Exception {
		String id = account("13800090003", "123456");
		// account leaves the credentials stored, so MainActivity logs in by itself at start.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
		waitFor(() -> preference().getRow() == 2);
		String first = preference().getPhpSession();
		// A full stop and restart logs in again, which a new PHP session shows.
		main.pause().stop().restart().start().resume();
		waitFor(() -> !first.equals(preference().getPhpSession()));
		assertEquals(2, preference().getRow());

		// With a session the server no longer knows, opening the member centre still shows the
		// user id, and the stored session is replaced.
		preference().SetPhpSession("PHPSESSID=gone; path=/");
		MemberFragmentActivity member = start(MemberFragmentActivity.class, intent(MemberFragmentActivity.class));
		waitFor(() -> text(member, R.id.my_jxtid).equals(id));
		assertNotEquals("PHPSESSID=gone; path=/", preference().getPhpSession());
	}

	@Test
	public void seeTheMemberCentre() throws Exception {
		MainActivity main = loggedIn("13800090004");
		String id = preference().getUser_Jxt_ID();
		MemberFragmentActivity member = member(main);
		waitFor(() -> text(member, R.id.my_jxtid).equals(id));
		assertEquals("13800090004", text(member, R.id.my_nickname));
		ImageView avatar = (ImageView) member.findViewById(R.id.my_tx);
		// The image url is kept as the ImageView's androidquery tag. A user without an avatar gets
		// the default image, and the drawable arriving shows that it loaded.
		assertTrue(((String) avatar.getTag(Constants.TAG_URL)).endsWith("/v2/file/image/static/avatar/noavatar_TM1.png"));
		waitFor(() -> avatar.getDrawable() != null);
		// Seven menu rows; row 6 opens AboutUs.
		assertEquals(7, ((ListView) member.findViewById(R.id.message)).getAdapter().getCount());
		menu(member, 6);
		assertEquals(AboutUs.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recoverAForgottenPassword() throws Exception {
		String tel = "13800090005";
		account(tel, "old111");
		// The security question and answer are set as another client: the login's Set-Cookie is
		// the session that user_edit with c=2 is sent with.
		String cookie = call("/v2/mobi/user_login.php?login_id=" + tel + "&pass=old111", null);
		assertNotNull(call("/v2/mobi/user_edit.php?c=2&safeQuestion=q&safeAnswer=blue", cookie));
		signedOut();
		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		MemberFragmentActivity member = member(main);
		click(member, R.id.findpassword);
		FindPasswordActivity find = next(member);
		type(find, R.id.findpsw_editText, tel);
		click(find, R.id.findpsw_button);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		SelectFindType type = next(find);
		// ll2 is not available; ll1 leads to the question, and the right answer leads on to the
		// reset screen.
		click(type, R.id.ll2);
		assertEquals("功能暂未开通，请您选择其他方式", ShadowToast.getTextOfLatestToast());
		click(type, R.id.ll1);
		PasswordQuestionActivity question = next(type);
		type(question, R.id.pswquest_editText, "blue");
		click(question, R.id.pswquest_button);
		waitFor(() -> shadowOf(question).peekNextStartedActivity() != null);
		ResetPasswordActivity reset = next(question);
		type(reset, R.id.resetpsw_editText1, "new&2+2");
		type(reset, R.id.resetpsw_editText2, "new&2+2");
		click(reset, R.id.resetpsw_button);
		toast("修改成功");
		assertTrue(reset.isFinishing());
		// The new password, with reserved query characters, works for a fresh login.
		assertNotNull(call("/v2/mobi/user_login.php?login_id=" + tel + "&pass=" + Uri.encode("new&2+2"), null));
	}

	@Test
	public void editMyInformation() throws Exception {
		String tel = "13800090006";
		MemberFragmentActivity member = member(loggedIn(tel));
		waitFor(() -> text(member, R.id.my_nickname).equals(tel));
		menu(member, 0);
		// The controller lets the test stop info while an editor is in front and restart it
		// afterwards, so the screen's refresh on return is exercised.
		ActivityController<MyInformation> ctl = nextCtl(member);
		MyInformation info = ctl.get();
		assertEquals(tel, text(info, R.id.my_phone));

		click(info, R.id.my_info_nick);
		ctl.pause().stop();
		// click_image leaves the nickname editor without saving, so after the restart the nickname
		// is unchanged.
		click(next(info), R.id.click_image); // back without saving
		ctl.restart().start().resume();
		assertEquals(tel, text(info, R.id.my_nike));
		click(info, R.id.my_info_nick);
		ctl.pause().stop();
		MyInfoActivity nick = next(info);
		type(nick, R.id.etname, "老王");
		click(nick, R.id.click_btn);
		// Saving finishes the editor, and the restarted screen shows the new nickname.
		waitFor(nick::isFinishing);
		ctl.restart().start().resume();
		assertEquals("老王", text(info, R.id.my_nike));

		// The question and answer are saved the same way, without a stop and restart, and are
		// checked only on the server below.
		click(info, R.id.my_info_question);
		MyInfoActivity question = next(info);
		type(question, R.id.etname, "最爱的颜色");
		click(question, R.id.click_btn);
		waitFor(question::isFinishing);
		click(info, R.id.my_info_answer);
		MyInfoActivity answer = next(info);
		type(answer, R.id.etname, "蓝");
		click(answer, R.id.click_btn);
		waitFor(answer::isFinishing);

		click(info, R.id.my_info_sex);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// List item 1 picks the second choice. The screen shows it at once, and the server stores
		// sex as 2, with the toast 200 when it answers.
		sex.getListView().performItemClick(null, 1, 1);
		assertEquals("女", text(info, R.id.my_sex));
		toast("200");
		JsonObject user = serverUser(tel);
		assertEquals("老王", user.get("nickname").getAsString());
		assertEquals("最爱的颜色", user.get("safeQuestion").getAsString());
		assertEquals("蓝", user.get("safeAnswer").getAsString());
		assertEquals("2", user.get("sex").getAsString());

		click(info, R.id.my_info_pw);
		MyInfoActivity pw = next(info);
		type(pw, R.id.info, "123456");
		type(pw, R.id.info2, "654&3+1");
		type(pw, R.id.info3, "654&3+1");
		// A password change logs the user out: MainActivity is started, row goes to 1 and the
		// stored id is cleared, and the new password works for another client's login.
		click(pw, R.id.click_btn);
		waitFor(() -> shadowOf(pw).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(pw).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, preference().getRow());
		assertEquals("", preference().getUser_Jxt_ID());
		assertNotNull(call("/v2/mobi/user_login.php?login_id=" + tel + "&pass=" + Uri.encode("654&3+1"), null));
	}

	/**
	 * Asks for a picture through the avatar's menu and answers as the camera (its photo written where it was asked
	 * to, no data) or the gallery (the picked image's uri) would, then as the crop (the cropped bitmap).
	 */
	static void pictureAnswered(MyInformation info, int button) throws Exception {
		click(info, R.id.select_icon);
		// The avatar menu is a PopupWindow, and its button starts either the camera or the gallery
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		Intent request = shadowOf(info).getNextStartedActivity();
		Intent answer = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			// The camera answers with no data intent, having written its photo to the path in
			// EXTRA_OUTPUT.
			smallImage(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
			smallImage(picked);
			answer = new Intent().setData(Uri.fromFile(picked));
		}
		// The answer to the first request makes the screen start the crop. The test reads the file
		// the crop was pointed at and answers with its decoded bitmap as data.
		shadowOf(info).receiveResult(request, Activity.RESULT_OK, answer);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = BitmapFactory.decodeFile(crop.getData().getPath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("头像修改成功");
		// Reset so that the next pictureAnswered call cannot pass on this call's success toast.
		ShadowToast.reset();
		assertNotNull(((ImageView) info.findViewById(R.id.my_member_tx)).getDrawable());
	}

	static void smallImage(File file) throws Exception {
		// Creates the parent folders, which the camera's output path may lack, then writes a 16 by
		// 16 PNG.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The system's media provider, as far as starting the camera needs it: Android hands a file:// EXTRA_OUTPUT to
	 * MediaStore.scanFile; this one answers with the same file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changeTheAvatarFromTheGalleryOrTheCamera() throws Exception {
		// Registers MediaScanner under the media store's authority so that the camera request can
		// be started in the test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		String tel = "13800090007";
		MainActivity main = loggedIn(tel);
		main.findViewById(R.id.me).performClick();
		// The member centre needs a controller so it can be stopped while MyInformation is in
		// front and restarted at the end.
		ActivityController<MemberFragmentActivity> ctl = nextCtl(main);
		MemberFragmentActivity member = ctl.get();
		waitFor(() -> text(member, R.id.my_nickname).equals(tel));
		menu(member, 0);
		ctl.pause().stop();
		MyInformation info = next(member);

		pictureAnswered(info, R.id.btn_pick_photo);
		// The gallery picture is uploaded and gives the user a non-zero avatarId; the camera
		// picture then replaces the avatar name.
		String first = serverUser(tel).get("avatar").getAsString();
		assertNotEquals("0", serverUser(tel).get("avatarId").getAsString());
		pictureAnswered(info, R.id.btn_take_photo);
		String second = serverUser(tel).get("avatar").getAsString();
		assertNotEquals(first, second);

		// Back in the member centre, the avatar url must now point at the latest uploaded file.
		ctl.restart().start().resume();
		ImageView avatar = (ImageView) member.findViewById(R.id.my_tx);
		waitFor(() -> String.valueOf(avatar.getTag(Constants.TAG_URL)).endsWith("/v2/file/image/upload/avatar/" + second));
	}

	@Test
	public void logOutAndLogInAgain() throws Exception {
		String tel = "13800090008";
		MainActivity main = loggedIn(tel);
		String id = preference().getUser_Jxt_ID();
		// Built by hand from main's context so the member centre can be stopped and restarted
		// around the safety screen.
		ActivityController<MemberFragmentActivity> ctl = Robolectric.buildActivity(MemberFragmentActivity.class,
				new Intent(main, MemberFragmentActivity.class)).setup();
		MemberFragmentActivity member = ctl.get();
		waitFor(() -> text(member, R.id.my_jxtid).equals(id));
		// Row 3 opens the safety settings; their exit, once confirmed, clears the session and sets
		// row 1.
		menu(member, 3);
		ctl.pause().stop();
		SafetySettingActivity safety = next(member);
		click(safety, R.id.tv_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(safety::isFinishing);
		assertEquals(1, preference().getRow());
		assertEquals("", preference().getPhpSession());
		// On restart the member centre finishes itself, because the user has logged out.
		ctl.restart();
		assertTrue(member.isFinishing());

		MemberFragmentActivity login = member(main);
		// The login view comes back with the last number filled in.
		assertEquals(tel, text(login, R.id.land_editText1));
		// its silent login (MainActivity still says logged in) is refused first: its answer must not land after ours
		waitFor(() -> preference().getRow() == 0);
		logIn(login, tel, "123456");
		waitFor(() -> text(login, R.id.my_jxtid).equals(id));
		assertEquals(2, preference().getRow());
	}

	@Test
	public void readTheFaqAndSendFeedback() throws Exception {
		String tel = "13800090009";
		MemberFragmentActivity member = member(loggedIn(tel));
		// MemberFragmentActivity.list is static and filled from the server; FeedbackActivity lists
		// the same items in the same order.
		waitFor(() -> !MemberFragmentActivity.list.isEmpty());
		menu(member, 5);
		FeedbackActivity faq = next(member);
		ListView list = (ListView) faq.findViewById(R.id.ll1);
		assertEquals(MemberFragmentActivity.list.size(), list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1);
		assertEquals(MemberFragmentActivity.list.get(0).getTitle(), first.getText().toString());

		click(faq, R.id.fankui);
		MyInfoActivity empty = next(faq);
		// An empty feedback is refused without a server call, and each tap of fankui opens a new
		// editor.
		click(empty, R.id.click_btn);
		toast("请输入反馈意见");
		click(faq, R.id.fankui);
		MyInfoActivity feedback = next(faq);
		type(feedback, R.id.etname, "希望增加夜间模式");
		click(feedback, R.id.click_btn);
		toast("反馈成功");
		assertTrue(feedback.isFinishing());
		// The last feedback row must hold the text and this user's server id.
		JsonObject row = server().table("feedback").get(server().table("feedback").size() - 1);
		assertEquals("希望增加夜间模式", row.get("content").getAsString());
		assertEquals(serverUser(tel).get("userId").getAsString(), row.get("userId").getAsString());
	}

	@Test
	public void aboutUsShowsTheServersTextAndTheVersion() throws Exception {
		MemberFragmentActivity member = member(loggedIn("13800090010"));
		waitFor(() -> text(member, R.id.my_nickname).length() > 0);
		menu(member, 6);
		AboutUs about = next(member);
		// The version text is set by the screen itself, while the content arrives from the server
		// later.
		assertEquals("1.0", text(about, R.id.member_textview1));
		waitFor(() -> text(about, R.id.content).startsWith("本应用为车主和驾驶人提供"));
	}

	@Test
	public void promoteTheAppWithTheUsersId() throws Exception {
		String tel = "13800090011";
		MainActivity main = loggedOut(tel, "pw1111");
		MemberFragmentActivity member = member(main);
		logIn(member, tel, "pw1111");
		waitFor(() -> text(member, R.id.my_nickname).equals(tel));
		menu(member, 4);
		PopularizeAppActivity share = next(member);
		click(share, R.id.click_btn);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the send intent. Its text must carry the share link with this user's
		// server id followed by a line break, and that text is the failure message.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/app/?f=" + serverUser(tel).get("userId").getAsString() + "\n"));
	}
}
