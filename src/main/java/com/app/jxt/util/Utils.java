/*
 * Small static helpers: a rule for thumbnail paths, two connectivity checks and a silent re-login.
 * reLogin sets the row to 1, then posts the stored login id and password to the server. On success
 * it stores the returned Set-Cookie as the PHP session, sets the row to 2, saves the push binding
 * token under pushinfo, and then calls the caller back. The tests wait for row 2 as the sign of a
 * finished login.
 */
package com.app.jxt.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.Constant;

public class Utils {

	/** 静默登陆成功后的回调 */
	public interface ReLoginSuccess {
		void success();
	}

	/**
	 * 缩略图的地址: "_TM" and the size go before the extension, so a/b.jpg with size 1 gives
	 * a/b_TM1.jpg. A name without an extension gets them at its end.
	 */
	public static String getTMPath(String path, int size) {
		int dot = path.lastIndexOf('.');
		// The dot counts only if it comes after the last slash, which covers both a name with no
		// dot (-1) and a dot that sits only in a folder name. For example, a.b/c with size 1 gives
		// a.b/c_TM1.
		if (dot <= path.lastIndexOf('/')) {
			return path + "_TM" + size;
		}
		return path.substring(0, dot) + "_TM" + size + path.substring(dot);
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no network, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** WIFI是否已连接 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 静默登陆: logs in again with the stored id and password (the request of the member centre),
	 * stores the new session, then calls success(). A refused login only shows a toast.
	 */
	public static void reLogin(final Context context, final ReLoginSuccess reLoginSuccess) {
		MyPreference.getInstance(context).setRow(1);
		String urlLogin = Constant.SERVER + "/v2/mobi/user_login.php?login_id="
				+ MyPreference.getInstance(context).getUser_Jxt_ID() + "&cookie=1";
		Map<String, String> param = new HashMap<String, String>();
		param.put("pass", MyPreference.getInstance(context).getPassword());
		// The password goes in the POST parameters, while the login id goes in the URL.
		new AQuery(context).ajax(urlLogin, param, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.getString("s").equals("1")) {
						MyPreference.getInstance(context).SetPhpSession(status.getHeader("Set-Cookie"));
						MyPreference.getInstance(context).setRow(2);
						SharedPreferences.Editor editor = context.getSharedPreferences("pushinfo",
								Context.MODE_PRIVATE).edit();
						// The token is taken from the first data entry. If it is missing, a
						// JSONException is thrown after the session is already stored, and
						// success() is not called.
						editor.putString("token_push_bind", object.getJSONArray("data")
								.getJSONObject(0).getString("token_push_bind"));
						editor.commit();
						// AQuery runs this callback on the main thread, so a caller's success()
						// may update views.
						reLoginSuccess.success();
					} else {
						Toast.makeText(context, "登陆超时请重新登陆", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
