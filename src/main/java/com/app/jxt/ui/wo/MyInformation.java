/*
 * Lets the user view and edit their profile, avatar, gender and region on screen and save them to
 * the server. onCreate builds the layout and click handlers first, then takes the cached profile
 * JSON from MemberFragmentActivity and fills the views from it. Nickname, password and security
 * question edits open MyInfoActivity, and the results come back through onActivityResult or the
 * static fields read in onRestart. Gender is sent at once through AQuery. An avatar goes camera or
 * gallery, then crop, then a multipart upload on a worker thread, and the returned path is sent in
 * a second request. The final save is a Volley GET carrying the session cookie.
 */
package com.app.jxt.ui.wo;

import com.app.jxt.Constant;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.jxt.R;
import com.app.jxt.activity.MyInfoActivity;
import com.app.jxt.adapter.CityAdapter;
import com.app.jxt.adapter.ProvienceAdapter;
import com.app.jxt.adapter.SectionAdapter;
import com.app.jxt.bean.CityBean;
import com.app.jxt.bean.MyInfoDetailBean;
import com.app.jxt.bean.ProvienceBean;
import com.app.jxt.bean.ProvienceListBean;
import com.app.jxt.bean.SectionBean;
import com.app.jxt.push.PushApplication;
import com.app.jxt.util.BitmapCache;
import com.app.jxt.util.BitmapUtil;
import com.app.jxt.util.MyPreference;
import com.app.jxt.view.HkDialogLoading;
import com.app.jxt.view.popw;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料
 */
public class MyInformation extends Activity implements OnClickListener {
	/**
	 * Builder for the nickname dialog; initDialogChangeNC replaces it each time it runs.
	 */
	private AlertDialog.Builder builder;
	private Dialog alertDialog = null;
	private TextView title;
	private RequestQueue mQueue;
	/**
	 * Created empty in initData; the nickname dialog's cancel button reads the nickname back from
	 * it.
	 */
	protected MyInfoDetailBean myinfo;//保存服务端返回的数据
	private ImageLoader imageLoader;
	private ImageView member_tx;
	private Button button;
	/**
	 * The province, city and area names are joined with plain string concatenation on confirm, so
	 * a level never tapped shows up as the text "null".
	 */
	private String province;//用来保存所选的省份信息
	private String city;//用来保存所选的市的信息
	private String section;//用来保存所选的区的信息
	/**
	 * The IDs start empty so cheakInfoIsRight can test them with equals(""); the save URL sends
	 * whatever they hold.
	 */
	private String provinceID="";
	private String cityID="";
	private String sectionID="";
	private ListView listview;
	private ProvienceAdapter myAdapter;
	private CityAdapter myAdapter1;
	private SectionAdapter myAdapter2;
	/**
	 * The item handlers clear and refill these lists and then call notifyDataSetChanged on the
	 * adapters built from them.
	 */
	private ArrayList<ProvienceBean> provinces;
	private ArrayList<CityBean> cities;
	private ArrayList<SectionBean> sections;
	private PopupWindow citypopupWindow;
	private ListView listview1;
	private ListView listview2;
	/**
	 * Province tree parsed from the p2.json asset; the province handler indexes into its
	 * getProvience() list by row position.
	 */
	private ProvienceListBean proivnceList;//用来保存json解析出的省市信息
	/**
	 * Profile JSON taken from MemberFragmentActivity; when it is null, initView leaves every view
	 * unfilled.
	 */
	private JSONObject json=null;//用来保存缓存的返回json数据
	/**
	 * Nickname; URL-encoded in place just before the save request is built.
	 */
	private String nc="";//更新需要的参数
	private String gender;
	private ImageView tv;//选择头像
	/**
	 * File the camera writes into, named by getPhotoFileName inside PHOTO_DIR.
	 */
	private File tempFile;//拍照图片的文件
	/**
	 * Copy of the cropped avatar saved to disk; kept across recreation through the saved-state
	 * bundle.
	 */
	private File finalfile;
	/**
	 * View inflated by myBuilder, kept so the caller can find the children of the dialog layout.
	 */
	private View CustomView;
	/**
	 * These four start empty and are URL-encoded and sent as query parameters by
	 * changeMyInformation.
	 */
	private String password="";
	private String selectpassword="";
	private String tswt="";
	private String tshd="";
	/**
	 * AQuery client for the gender request and the avatar-path request; created in initData.
	 */
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initInfo must run first because it calls setContentView, and initData must come before
		// initView, which reads json and mQueue.
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);

		//初始化界面信息
		initInfo();
		//初始化更新资料的数据
		initData();
		//为所有的控件绑定数据
		initView();

	}

	/**
	 * Runs on return from MyInfoActivity and reads its static flag: "1" writes the returned name
	 * into the nickname label, "4" writes it into the question label, and any other value changes
	 * nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("onrestart");
		if(MyInfoActivity.flag!=null&&MyInfoActivity.flag.equals("1")){
			((TextView) findViewById(R.id.my_nike)).setText(MyInfoActivity.name);
		}
		else if(MyInfoActivity.flag!=null&&MyInfoActivity.flag.equals("4")){
			((TextView) findViewById(R.id.my_question)).setText(MyInfoActivity.name);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**初始化修改昵称弹出框*/
	private void initDialogChangeNC() {
		// Builds the nickname dialog once; the same dialog object is shown on every tap, so the
		// edit field keeps the last text typed.
		final View view = getLayoutInflater().inflate(R.layout.alterdialog_edittext, null);
		builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("修改您的昵称");
		builder.setView( view  ) ;
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				EditText edittext = (EditText)view.findViewById(R.id.alterdialog_edit);
				// Stored here, but cheakInfoIsRight rereads nc from myinfo_Text2, so that label
				// decides what is saved.
				nc=edittext.getText().toString();
				System.out.println("----------setPositiveButton---------------------"+nc);
				((TextView) findViewById(R.id.myinfo_Text2)).setText(nc);
			}
		});
		// Cancel sets the label back to the nickname held in myinfo.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((TextView) findViewById(R.id.myinfo_Text2)).setText(myinfo.getUserInfo().getNc());
			}
		});
		alertDialog = builder.create();
		((TextView) findViewById(R.id.myinfo_Text2))
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}

	/**初始化选择性别弹出框*/
	private void initDialogSelectGender() {
		((LinearLayout) findViewById(R.id.my_info_sex))
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new builder on every tap; -1 means no item starts checked.
				AlertDialog.Builder builder = new AlertDialog.Builder(MyInformation.this);
				builder.setTitle("性别选择");
				final String [] sex={"男","女"};
				builder.setSingleChoiceItems(sex, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 sends sex=1 and index 1 sends sex=2; the request goes out at
						// once and does not wait for the save button.
						if(sex[which]=="男"){
							Toast.makeText(MyInformation.this, "您选择了性别为 "+"男", Toast.LENGTH_SHORT).show();
							gender=sex[which];
							dialog.dismiss();
							((TextView) findViewById(R.id.my_sex)).setText(gender);
							
							// When "s" equals "1" the toast shows the HTTP status code, and a
							// missing "s" gives the failure toast through JSONException. Any other
							// "s" value shows nothing, and a null body shows the status code.
							AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

								@Override
								public void callback(String url, JSONObject json,
										AjaxStatus status) {

									if(json != null) {
										try {
											if(json.getString("s").equals("1")){
												Toast.makeText(aq.getContext(), String.valueOf(status.getCode()), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(aq.getContext(), "修改失败，请检查信息是否正确", Toast.LENGTH_SHORT).show();
										}

									} else {

										Toast.makeText(aq.getContext(), String.valueOf(status.getCode()), Toast.LENGTH_SHORT).show();
									}
								}

							};
							
							// GET request with the PHP session cookie from MyPreference as a
							// header.
							aq.ajax(Constant.SERVER + "/v2/mobi/user_edit.php?c=2&sex=1", JSONObject.class,cb.header("Cookie",MyPreference.getInstance(getApplicationContext()).getPhpSession()));
						}
						if(sex[which]=="女"){
							Toast.makeText(MyInformation.this, "您选择了性别为 "+"女", Toast.LENGTH_SHORT).show();
							gender=sex[which];
							dialog.dismiss();
							((TextView) findViewById(R.id.my_sex)).setText(gender);
							
							AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

								@Override
								public void callback(String url, JSONObject json,
										AjaxStatus status) {

									if(json != null) {
										try {
											if(json.getString("s").equals("1")){
												Toast.makeText(aq.getContext(), String.valueOf(status.getCode()), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(aq.getContext(), "修改失败，请检查信息是否正确", Toast.LENGTH_SHORT).show();
										}

									} else {

										Toast.makeText(aq.getContext(), String.valueOf(status.getCode()), Toast.LENGTH_SHORT).show();
									}
								}

							};
							aq.ajax(Constant.SERVER + "/v2/mobi/user_edit.php?c=2&sex=2", JSONObject.class,cb.header("Cookie",MyPreference.getInstance(getApplicationContext()).getPhpSession()));
						}
					}

				});
				builder.create().show();
			}
		});

	}

	/**
	 * Returns a builder whose content is the customview layout; the inflated view is also stored
	 * in CustomView.
	 */
	protected AlertDialog.Builder myBuilder(Activity activity) {
		LayoutInflater inflater = getLayoutInflater();
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		CustomView = inflater.inflate(R.layout.customview, null);
		// 设置一个自定义View
		dialog.setView(CustomView);
		return dialog;
	}

	/**初始化选择城市弹出框*/
	private void initPopSelectCity(){
		// Parses the province, city and area tree from the assets, then builds the three adapters.
		// They must exist before initPopWindowForCitys, which binds them to the lists.
		proivnceList=new ProvienceListBean();
		String str=getFromAssets("p2.json");
		Gson gson =new Gson();
		System.out.println(gson.fromJson(str, ProvienceListBean.class));
		proivnceList=gson.fromJson(str, ProvienceListBean.class);
		cities=new ArrayList<CityBean> ();
		sections=new ArrayList<SectionBean>();
		provinces=new ArrayList<ProvienceBean>();
		// provinces becomes the same list the province handler reads through proivnceList, so
		// either can be indexed by position.
		provinces=proivnceList.getProvience();
		myAdapter1=new CityAdapter(this,cities);
		myAdapter2=new SectionAdapter(this,sections);
		myAdapter=new ProvienceAdapter(this,provinces);
		initPopWindowForCitys();
	}
	
	/**
	 * Reads the whole asset as UTF-8. It sizes the buffer from available() and fills it with a
	 * single read, and returns "" if any exception occurs.
	 */
	public String getFromAssets(String fileName){ 
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			//获取文件的字节数
			int lenght = in.available();
			//创建byte数组
			byte[] buffer = new byte[lenght];
			//将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, ENCODING);

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 /**
	  * Charset used by getFromAssets.
	  */
	 public static final String ENCODING = "UTF-8";
	
	/**设置城市选择弹出框*/
	public void initPopWindowForCitys() {
		// 获取自定义布局文件wheelpopupforcity.xml的视图
		View customView = LayoutInflater.from(this).inflate(
				R.layout.wheelpopupforcity, null);
		// Three columns: province, city and area, each filled from the row tapped in the column to
		// its left.
		listview = (ListView) customView.findViewById(R.id.list);
		listview1 = (ListView) customView.findViewById(R.id.list1);
		listview2 = (ListView) customView.findViewById(R.id.list2);
		listview.setAdapter(myAdapter);
		listview1.setAdapter(myAdapter1);
		listview2.setAdapter(myAdapter2);
		// 创建PopupWindow实例
		customView.getBackground().setAlpha(130);
		// An alpha of 130 out of 255 leaves the popup background about 51% opaque; invalidate
		// redraws it with the new value.
		customView.invalidate();
		// The popup covers the whole window.
		citypopupWindow = new PopupWindow(customView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// 获取自定义布局文件中的控件
		Button btn_city_canle = (Button) customView
				.findViewById(R.id.pickcitycancle);

		Button pickcityconfirm = (Button) customView
				.findViewById(R.id.pickcityconfirm);

		// 自定义控件绑定事件
		btn_city_canle.getPaint().setFakeBoldText(true);
		btn_city_canle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Cancel only closes the popup; the IDs and names chosen so far stay set.
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});

		pickcityconfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Joins the three names, for example a province, a city and an area name placed
				// end to end with no separator, and shows the result in myinfo_Text5.
				String cc=province+city+section;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
				Toast.makeText(MyInformation.this, cc, Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.myinfo_Text5)).setText(cc);
			}
		});

		// The popup is made focusable so its lists and buttons receive input.
		citypopupWindow.setFocusable(true);

		// 添加listview的点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("\u9410\u7470\u56ae\u95ab\u590b\u5ae8\u942a\u4f77\u5524");
				view.setFocusable(true);
				// A province tap clears both lower columns and fills the city column. cityID and
				// sectionID keep earlier picks until a new city or area is tapped.
				provinceID=proivnceList.getProvience().get(position).getId();
				province= proivnceList.getProvience().get(position).getName();
				cities.clear();
				sections.clear();

				cities.addAll(provinces.get(position).getCities());

				//刷新列表
				myAdapter1.notifyDataSetChanged();
				myAdapter2.notifyDataSetChanged();

			}
		});

		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A city tap refills only the area column; the city column keeps its rows.
				cityID=cities.get(position).getId();
				city=cities.get(position).getName();
				view.setFocusable(true);
				sections.clear();
				sections.addAll(cities.get(position).getSection());
				myAdapter2.notifyDataSetChanged();
			}
		});

		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An area tap only records the choice; confirm reads it.
				sectionID=sections.get(position).getId();
				section=sections.get(position).getName();
				view.setFocusable(true);
			}
		});

	}

	/**选择修改头像*/
	private void initPopSelectIMG(){
		System.out.println("---initPopSelectIMG---");
		ll = (LinearLayout) findViewById(R.id.select_icon);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popw is built on each tap with itemsOnClick as its listener and shown at
				// the bottom centre of pop_tx_select.
				menuWindow = new popw(MyInformation.this, itemsOnClick);
				menuWindow.showAtLocation(MyInformation.this
						.findViewById(R.id.pop_tx_select), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
	}

	/**
	 * Row that opens the avatar source popup.
	 */
	private LinearLayout ll;//popupwindow中包含的控件的布局

	/**
	 * Popup dismissed by itemsOnClick; it is assigned before any of its buttons can be clicked.
	 */
	popw menuWindow;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup closes before either branch starts another activity.
			menuWindow.dismiss();
			switch (v.getId()) {

			// EXTRA_OUTPUT makes the camera write into tempFile, so the result carries no bitmap
			// and the crop step works from tempuri.
			case R.id.btn_take_photo:
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
				/** 
				 * 专门用来保存拍照的图片，可以设置成固定路径，也可以从SD卡读出
				 * 注意文件夹路径要存在且可写
				 */
				if (!PHOTO_DIR.exists()){
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				tempFile = new File(PHOTO_DIR,getPhotoFileName());
				temppath = tempFile.getAbsolutePath();
				tempuri = Uri.fromFile(tempFile);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
				startActivityForResult(intent2, CAMERA_WITH_DATA);
				break;
			// The gallery returns the picked image's URI in data.getData(), which onActivityResult
			// passes to the crop step.
			case R.id.btn_pick_photo:
				/** 
				 * 从图库中选择图片
				 */
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA); // 在onActivityResult()中拿到图片做裁剪操作
			
				break;
				default:
					break;
			}
		}

	};
	
	/**以当前时间命名图片文件*/
	private String getPhotoFileName() {
		// Gives a name like IMG_ then the eight date digits, then _090507.jpg for a photo at
		// 09:05:07. The quotes make IMG literal text, and two calls in the same second give the
		// same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**显示裁剪后的头像并上传*/
	private void setPicToView(Intent picdata){

		// Crop results arrive as a bitmap under the "data" extra because startPhotoZoom sets
		// return-data.
		Bundle extras = picdata.getExtras();

		if (extras != null) {

			Bitmap photo = extras.getParcelable("data"); 
			
			// The cropped bitmap is saved under a new timestamped name, separate from the camera
			// file.
			finalfile = new File(PHOTO_DIR, getPhotoFileName());
			BitmapUtil.saveImg(photo, finalfile);
			Log.i("finalfile", finalfile.getAbsolutePath());
			Drawable drawable = new BitmapDrawable(photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// JPEG at quality 60 into memory; the final array b is what the worker thread uploads.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);

			final byte[] b = stream.toByteArray();

			// The new avatar is shown before the upload result is known.
			member_tx.setImageDrawable(drawable);

			// The upload runs off the main thread, since Android rejects network I/O on the main
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						URL url = new URL(Constant.SERVER + "/v2/upload/_.php?t=2");

						HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						conn.setReadTimeout(10 * 1000); // 读取超时时间

						conn.setConnectTimeout(10*1000);

						conn.setDoInput(true);// 允许输入

						conn.setDoOutput(true);// 允许输出

						conn.setUseCaches(true); // 允许使用缓存

						conn.setRequestMethod("POST");
						conn.setRequestProperty("Charset", "utf-8");//设置编码
						conn.setRequestProperty("connection", "keep-alive");
						// The random BOUNDARY separates the multipart parts and must match the
						// markers written below.
						conn.setRequestProperty("Content-Type", CONTENT_TYPE +";boundary="+BOUNDARY); 

						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

						//按form-data格式写入文件参数

						StringBuffer sb = new StringBuffer();
						// The part header is "--", the boundary, CRLF, the disposition and type
						// lines, then a blank line before the file bytes.
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);

						sb.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + getPhotoFileName() + "\"" + LINE_END);
						sb.append("Content-Type: application/octet-stream; charset="+"utf-8" + LINE_END);
						sb.append(LINE_END);

						dos.write(sb.toString().getBytes());

						// Copies the JPEG bytes in 1024-byte chunks.
						InputStream is = new ByteArrayInputStream(b);

						byte[] bytes = new byte[1024];
						int len = 0;
						while((len=is.read(bytes))!=-1){

							dos.write(bytes, 0, len);
						}
						is.close();
						dos.write(LINE_END.getBytes());

						// The closing marker is "--" + boundary + "--" + CRLF, which ends the
						// multipart body.
						byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
						dos.write(end_data);
						dos.flush();

						// The code is only logged; for an error status getInputStream throws, and
						// the outer catch swallows it.
						int res = conn.getResponseCode();
						Log.e("***TAG", "response code:"+res);
						/*
						 * 获取响应的流，从中取出方括号内的图片路径
						 */
						Log.e("***TAG", "request success");
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						StringBuffer sb2=new StringBuffer();
						boolean flag=false;
						// Drops every backslash and takes the text between '[' and ']' without
						// quotes. For example, a body of {"p":["a\/b.jpg"]} leaves sb2 as a/b.jpg.
						// sb1 keeps the whole body without backslashes.
						while((ss=input.read())!=-1)
						{
							
							if((char)ss!='\\'){
								if((char)ss==']'){
									flag=false;
								}
								if(flag){
									if((char)ss=='\"'){
										continue;
									}
									sb2.append((char)ss);
								}
								if((char)ss=='['){
									flag=true;
								}
								sb1.append((char)ss);
							}
						}
						// Full response text is kept in the result field.
						result = sb1.toString();
						Log.e("***TAG", "result : " + result);
						System.out.println(sb2);
						System.out.println("http://203.0.113.10/v2/mobi/user_edit.php?c=4&pass="+sb2);
						//将上传后的图片路径提交给服务端
						AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {

								if(json != null) {
									System.out.println(json);
									try {
										if(json.getString("s").equals("1")){
											Toast.makeText(getBaseContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
										}
										else{
											Toast.makeText(getBaseContext(), "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									Toast.makeText(getBaseContext(), "上传失败，请稍后重试2", Toast.LENGTH_SHORT).show();
								}
							}

						};
						// The extracted path goes into the query string unencoded, together with
						// the session cookie.
						aq.ajax(Constant.SERVER + "/v2/mobi/user_edit.php?c=4&path="+sb2, JSONObject.class,cb.header("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession()));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

	}
	
	String result;//用来保存上传图片后服务端返回的结果
	/**
	 * One boundary per activity instance, reused by every upload it makes.
	 */
	String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

	//--------------------------设置上传format参数----------------------------------------------

	String PREFIX = "--" , LINE_END = "\r\n";

	String CONTENT_TYPE = "multipart/form-data";   // 内容类型
	
	/**
	 * Request codes 50, 60 and 70 differ from 1, 2, 4 and 5, which are used for MyInfoActivity, so
	 * onActivityResult can tell the flows apart.
	 */
	private static final int CAMERA_WITH_DATA = 50;// 照相获取图片
    private static final int PHOTO_PICKED_WITH_DATA = 60; // 从图库中选择图片
    private static final int CUT_PHOTO = 70; // 裁剪图片
    /**
     * Shared folder on external storage for camera and cropped files; created on demand before a
     * photo is taken.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dotOrderImage");
    private String temppath;//用来保存拍照以后图片的路径
    private Uri tempuri;//照片的uri路径，用来传递路径的

    /**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	//uri就是图片的路径
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 200 by 200 pixels and returned inline, which setPicToView
		// reads from the extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {

		System.out.println("onActivityResult");
		// Codes 1, 4 and 5 copy the "result" extra into their labels, and code 2 shows nothing.
		// The image codes run the chain: capture or pick, then crop, then upload.
		switch (requestCode) {
		case 1://修改昵称
			if(data != null){
				((TextView) findViewById(R.id.my_nike)).setText(data.getExtras().getString("result"));
			}
			break;
		case 2://修改密码
			break;
		case 4://密保问题
			if(data != null){
				((TextView) findViewById(R.id.my_question)).setText(data.getExtras().getString("result"));
			}
			break;
		case 5://密保答案
			if(data != null){
				((TextView) findViewById(R.id.my_answer)).setText(data.getExtras().getString("result"));
			}
			break;
		case CAMERA_WITH_DATA://如果是拍照的话，接收
			
			/** 
			 * 拍照返回的data为空，照片已按传入的URI保存，直接裁剪该URI
			 */
			Log.i("resultCode", resultCode+"");
		// A cancelled capture returns early, so super.onActivityResult is skipped for it.
		if(resultCode==RESULT_CANCELED){
			return;
		}else{
			Log.i("createnum", createnum+"");
			// tempuri may have been restored by onRestoreInstanceState if the activity was
			// recreated while the camera was open.
			startPhotoZoom(tempuri);
				
		}
			break;
		case PHOTO_PICKED_WITH_DATA: // 从图库选择后裁剪图片
			
			/**
			 * 从图库里选择操作
			 */
			if(data!=null){
			// Only a result carrying a URI is cropped; an empty pick does nothing.
			if(data.getData()!=null){//取得图片的uri
				startPhotoZoom(data.getData());//裁剪图片
				
			}
			}
			break;
			
		case CUT_PHOTO: // 展示裁剪过的图片

			Log.i("CUT_PHOTO", resultCode+"");
			// Only a non-null result is shown and uploaded.
			if (data != null){
				setPicToView(data);
				
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	
    /**
     * Only ever logged.
     */
    private int createnum=0;//用来存储创建了多少次图片
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState");
		// Keeps the camera file path, URI and cropped file, so the camera-then-crop chain survives
		// recreation of the activity.
		outState.putString("temppath", temppath);
		outState.putSerializable("finalfile", finalfile);
		outState.putParcelable("tempuri", tempuri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		System.out.println("onRestoreInstanceState");
		// Restores the values written by onSaveInstanceState under the same keys.
		temppath=savedInstanceState.getString("temppath");
		finalfile=(File)savedInstanceState.getSerializable("finalfile");
		tempuri=savedInstanceState.getParcelable("tempuri");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**用户选择省份、城市、区县*/
	public void chooseProvienceandCity(View view){
		// Needs initPopWindowForCitys to have run, since that is where citypopupWindow is created.
		citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
		citypopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		citypopupWindow.update();
	}

	/**完成对修改信息功能的部署*/
	public void changeMyInformation(View view){

		// Nothing is sent unless cheakInfoIsRight passes; the loading dialog is closed on every
		// outcome.
		if(cheakInfoIsRight()){

			final HkDialogLoading dialog = new HkDialogLoading(this);
			dialog.show();
			try {
				nc=URLEncoder.encode(nc, "UTF-8");
				gender=URLEncoder.encode(gender, "UTF-8");
				password=URLEncoder.encode(password, "UTF-8");
				selectpassword=URLEncoder.encode(selectpassword, "UTF-8");
				tswt=URLEncoder.encode(tswt, "UTF-8");
				tshd=URLEncoder.encode(tshd, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Every field goes into one GET query string under the c=2 command; the area ID is
			// sent even though it is not checked.
			String url=Constant.SERVER + "/v2/mobi/user_edit.php?"
					+"c=2&nc="+nc
					+"&xb="+gender
					+"&province="+provinceID
					+"&city="+cityID
					+"&area="+sectionID
					+"&password="+password
					+"&selectpassword="+selectpassword
					+"&tswt="+tswt
					+"&tshd="+tshd;
			StringRequest stringRequest = new StringRequest(url,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("TAG", response);
					boolean saved;
					try {
						// A body that is not JSON, or has no "s", counts as a failure; optString
						// gives "" for a missing key.
						saved = new JSONObject(response).optString("s").equals("1");
					} catch (JSONException e) {
						saved = false;
					}
					if (!saved) {
						Toast.makeText(getBaseContext(), "修改失败，请检查信息是否正确", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					
					// On success it opens MemberFragmentActivity and finishes this screen.
					intent.setClass(MyInformation.this,MemberFragmentActivity.class);
					startActivity(intent);
					dialog.dismiss();
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors only close the dialog; no toast is shown.
					Log.e("TAG", error.getMessage(), error);
					dialog.dismiss();
				}
			}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					// The same session cookie as the AQuery requests, read fresh for each request.
					map.put("Cookie",MyPreference.getInstance(getBaseContext()).getPhpSession());
					return map;
				}
			};
			mQueue.add(stringRequest);
		}
	}

	/**检查修改操作是否完成*/
	private boolean cheakInfoIsRight(){
		// Rereads the nickname and gender from myinfo_Text2 and myinfo_Text3. An empty nickname,
		// gender, province ID or city ID makes the result false; for example, with no province
		// tapped provinceID is "" and the save is blocked.
		nc=((TextView) findViewById(R.id.myinfo_Text2)).getText().toString();
		gender=((TextView) findViewById(R.id.myinfo_Text3)).getText().toString();
		boolean CIIR=nc.equals("")|gender.equals("")|provinceID.equals("");
		CIIR=CIIR|cityID.equals("")|tswt==null;
		CIIR=CIIR|tshd==null;
		return !CIIR;
	}

	/**重新给数据请求队列、简历对象、网络请求对象赋值*/
	private void initData() {
		// The request queue is built on the base context; json may come back null.
		mQueue = Volley.newRequestQueue(getBaseContext());
		myinfo=new MyInfoDetailBean();
		
		json=MemberFragmentActivity.getJson();
		
		aq = new AQuery(getApplicationContext());
	}

	/**加载网络图片到头像控件*/
		private void getImage(String url){
			// Loads an image from url into the avatar view, scaled to at most 100 by 100 pixels.
			ImageView imageView = (ImageView) findViewById(R.id.my_member_tx);
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
					0, 0);
			imageLoader.get(url, listener, 100, 100);
		}
	
	

	/**
	 * 控件初始化设置 
	 */
	private void initView() {
		System.out.println(json);
		try {
			// Sex codes 1 to 4 map to the four labels; any other code keeps the default of "其他".
			if(json!=null){
			((TextView) findViewById(R.id.my_nike)).setText(json.getString("nickname"));
			String s="其他";
			switch (json.getString("sex")) {
			case "1":
				s="男";
				break;
			case "2":
				s="女";
				break;
			case "3":
				s="保密";
				break;
			case "4":
				s="其他";
				break;

			default:
				break;
			}
			//判断性别
			((TextView) findViewById(R.id.my_sex)).setText(s);
			
			ImageView imageView = (ImageView) findViewById(R.id.my_member_tx);

			System.out.println("touxiang+++++"+json.getString("avatarId"));
			imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
					0, 0);
			
			// A non-zero avatarId loads the uploaded avatar named by "avatar"; zero loads the
			// default image, both capped at 300 by 300 pixels.
			if(Integer.parseInt(json.getString("avatarId"))!=0){
				imageLoader.get(Constant.SERVER + "/v2/file/image/upload/avatar/"+json.getString("avatar"), listener, 300, 300);
			}
			else{
				imageLoader.get(Constant.SERVER + "/v2/file/image/static/avatar/noavatar_TM1.png", listener, 300, 300);
			}
			System.out.println("dianhua"+json.getString("tel"));
			((TextView) findViewById(R.id.my_phone)).setText(json.getString("tel"));
			((TextView) findViewById(R.id.my_question)).setText(json.getString("safeQuestion"));
			((TextView) findViewById(R.id.my_answer)).setText("********");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**一些初始化操作*/
	private void initInfo() {
		Log.v("debug", "info..");
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// after it, or Android rejects the call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 使用自定义标题栏
		setContentView(R.layout.activity_my_info);
		Log.v("debug", "info2..");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_click);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的信息");
		member_tx = (ImageView) findViewById(R.id.my_member_tx);
		findViewById(R.id.click_image).setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}


		});

		// These rows are handled by onClick below; the mobile row has no case there, so tapping it
		// does nothing.
		findViewById(R.id.my_info_nick).setOnClickListener(this);
		findViewById(R.id.my_info_mobile).setOnClickListener(this);
		findViewById(R.id.my_info_pw).setOnClickListener(this);
		findViewById(R.id.my_info_question).setOnClickListener(this);
		findViewById(R.id.my_info_answer).setOnClickListener(this);
		
		//提供选择头像方法
		initPopSelectIMG();
		//性别选择功能
		initDialogSelectGender();
	}


	@Override
	public void onClick(View v) {
		// The "number" extra tells MyInfoActivity which field to edit. The request code matches
		// it, so onActivityResult cases 1, 2, 4 and 5 receive the results; the answer row sends
		// the question text prefixed with "问题:".
		Intent intent=new Intent(this,MyInfoActivity.class);
		switch (v.getId()) {
		case R.id.my_info_nick:
			System.out.println("nike被点击了");
			intent.putExtra("number", "1");
			intent.putExtra("name", ((TextView) findViewById(R.id.my_nike)).getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.my_info_pw:
			System.out.println("password被点击了");
			intent.putExtra("number", "2");
			startActivityForResult(intent, 2);
			break;
		case R.id.my_info_question:
			System.out.println("question被点击了");
			intent.putExtra("number", "4");
			intent.putExtra("question", ((TextView) findViewById(R.id.my_question)).getText().toString());
			startActivityForResult(intent, 4);
			break;
		case R.id.my_info_answer:
			System.out.println("answer被点击了");
			intent.putExtra("number", "5");
			intent.putExtra("answer", "问题:"+((TextView) findViewById(R.id.my_question)).getText().toString());
			startActivityForResult(intent, 5);
			break;

		default:
			break;
		}
	}

}
