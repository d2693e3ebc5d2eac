/*
 * Wraps one SharedPreferences file as a process-wide singleton that stores login data (user ids,
 * password, encode, tel, PHP session, web password), a row count, a tx string and a few flags
 * under fixed keys. getInstance saves the given Context in a static field and returns the holder's
 * instance. The holder builds that instance the first time it is touched, reading mcontext at that
 * moment, so only the Context from the first call opens the file. Each setter writes one key and
 * commits it. Each getter returns a fixed default when its key is absent.
 */
package com.app.jxt.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

	/**
	 * Read only by the constructor, which runs once, so later assignments from getInstance do not
	 * change the preferences already opened.
	 */
	private static Context mcontext;
	private SharedPreferences sharedPreference;
	private String packageName = "";

	private MyPreference() {
		// The file name is the package name plus "_preferences", the same name Android uses for an
		// app's default shared preferences, so both views read and write the same values.
		packageName = mcontext.getPackageName() + "_preferences";
		sharedPreference = mcontext.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}

	public static MyPreference getInstance(Context context) {
		// Must be assigned before InstanceHolder.preference is first read, because the constructor
		// dereferences it. A null Context on the first call makes creating the instance fail.
		MyPreference.mcontext = context;
		return InstanceHolder.preference;
	}

	/**
	 * 从SharedPreferences中获取用户的Id
	 */
	public String getUser_Id() {
		String user_id = sharedPreference.getString(USER_ID, "");
		return user_id;
	}
	/**
	 * 从SharedPreferences中获取用户的警信通Id
	 */
	public String getUser_Jxt_ID() {
		String user_jxtid = sharedPreference.getString(USER_JXT_ID, "");
		return user_jxtid;
	}
	
	
	/**
	 * 从SharedPreferences中读取是否是第一次打开应用
	 */
	public int getMain_isFirst() {
		// Returns -1 when the key was never written, so callers can tell an unset flag apart from
		// any value stored through setMain_isFirst.
		int isFirst = sharedPreference.getInt(MAIN_ISFIRST, -1);	
		return isFirst;
	}
	
	/**
	 * 把是否第一次打开写入到SharedPreferences
	 * @param num
	 */
	public void setMain_isFirst(int num) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt(MAIN_ISFIRST, num);
		// commit() writes synchronously and returns a boolean, which is not passed back to the
		// caller.
		editor.commit();
	}

	
	/**
	 * 从SharedPreferences中获取用户的password
	 */
	public String getPassword() {
		String password = sharedPreference.getString(PASSWORD, "");
		return password;
	}
	/**
	 * 把password写入到SharedPreferences
	 */
	public void SetPassword(String pass_word) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(PASSWORD,pass_word);
		editor.commit();
	}

	
	/**
	 * 从SharedPreferences中获取用户的encode
	 */
	public String getEncode() {
		String encode = sharedPreference.getString(ENCODE, "");
		return encode;
	}
	/**
	 * 把encode写入到SharedPreferences
	 */
	public void SetEncode(String encode) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(ENCODE,encode);
		editor.commit();
	}
	
	
	/**
	 * 从SharedPreferences中获取用户的tel
	 */
	public String getTel() {
		String tel = sharedPreference.getString(TEL, "");
		return tel;
	}
	/**
	 * 把tel写入到SharedPreferences
	 */
	public void SetTel(String tel) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(TEL,tel);
		editor.commit();
	}
	
	
	/**
	 * 从SharedPreferences中获取PhpSession
	 */
	public String getPhpSession() {
		String phpSession = sharedPreference.getString(PHPSESSION, "");
		return phpSession;
	}
	/**
	 * 把PhpSession写入到PHPSESSION
	 */
	public void SetPhpSession(String phpSession) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(PHPSESSION,phpSession);
		editor.commit();
	}
	
	
	/**
	 * 从SharedPreferences中获取WebPassWord（网页登录密码）
	 */
	public String getWebPassWord() {
		String web_pswd = sharedPreference.getString(WEB_PASSWORD, "");
		return web_pswd;
	}
	
	/**
	 * 把WebPassWord（网页登录密码）  写入到WEB_PASSWORD
	 */
	public void setWebPassWord(String wPswd) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(WEB_PASSWORD,wPswd);
		editor.commit();
	}
	
	/**
	 * 把用户的Id写入到SharedPreferences
	 */
	public void setUser_Id(String userId) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(USER_ID, userId);
		editor.commit();
	}
	/**
	 * 把用户的警信通Id写入到SharedPreferences
	 */
	public void setUser_Jxt_Id(String userId) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(USER_JXT_ID, userId);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取ROW
	 */
	public int getRow() {
		// Returns 0 when no row count has been stored.
		int rows = sharedPreference.getInt(ROW, 0);
		return rows;
	}

	/**
	 * 设置ROW
	 * 
	 * @param num
	 */
	public void setRow(int num) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt(ROW, num);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取TX
	 */
	public String getTx() {
		String tx = sharedPreference.getString(TX, "");
		return tx;
	}

	/**
	 * 把TX写入到SharedPreferences
	 */
	public void setTx(String tx) {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(TX, tx);
		editor.commit();
	}

	
	/*
	 * 往SharedPreferences中写入Status的值 
	 */
	public void setAppStatus(boolean status){
		SharedPreferences.Editor editor = sharedPreference.edit();
		// Uses the literal key "status" rather than one of the constants below. getAppStatus reads
		// the same literal and defaults to false.
		editor.putBoolean("status",status);
		editor.commit();
	}
	
	/*
	 * 从SharedPreferences中获取Status的值
	 */
	public boolean getAppStatus(){
		boolean status = sharedPreference.getBoolean("status", false);
		return status;
	}
	
	/**
	 * Initialization-on-demand holder: the JVM's class initialization creates preference exactly
	 * once, on first access, so getInstance needs no locking.
	 */
	private static class InstanceHolder {
		private static final MyPreference preference = new MyPreference();
	}
	
	
	/**
	 * Key names inside the preference file. Renaming one leaves values stored under the old name
	 * unread.
	 */
	private static final String	USER_ID = "UserId";
	private static final String	USER_JXT_ID = "UserJxtId";

	private static final String	ROW = "rows";
	private static final String	TX = "tx";
	private static final String	PASSWORD = "password";
	private static final String	ENCODE = "encode";
	private static final String	TEL = "tel";
	private static final String	PHPSESSION = "phpsession";
	private static final String WEB_PASSWORD = "web_pswd";
	private static final String	MAIN_ISFIRST = "main_isFirst";
	private static final String IS_SAVE_PWD = "isSavePwd";
}
