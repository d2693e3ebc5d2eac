/*
 * Checks the refusals the account screens give before they reach their success paths. It covers
 * the registration form's check order, the SMS code countdown, a failed login and bad password
 * changes, refused recovery steps, a reset with a dead token, and Utils.reLogin with a good or a
 * stale password. Helpers are shared statically from AccountJobsTest. Each refusal is read from
 * the latest toast, through toast when the message follows a server answer.
 */
package com.app.jxt.ui.wo;

import static com.app.jxt.ui.wo.AccountJobsTest.click;
import static com.app.jxt.ui.wo.AccountJobsTest.endCountdown;
import static com.app.jxt.ui.wo.AccountJobsTest.logIn;
import static com.app.jxt.ui.wo.AccountJobsTest.member;
import static com.app.jxt.ui.wo.AccountJobsTest.preference;
import static com.app.jxt.ui.wo.AccountJobsTest.signedOut;
import static com.app.jxt.ui.wo.AccountJobsTest.sms;
import static com.app.jxt.ui.wo.AccountJobsTest.text;
import static com.app.jxt.ui.wo.AccountJobsTest.toast;
import static com.app.jxt.ui.wo.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.app.jxt.JobTest;
import com.app.jxt.MainActivity;
import com.app.jxt.R;
import com.app.jxt.activity.FindPasswordActivity;
import com.app.jxt.activity.MyInfoActivity;
import com.app.jxt.activity.PasswordQuestionActivity;
import com.app.jxt.activity.RegresiterActivity;
import com.app.jxt.activity.ResetPasswordActivity;
import com.app.jxt.activity.SelectFindType;
import com.app.jxt.util.Utils;
import com.google.gson.JsonObject;

/** Issue 9: the checks and refusals that the account jobs rest on. */
public class AccountChecksTest extends JobTest {

	/** Taps 注册 and waits for the toast it gives. */
	private static void register(RegresiterActivity reg, String toast) {
		// Clearing the toast first matters because consecutive taps here often give the same
		// message. Without the reset, toast would match the previous tap's toast and pass before
		// this tap was handled.
		ShadowToast.reset();
		click(reg, R.id.regesiter_button1);
		toast(toast);
	}

	private static boolean registered(String tel) throws Exception {
		// Scans the stub server's users table for the number; this proves that no refused attempt
		// created the account.
		for (JsonObject u : server().table("users"))
			if (tel.equals(u.get("tel").getAsString()))
				return true;
		return false;
	}

	@Test
	public void registerFormChecksInTheirOrder() throws Exception {
		String tel = "13800090101";
		signedOut();
		MemberFragmentActivity member = member(start(MainActivity.class, intent(MainActivity.class)));
		click(member, R.id.regeister_button);
		RegresiterActivity reg = next(member);
		type(reg, R.id.regesiter_editText1, tel);
		type(reg, R.id.regesiter_editText2, "abc123");
		type(reg, R.id.regesiter_editText3, "abc123");
		click(reg, R.id.regesiter_checkBox1);
		// Every other field is valid, so the code check is the one that fails, even before any
		// code was sent.
		type(reg, R.id.etYZM, "0");
		register(reg, "亲，验证码输入错误，请重新输入一下");

		click(reg, R.id.btn_yzm);
		waitFor(() -> sms(tel) != null);
		// The real code with a digit appended is still refused. Each following step then mends the
		// previous fault and breaks one other field, so each toast shows which check comes next.
		type(reg, R.id.etYZM, sms(tel) + "1");
		register(reg, "亲，验证码输入错误，请重新输入一下");
		type(reg, R.id.etYZM, sms(tel));
		// Ten digits instead of eleven.
		type(reg, R.id.regesiter_editText1, "1380009010");
		register(reg, "亲，你特么手机号位数不对，请重新检查一下");
		type(reg, R.id.regesiter_editText1, tel);
		type(reg, R.id.regesiter_editText3, "");
		register(reg, "亲，有一项信息不完整哦，仔细检查一下吧。");
		type(reg, R.id.regesiter_editText3, "abc124");
		register(reg, "两次输入的密码不一样哦，再输入一下。");
		// The second click unticks the agreement box.
		click(reg, R.id.regesiter_checkBox1);
		type(reg, R.id.regesiter_editText3, "abc123");
		register(reg, "必须要同意交管服务协议才可以哦。");
		assertFalse(registered(tel));
		// Ends the countdown that the code request started, so its ticks do not reach the next
		// test.
		endCountdown(reg, 0);
	}

	@Test
	public void theCodeCanBeAskedForAgainAfterTheCountdown() throws Exception {
		String tel = "13800090102";
		RegresiterActivity reg = start(RegresiterActivity.class, intent(RegresiterActivity.class));
		type(reg, R.id.regesiter_editText1, tel);
		View send = reg.findViewById(R.id.btn_yzm);
		click(reg, R.id.btn_yzm);
		assertFalse(send.isClickable()); // a second tap sends no second code
		endCountdown(reg, 2); // the last two seconds of the minute
		assertEquals("发送验证码", text(reg, R.id.btn_yzm));
		String first = sms(tel);
		send.performClick();
		// A new code, different from the first, shows the re-sent request reached the server; the
		// button is then disabled again for a new countdown.
		waitFor(() -> !first.equals(sms(tel)));
		waitFor(() -> !send.isClickable());
		endCountdown(reg, 0);
	}

	@Test
	public void failedLoginsAndPasswordChangesTellWhy() throws Exception {
		String tel = "13800090103";
		MainActivity main = AccountJobsTest.loggedOut(tel, "right1");
		MemberFragmentActivity member = member(main);
		// A refused login sets row to 0 and keeps the typed number in the login field.
		logIn(member, tel, "wrong1");
		toast("用户名或密码错误");
		assertEquals(0, preference().getRow());
		assertEquals(tel, text(member, R.id.land_editText1));

		logIn(member, tel, "right1");
		waitFor(() -> preference().getRow() == 2);
		// Extra number 2 opens MyInfoActivity as the password form. The empty-field checks answer
		// without a server call, so their toasts are read at once.
		Intent edit = intent(MyInfoActivity.class).putExtra("number", "2");
		MyInfoActivity pw = start(MyInfoActivity.class, edit);
		click(pw, R.id.click_btn);
		assertEquals("信息不能为空2", ShadowToast.getTextOfLatestToast());
		type(pw, R.id.info, "right1");
		click(pw, R.id.click_btn);
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		type(pw, R.id.info2, "new111");
		// Mismatched new passwords also clear the first new-password field.
		type(pw, R.id.info3, "new112");
		click(pw, R.id.click_btn);
		assertEquals("新输入的两次密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(pw, R.id.info2));
		// The old password is checked by the server. Its refusal leaves the login state at row 2
		// and starts no activity.
		type(pw, R.id.info, "wrong1");
		type(pw, R.id.info2, "new111");
		type(pw, R.id.info3, "new111");
		click(pw, R.id.click_btn);
		toast("原密码错误");
		assertEquals(2, preference().getRow());
		assertNull(shadowOf(pw).getNextStartedActivity());
	}

	@Test
	public void recoveryRefusesUnknownUsersMissingQuestionsAndWrongAnswers() throws Exception {
		String tel = "13800090104";
		account(tel, "123456");
		FindPasswordActivity find = start(FindPasswordActivity.class, intent(FindPasswordActivity.class));
		// An unregistered number is refused; the known one moves on to the choice of recovery
		// method.
		type(find, R.id.findpsw_editText, "13800090199");
		click(find, R.id.findpsw_button);
		toast("用户不存在");
		type(find, R.id.findpsw_editText, tel);
		click(find, R.id.findpsw_button);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		SelectFindType type = next(find);
		// The account has no security question, so ll1 is refused, and ll3 is not available.
		click(type, R.id.ll1);
		assertEquals("您未设置密保问题，请拨打客服电话，进行更改", ShadowToast.getTextOfLatestToast());
		click(type, R.id.ll3);
		assertEquals("功能暂未开通，请您选择其他方式", ShadowToast.getTextOfLatestToast());

		PasswordQuestionActivity question = start(PasswordQuestionActivity.class,
				intent(PasswordQuestionActivity.class).putExtra("find_id", tel).putExtra("question", "q"));
		// Started directly with a made-up question; the server refuses an empty answer and nothing
		// starts.
		type(question, R.id.pswquest_editText, "");
		click(question, R.id.pswquest_button);
		toast("答案错误");
		assertNull(shadowOf(question).getNextStartedActivity());
	}

	@Test
	public void resetPasswordNeedsSixCharactersTwiceAndALiveToken() throws Exception {
		ResetPasswordActivity reset = start(ResetPasswordActivity.class,
				intent(ResetPasswordActivity.class).putExtra("token", "0123456789abcdef"));
		// Five characters fail the length check before the match check is reached. Once both
		// passwords match at six characters, only the server's refusal of the token remains, and
		// the screen stays open.
		type(reset, R.id.resetpsw_editText1, "12345");
		type(reset, R.id.resetpsw_editText2, "12345");
		click(reset, R.id.resetpsw_button);
		assertEquals("设置密码过于简单，至少要六位哦", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.resetpsw_editText1, "123456");
		click(reset, R.id.resetpsw_button);
		assertEquals("两次输入的密码不一样哦，再输入一次吧", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.resetpsw_editText2, "123456");
		click(reset, R.id.resetpsw_button);
		toast("验证已失效，请重新找回");
		assertFalse(reset.isFinishing());
	}

	@Test
	public void reLoginStoresTheNewSessionAndCallsBack() throws Exception {
		account("13800090105", "123456");
		// A session cookie the server no longer knows. reLogin logs in again with the stored
		// credentials, replaces the cookie and runs the callback after success.
		preference().SetPhpSession("PHPSESSID=gone; path=/");
		boolean[] called = { false };
		Utils.reLogin(RuntimeEnvironment.getApplication(), () -> called[0] = true);
		waitFor(() -> called[0]);
		assertTrue(preference().getPhpSession().startsWith("PHPSESSID="));
		assertFalse(preference().getPhpSession().contains("gone"));
		assertEquals(2, preference().getRow());

		boolean[] again = { false };
		// With a wrong stored password the login is refused: a toast asks to log in again and the
		// callback is not run.
		preference().SetPassword("stale");
		Utils.reLogin(RuntimeEnvironment.getApplication(), () -> again[0] = true);
		toast("登陆超时请重新登陆");
		assertFalse(again[0]);
	}
}
