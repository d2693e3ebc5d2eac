/*
 * Collects the shenfenzheng, danganhaoma and tel fields, checks them, and sends them to the server
 * as a c=A1 request carrying the stored PHP session cookie. A tap on the query button runs
 * getContent, then checkInputContent, and runs addIdCard only if the checks pass, so the fields
 * are always read before they are checked. On a successful reply, the come and zzxx intent extras
 * decide how the screen ends: either the returned id goes back to the caller as an OK result, or
 * the activity simply closes. The back image hides the soft keyboard before finishing.
 */
package com.app.jxt.ui.jzxx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.push.PushApplication;
import com.app.jxt.ui.wfcx.XuanZeJiaZhaoActivity;
import com.app.jxt.util.MyPreference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIDcardActivity extends Activity
{
	private AQuery aq;
	private TextView title;
	/**
	 * come and zzxx are read from the launching intent and are null when absent; they only affect
	 * what a successful reply does.
	 */
	private String come;
	private String zzxx;
	private String shenfenzheng;
	private String danganhaoma;
	private String yzm;
	private String tel;
	private boolean isTrue = true;
	private int i = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);

		come = getIntent().getStringExtra("come");
		zzxx = getIntent().getStringExtra("zzxx");

		initTitle();
		initView();

	}

	private void initTitle()
	{
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
		// the custom title bar layout to be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_idcard);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("添加");

		findViewById(R.id.click_image).setOnClickListener(
				new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden through the ffll layout's window token, and only
						// when the input method reports itself active.
						boolean isOpen = imm.isActive();
						if (isOpen)
						{
							imm.hideSoftInputFromWindow(((LinearLayout) findViewById(
									R.id.ffll)).getWindowToken(), 0);
						}
						finish();
					}
				});

	}

	private void initView()
	{
		aq = new AQuery(this);
		aq.id(R.id.query).clicked(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getContent();
				if (checkInputContent())
				{
					addIdCard();
				}

			}
		});

	}

	private void addIdCard()
	{
		// The trimmed field values are appended to the query string as typed; sourceId is always
		// 1.
		String url = Constant.SERVER + "/v2/mobi/service.php?c=A1&SFZMHM="
				+ shenfenzheng + "&DABH_RIGHT4=" + danganhaoma + "&tel=" + tel
				+ "&sourceId=1";
		// The session cookie from MyPreference is attached as a header so the request goes out
		// under the stored PHP session.
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				if (json != null)
				{
					System.out.println(json);
					try
					{
						// Only an "s" of "1" counts as success; any other value shows the server's
						// message. A missing "s" throws JSONException, which is caught below.
						if (json.getString("s").equals("1"))
						{
							Toast.makeText(getApplicationContext(), "绑定成功",
									Toast.LENGTH_SHORT).show();
							// The two exits are tested independently, so if neither extra matches,
							// the screen stays open after the success toast.
							if (come != null && come.equals("xuanzejiazhao"))
							{
								Bundle bundle = new Bundle();
								// substring(2, length-2) drops the first two and last two
								// characters of the array text, so a data of ["12"] yields 12 as
								// the returned id.
								bundle.putString(
										"id",
										json.getJSONArray("data")
												.toString()
												.substring(
														2,
														json.getJSONArray(
																"data")
																.toString()
																.length() - 2));
								Intent intent = new Intent(
										AddIDcardActivity.this,
										XuanZeJiaZhaoActivity.class);
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
							if (zzxx != null
									&& zzxx.equals("jiazhengxinxi"))
							{
								finish();
							}
						}
						else
						{
							Toast.makeText(
									getApplicationContext(),
									json.getJSONArray("data")
											.toString()
											.substring(
													2,
													json.getJSONArray("data")
															.toString()
															.length() - 2),
									Toast.LENGTH_SHORT).show();
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					// A null json covers both failed requests and replies that are not JSON; only
					// the status code is logged.
					Log.e("error", status.getCode() + "");
					Toast.makeText(getApplicationContext(),
							"网络出现问题，请重新登陆软件后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getApplicationContext())
				.getPhpSession());
		aq.ajax(url, JSONObject.class, cb);
	}

	/**
	 * 验证输入内容
	 */
	protected boolean checkInputContent()
	{

		boolean result = false;
		// The single | evaluates all three tests; getContent has already set each field to a
		// string, so none is null here.
		if (shenfenzheng.equals("") | danganhaoma.equals("")
				| tel.equals(""))
		{
			Toast.makeText(getBaseContext(), "亲，有一项信息不完整哦，仔细检查一下吧。",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Only the length is checked, so any four characters pass, for example "12ab".
			if (danganhaoma.length() != 4)
			{
				Toast.makeText(getBaseContext(), "请输入正确的档案号码后四位",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			else
			{
				if (!isMobileNO(tel))
				{
					Toast.makeText(getBaseContext(), "注册的电话号码有无误，请再输入一下。",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				else
				{
					// The empty-field branch leaves result false and falls through to the final
					// return instead of returning early.
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles)
	{
		// 第一位为1，后面是10位数字
		String telRegex = "^1\\d{10}$";
		// The pattern accepts exactly eleven digits starting with 1: "13800000000" passes, while
		// "23800000000" and any twelve-digit number fail. It is compiled again on every call.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 得到输入内容
	 */
	private void getContent()
	{
		// trim makes input that is only spaces count as empty in checkInputContent.
		shenfenzheng = aq.id(R.id.shenfenzheng).getText().toString()
				.trim();
		danganhaoma = aq.id(R.id.danganhao).getText().toString().trim();
		tel = aq.id(R.id.tel).getText().toString().trim();

	}

	/**
	 * 验证输入内容
	 */
	protected boolean checkInputContentYzm()
	{
		boolean result = false;

		// This repeats only the phone check from checkInputContent, without the empty-field and
		// length checks.
		if (!isMobileNO(tel))
		{
			Toast.makeText(getBaseContext(), "注册的电话号码有误，请再输入一下。",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			result = true;
		}

		return result;
	}
}
