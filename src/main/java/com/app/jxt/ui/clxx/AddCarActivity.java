/*
 * Form for registering a vehicle: the user picks a plate type on a second screen and a province
 * abbreviation from a grid, then types the plate, a four-character code (cjhm) and a phone number.
 * onCreate loads the abbreviations and the display height, builds the custom title, then wires the
 * views. Opening the form also fetches the user profile to prefill the phone field. On submit the
 * fields are read, checked in a fixed order and sent as one request with the stored session
 * cookie; a reply whose s is 1 closes the screen.
 */
package com.app.jxt.ui.clxx;

import com.app.jxt.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.dao.HPZLDao;
import com.app.jxt.dao.ProvinceDao;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.MyPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends Activity {
	private AQuery aq;
	private String cjhm, hphm, tel;
	/**
	 * chexing starts as "02", so a form sent without picking a type still carries that code;
	 * provinceId stays null until a grid pick or a returned result sets it.
	 */
	private String chexing="02",yzm,provinceId;
	private boolean isTrue=true;
	/**
	 * height is the display height in pixels, used to size the image overlay.
	 */
	private int i=60,height;
	private GridView gv;
	private String[] abbrs;
	private TextView title;
	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		abbrs=ProvinceDao.getAbbrArray();
		// initTitle must run before initView: it requests the custom title feature, which must
		// happen before setContentView, and initView's findViewById calls need that content view.
		initTitle();
		initView();

	}
	private void initTitle(){//初始化头文件
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_car);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar_click);
		title = (TextView)findViewById(R.id.title);
		title.setText("添加");
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开  
				if(isOpen){   
				    imm.hideSoftInputFromWindow(((LinearLayout) findViewById(R.id.fatherll)).getWindowToken(),0);  
				}
				finish();
			}
		});
	}
	private void initView() {
		final LinearLayout father=(LinearLayout)findViewById(R.id.fatherll);
		aq=new AQuery(this);
		// 获取用户信息以预填电话号码
		aq.ajax(Constant.SERVER + "/v2/mobi/user_info.php?c=A1,A2,B1,B2,B6,B7,B8", JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					System.out.println(json);
					try {
						// Only a reply whose s is "1" is read, and only its first data entry; a
						// missing key lands in the catch and the phone field keeps what was typed.
						if (json.getString("s").equals("1")) {
							JSONObject object = ((JSONObject) json.getJSONArray("data").get(0));
							((EditText)findViewById(R.id.tel)).setText(object.getString("tel"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.header("Cookie", MyPreference.getInstance(getBaseContext()).getPhpSession()));
		aq.id(R.id.query).clicked(new OnClickListener() {
			public void onClick(View v) {
				gv.setVisibility(View.GONE);
				getContent();
				if (checkInputContent()) {
					// When no province was chosen, the id falls back to "7", so the request always
					// carries one.
					if (TextUtils.isEmpty(provinceId)) {
						provinceId="7";
					}
					addCar();
				}
			};
		});
		
		aq.id(R.id.show_image).clicked(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开  
						if(isOpen){   
				   imm.hideSoftInputFromWindow(((LinearLayout) findViewById(R.id.fatherll)).getWindowToken(),0);  
				}
						// The overlay is stretched to the full display height read in onCreate
						// before it is shown; tapping it hides it again.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.imagell)).getLayoutParams();
						layoutParams.height = height;
				((LinearLayout) findViewById(R.id.imagell)).setVisibility(View.VISIBLE);
			};
		});
		aq.id(R.id.imagell).clicked(new OnClickListener() {
			public void onClick(View v) {
				((LinearLayout) findViewById(R.id.imagell)).setVisibility(View.GONE);
			};
		});
		aq.id(R.id.chexing).clicked(new OnClickListener() {
			public void onClick(View v) {
				gv.setVisibility(View.GONE);
				Intent intent =new Intent(AddCarActivity.this, SelectChexing.class);
				startActivityForResult(intent, 100);
			};
		});
		//选择省份简称
		ll = (LinearLayout) findViewById(R.id.ll);
		gv = (GridView) findViewById(R.id.gv_list);
		gv.setAdapter(new MyAdapter(this));
		gv.setSelector(R.drawable.list_selector);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// The pick is also stored as the "abbr" extra on this screen's own Intent.
				// provinceId is the 1-based position in the abbreviation array: the first entry
				// gives "1", the tenth "10". A null entry leaves both the label and the id
				// unchanged.
				getIntent().putExtra("abbr", abbrs[position]);
				gv.setVisibility(View.GONE);
				if (abbrs[position]!=null) {
					aq.id(R.id.abbr).text(abbrs[position]);
					provinceId=(position+1)+"";
				}
			}
		});
		aq.id(R.id.abbr).clicked(new OnClickListener() {
			public void onClick(View v) {
				hintKb();
				ll.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);
			}
		});
		
		// Returning false lets the touch go on to the views under it, so a tap on the form hides
		// the grid and still reaches the field touched.
		father.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gv.setVisibility(View.GONE);
				return false;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request 100 is the plate-type screen: its "result" extra becomes the HPZL code, and the
		// label shows the name HPZLDao gives for it.
		if (requestCode == 100 && data != null) {
			chexing=data.getStringExtra("result");
			System.out.println(data.getExtras());
			aq.id(R.id.chexing).text(HPZLDao.getName(chexing));
		}
		// Request 101 sets both the abbreviation label and provinceId from the returned extras.
		if (requestCode == 101 && data!=null) {
			aq.id(R.id.abbr).text(data.getStringExtra("abbr"));
			provinceId=data.getStringExtra("result");
			System.out.println(data.getStringExtra("abbr")+"=========="+data.getStringExtra("result"));
		}
	} 
	
	private void addCar() {//添加车信息
		// Every value goes through encodeParam, so spaces or non-ASCII plate characters reach the
		// server percent-encoded and a null becomes an empty parameter; sourceId is always 1.
		String url = Constant.SERVER + "/v2/mobi/service.php?c=B1&HPHM=" +encodeParam(hphm)+ "&CLSBDH_RIGHT4=" + encodeParam(cjhm) 
				+ "&HPZL=" + encodeParam(chexing)+"&provinceId="+encodeParam(provinceId)+"&tel="+encodeParam(tel)+"&sourceId=1";
		System.out.println(url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					System.out.println(json);
					try {
						if (json.getString("s").equals("1")) {
							AddCarActivity.this.finish();
						}else {
							// The error text is the JSON form of the data array with two
							// characters cut from each end. For data ["plate taken"] the string is
							// ["plate taken"], and substring(2, length-2) leaves plate taken.
							Toast.makeText(getApplicationContext(), json.getJSONArray("data").toString().substring(2, json.getJSONArray("data").toString().length()-2), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// A null reply means the request failed or did not parse as JSON; the toast
					// shows the status code that AQuery reports.
					Toast.makeText(getApplicationContext(), String.valueOf(status.getCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}.header("Cookie", MyPreference.getInstance(getApplicationContext()).getPhpSession()));
	}

	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			// UTF-8 is always available on the platform, so the catch only turns the checked
			// exception into an unchecked one.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected boolean checkInputContent() {//检查信息
		boolean flag = true;
		// The checks run in order and only the first failure is shown. The single | evaluates all
		// four equals calls, so every field must be non-null; getContent ensures this for the
		// three text fields.
		if (cjhm.equals("") | hphm.equals("") | tel.equals("") | chexing.equals("")) {
			Toast.makeText(getBaseContext(), "亲，有一项信息不完整哦，仔细检查一下吧。",Toast.LENGTH_SHORT).show();
			flag = false;
		}else if (hphm.length()!=7 && hphm.length()!=6) {
			Toast.makeText(getBaseContext(), "请输入六位或七位的车牌号码",Toast.LENGTH_SHORT).show();	
			flag = false;
		}else if (hphm.length()==6 && !isChePai(hphm)) {
			Toast.makeText(getBaseContext(), "车牌信息有误，请重新填写",Toast.LENGTH_SHORT).show();
			aq.id(R.id.hphm).text("");
			flag = false;
		}else if (hphm.length()==7 && !isChePai(hphm)) {
			Toast.makeText(getBaseContext(), "车牌信息有误，请重新填写",Toast.LENGTH_SHORT).show();
			aq.id(R.id.hphm).text("");
			flag = false;
		}else if (cjhm.length()!=4) {
			Toast.makeText(getBaseContext(), "请输入正确的档案号码后四位",Toast.LENGTH_SHORT).show();	
			flag = false;
		}else if (!isMobileNO(tel)) {
			Toast.makeText(getBaseContext(), "注册的电话号码有无误，请再输入一下。",Toast.LENGTH_SHORT).show();		
			flag = false;
		}
		return flag;
	}

	/**
	 * Accepts exactly eleven digits with a leading 1; ten digits, a leading 2 or a plus sign all
	 * fail. The pattern is compiled on every call.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	public static boolean isChePai(String chepai) {
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5]*[a-zA-Z0-9]{6}$");
        Matcher m = p.matcher(chepai);
		return m.matches();
	}


	/**
	 * Must run before checkInputContent and addCar: it is the only place the plate, code and phone
	 * values are copied out of the views, trimmed.
	 */
	private void getContent() {
		hphm = aq.id(R.id.hphm).getText().toString().trim();
		cjhm = aq.id(R.id.cjhm).getText().toString().trim();
		tel = aq.id(R.id.tel).getText().toString().trim();
	}

	/**
	 * Checks only the phone format, showing a toast and returning false when it fails.
	 */
	protected boolean checkInputContentYzm() {
		boolean flag = false;
		if (!isMobileNO(tel)) {
			Toast.makeText(getBaseContext(), "注册的电话号码有误，请再输入一下。",Toast.LENGTH_SHORT).show();
		}else {
			flag=true;	
		}
		return flag;
	}
	
	/**
	 * On a press, the grid and its container close when the grid has focus and the press lands
	 * outside it, then the event is dispatched normally. Other actions skip that check and go to
	 * the window first, then to onTouchEvent, which is the same path the default Activity dispatch
	 * takes for them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			View v=getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				ll.setVisibility(View.GONE);
				gv.setVisibility(View.GONE);
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return ret;
	}
	
	/**
	 * Returns true only when v is a GridView and the point lies outside the rectangle built from
	 * its window position and size. The bounds are strict, so a press exactly on an edge counts as
	 * outside, and a null or non-grid focus gives false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ret =false;
		if (v != null && (v instanceof GridView)) {
			int[] leftTop = {0,0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top+v.getHeight();
			int right = left+v.getWidth();
			if (event.getX()>left && event.getX()<right && event.getY()>top && event.getY()<bottom) {
			}else {
				ret = true;
			}
		}
		return ret;
	}
	
	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){   
		    imm.hideSoftInputFromWindow(((TextView)findViewById(R.id.abbr)).getWindowToken(),0);  
		}
	}
	
	/**
	 * Each cell is inflated anew without reusing convertView and shows one abbreviation, centered
	 * in white; the grid has one cell per entry in abbrs.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		public MyAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return abbrs.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.textview, null);
			TextView tv = (TextView) view.findViewById(R.id.name);
			tv.setText(abbrs[position]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			return view;
		}
	}
}
