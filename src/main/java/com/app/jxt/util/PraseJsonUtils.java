/*
 * Turns server JSON text into beans and appends them to lists the callers supply. Some responses
 * are wrapped in one extra outer pair of characters that deleteFirstandLast strips before parsing.
 * Another response may start with a byte-order mark, which removeBOM drops. Content fields pass
 * through removeBadStr to remove a few HTML fragments. Fields are read with getString, so a
 * missing key throws JSONException to the caller, and any beans appended before that stay in the
 * list.
 */
package com.app.jxt.util;

import com.app.jxt.Constant;
import android.text.TextUtils;

import com.app.jxt.bean.CarInfoBean;
import com.app.jxt.bean.FuwuBean;
import com.app.jxt.bean.FuwuListBean;
import com.app.jxt.bean.IDcardbean;
import com.app.jxt.bean.User;
import com.app.jxt.bean.WebNews;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraseJsonUtils {

	/**
	 * Values of "rows" in the login response: 0 leaves the user untouched and 1 fills it from
	 * UserInfo.
	 */
	private static final int LOGININ_ERROR =0;
	private static final int LOGININED =1;

	private static User demoUser;
	
	public static void praseFuwuDetialJson(String json,
			ArrayList<FuwuBean> mList) throws JSONException {
		
		// Expects text such as "[{...}]". Stripping the outer characters leaves the object that
		// holds "data", "fileroot" and "commentRows".
		String trimmed = deleteFirstandLast(json);
		JSONObject demoJson = new JSONObject(trimmed);
		
		JSONArray newsList = demoJson.getJSONArray("data");
		
		// One bean is reused for every element, so after the loop it holds the fields of the last
		// element of data. Exactly one bean is appended, and if data is empty that bean carries
		// only fileroot and commentRows.
		FuwuBean news = new FuwuBean();
		
		for (int i = 0; i < newsList.length(); i++) {
			
			System.out.println("图片的网址是"+newsList.getJSONObject(i).getString("ImgFile"));
			
			news.setTitle(newsList.getJSONObject(i).getString("Title"));
			news.setContent(newsList.getJSONObject(i).getString("Content"));
			news.setDateTime(newsList.getJSONObject(i).getString("DateTime"));
			news.setType(newsList.getJSONObject(i).getString("Type"));
			news.setImgFile(newsList.getJSONObject(i).getString("ImgFile"));
			news.setTel(newsList.getJSONObject(i).getString("Tel"));
			news.setAddr(newsList.getJSONObject(i).getString("Addr"));
			news.setCid(newsList.getJSONObject(i).getString("Cid"));
			
			String content = removeBadStr(news.getContent());
			
			news.setContent(content);
			
		}
		
		news.setFileroot(demoJson.getString("fileroot"));
		news.setCommentRows(demoJson.getString("commentRows"));
		
		mList.add(news);
		
	}
	
	public static void praseAuto4sDetialJson(String json,
			ArrayList<FuwuBean> mList) throws JSONException {
		
		String trimmed = deleteFirstandLast(json);
		JSONObject demoJson = new JSONObject(trimmed);
		
		JSONArray newsList = demoJson.getJSONArray("data");
		
		FuwuBean news = new FuwuBean();
		
		for (int i = 0; i < newsList.length(); i++) {
			
			System.out.println("图片的网址是"+newsList.getJSONObject(i).getString("ImgFile"));
			
			news.setTitle(newsList.getJSONObject(i).getString("Title"));
			news.setContent(newsList.getJSONObject(i).getString("Content"));
			news.setDateTime(newsList.getJSONObject(i).getString("DateTime"));
			// Same steps as praseFuwuDetialJson, except that Type gets a fixed string instead of
			// the response's Type field.
			news.setType("怎么能这么设计呢？");
			news.setImgFile(newsList.getJSONObject(i).getString("ImgFile"));
			news.setTel(newsList.getJSONObject(i).getString("Tel"));
			news.setAddr(newsList.getJSONObject(i).getString("Addr"));
			news.setCid(newsList.getJSONObject(i).getString("Cid"));
			
			String content = removeBadStr(news.getContent());
			
			news.setContent(content);
			
		}
		
		news.setFileroot(demoJson.getString("fileroot"));
		news.setCommentRows(demoJson.getString("commentRows"));
		
		mList.add(news);
		
	}
	
	public static void praseFuwuListJson(String json,
			ArrayList<FuwuListBean> mList, String url) throws JSONException {
		
		//去除返回结果的首尾两个字符'[' 和 ']'
		String trimmed = deleteFirstandLast(json);
		JSONObject demoJson = new JSONObject(trimmed);
		JSONArray newsList = demoJson.getJSONArray("data");
		
		for (int i = 0; i < newsList.length(); i++) {
			
			// A fresh bean is made for each element, so mList gains one entry per item of data, in
			// response order.
			FuwuListBean news = new FuwuListBean();
			
			news.setId(newsList.getJSONObject(i).getString("Id"));
			news.setTitle(newsList.getJSONObject(i).getString("Title"));
			news.setContent(newsList.getJSONObject(i).getString("Content"));
			news.setDateTime(newsList.getJSONObject(i).getString("DateTime"));
			news.setImgFile(newsList.getJSONObject(i).getString("ImgFile"));
			news.setType(newsList.getJSONObject(i).getString("Type"));
			news.setAddr(newsList.getJSONObject(i).getString("Addr"));
			news.setTel(newsList.getJSONObject(i).getString("Tel"));
			news.setCid(newsList.getJSONObject(i).getString("Cid"));
			
			String content = removeBadStr(news.getContent());
			
			news.setContent(content);
			
			mList.add(news);
			System.out.println(news);
		}
		
	}
	
public static void praseAuto4SListJson(String json,
			ArrayList<FuwuListBean> mList, String url) throws JSONException {
		
		//去除返回结果的首尾两个字符'[' 和 ']'
		String trimmed = deleteFirstandLast(json);
		JSONObject demoJson = new JSONObject(trimmed);
		JSONArray newsList = demoJson.getJSONArray("data");
		
		for (int i = 0; i < newsList.length(); i++) {
			
			FuwuListBean news = new FuwuListBean();
			
			news.setId(newsList.getJSONObject(i).getString("Id"));
			news.setTitle(newsList.getJSONObject(i).getString("Title"));
			news.setContent(newsList.getJSONObject(i).getString("Content"));
			news.setDateTime(newsList.getJSONObject(i).getString("DateTime"));
			news.setImgFile(newsList.getJSONObject(i).getString("ImgFile"));
			// Differs from praseFuwuListJson only in writing a fixed Type string rather than the
			// Type field.
			news.setType("这个类型设计的好无聊！");
			news.setAddr(newsList.getJSONObject(i).getString("Addr"));
			news.setTel(newsList.getJSONObject(i).getString("Tel"));
			news.setCid(newsList.getJSONObject(i).getString("Cid"));
			
		String content = removeBadStr(news.getContent());
			
			news.setContent(content);
			
			mList.add(news);
			System.out.println(news);
		}
		
	}
	
	public static void praseWebNewsJsonWithImage(String json,
			ArrayList<WebNews> mList, String url) throws JSONException {

		// This response is parsed whole, without stripping outer characters. Only a leading BOM is
		// removed first.
		JSONObject demoJson = new JSONObject(removeBOM(json));
		JSONArray newsList = demoJson.getJSONArray("data");

		// An empty data array appends nothing to mList.
		if (newsList.length() == 0) {
			System.out.println("data为空");
		} else {
		
		for (int i = 0; i < newsList.length(); i++) {

			WebNews news = new WebNews();

			System.out.println(newsList.getJSONObject(i).getString("Id"));
			System.out.println(newsList.getJSONObject(i).getString("Title"));
			System.out.println(newsList.getJSONObject(i).getString("Content"));
			System.out
					.println(newsList.getJSONObject(i).getString("DateTime"));
			System.out.println("图片的网址是"
					+ newsList.getJSONObject(i).getString("ImgFile"));
			news.setId(newsList.getJSONObject(i).getString("Id"));
			news.setTitle(newsList.getJSONObject(i).getString("Title"));
			news.setContent(newsList.getJSONObject(i).getString("Content"));
			news.setDateTime(newsList.getJSONObject(i).getString("DateTime"));
			
			// The image path depends on which list url the caller fetched. An empty ImgFile stays
			// empty, and each known url gets its own prefix. For example, url Constant.SERVER +
			// "/v2/mobi/news.php?c=1" with ImgFile "a.jpg" gives Constant.SERVER + "/u/a.jpg". The
			// match is exact string equality, and for any other url the image is left unset.
			if (newsList.getJSONObject(i).getString("ImgFile").equals("")) {
				news.setImgFile(newsList.getJSONObject(i).getString("ImgFile"));
			}else if (url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-aqjx")) {
				news.setImgFile(Constant.SERVER + "/mobi/Uploads/jtjs/aqjx/b/s_"+newsList.getJSONObject(i).getString("ImgFile"));
			}else if (url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-zsxc")) {
				news.setImgFile(Constant.SERVER + "/mobi/Uploads/jtjs/zsxc/b/s_"+newsList.getJSONObject(i).getString("ImgFile"));
			}else if (url.equals(Constant.SERVER + "/mobi/list.php?a=jtjs-xcyh")) {
				news.setImgFile(Constant.SERVER + "/u/"+newsList.getJSONObject(i).getString("ImgFile"));
			}else if (url.equals(Constant.SERVER + "/v2/mobi/news.php?c=1")) {
				news.setImgFile(Constant.SERVER + "/u/"+newsList.getJSONObject(i).getString("ImgFile"));
			}else if (url.equals(Constant.SERVER + "/v2/mobi/news.php?c=2")) {
				news.setImgFile(Constant.SERVER + "/u/"+newsList.getJSONObject(i).getString("ImgFile"));
			}
			mList.add(news);
		}
	}
	}
	
	//去除返回结果字符串中的一些 HTML 字符
	public static String removeBadStr(String content) {
		
		// Only these exact fragments are removed: <p>, </p>, <br> and &nbsp;. For example,
		// "<p>a&nbsp;b<br></p>" becomes "ab", while <br/> or a tag with attributes stays. A null
		// content throws.
		String regEx = "\\<p>|</p>";
		String regEx2 = "\\<br>";
		String regEx3 = "&nbsp;";
		
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(content);
		content = matcher.replaceAll(""); //将regEx表达式去除掉
		
		
		pattern = Pattern.compile(regEx2);
		matcher = pattern.matcher(content);
		content = matcher.replaceAll(""); //将regEx2表达式去除掉
		
		
		pattern = Pattern.compile(regEx3);
		matcher = pattern.matcher(content);
		content = matcher.replaceAll(""); //将regEx3表达式去除掉
		
		return content;
		
		
	}
	
	
	public static int praseUserLogin(String json,
			User user) throws JSONException {
		JSONObject demoJson = new JSONObject(json);
		// getInt throws if rows is missing or cannot be read as an int. Otherwise the value is
		// returned to the caller whatever it is.
		int row = demoJson.getInt("rows");
		
		System.out.println("row 的值为—————————————————————"+row);
		
		// Only rows == 1 reads UserInfo: the user gets row 2 and copies of UserId, UserJxtId and
		// UserPwd. Any other value returns without touching user.
		if (row!=LOGININ_ERROR) {
			if (row==LOGININED) {
				
				//读取返回结果中的用户信息
				JSONObject userInfo = demoJson.getJSONObject("UserInfo");
				user.setRow(2);
	            user.setUserId(userInfo.getString("UserId"));
	            user.setUserJxtId(userInfo.getString("UserJxtId"));
	            user.setUserPsw(userInfo.getString("UserPwd"));
	            
	            System.out.println(user);
			}
		}
		return row;
	}

		public static int praseIDcardBean(String json,
				ArrayList<IDcardbean> idcardList) throws JSONException {
			JSONObject demoJsonObject = new JSONObject(json);
			// The value is discarded, but get throws JSONException when "rows" is absent, so such
			// a response fails before any card is parsed.
			demoJsonObject.get("rows");
			JSONArray  jsonArray = demoJsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				IDcardbean idcard = new IDcardbean();
				idcard.setID(jsonArray.getJSONObject(i).getString("ID"));
				idcard.setSFZMHM(jsonArray.getJSONObject(i).getString("SFZMHM"));
				idcard.setDABH(jsonArray.getJSONObject(i).getString("DABH"));
				idcard.setPhone(jsonArray.getJSONObject(i).getString("phone"));
				idcard.setProvince(jsonArray.getJSONObject(i).getString("province"));
				idcard.setCity(jsonArray.getJSONObject(i).getString("city"));
				idcard.setDateTime(jsonArray.getJSONObject(i).getString("DateTime"));
				idcard.setXM(jsonArray.getJSONObject(i).getString("XM"));
				idcard.setLJJF(jsonArray.getJSONObject(i).getString("LJJF"));
				idcard.setJSZZT(jsonArray.getJSONObject(i).getString("JSZZT"));
				idcard.setCCLZRQ(jsonArray.getJSONObject(i).getString("CCLZRQ"));
				idcard.setSYYXQZ(jsonArray.getJSONObject(i).getString("SYYXQZ"));
				idcard.setXYTJRQ(jsonArray.getJSONObject(i).getString("XYTJRQ"));
				idcard.setSYYXQS(jsonArray.getJSONObject(i).getString("SYYXQS"));
				idcard.setJSZLX(jsonArray.getJSONObject(i).getString("JSZLX"));
				idcardList.add(idcard);

				System.out.println(idcard);
			}

			System.out.println("idcardList.size()----------------"+idcardList.size());
			// Returns the list size after appending, which also counts entries the caller had in
			// the list beforehand.
			return idcardList.size();
		}


	public static int praseCarInfoBean(String json,
										ArrayList<CarInfoBean> carinfoList) throws JSONException {
		JSONObject demoJsonObject = new JSONObject(json);
		// The lookup is discarded. It only makes a response without "rowNum" throw before parsing
		// starts.
		demoJsonObject.get("rowNum");
		JSONArray  jsonArray = demoJsonObject.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			CarInfoBean carinfobean = new CarInfoBean();
			carinfobean.setSYR(jsonArray.getJSONObject(i).getString("SYR"));
			carinfobean.setSJHM(jsonArray.getJSONObject(i).getString("SJHM"));
			carinfobean.setYXQZ(jsonArray.getJSONObject(i).getString("YXQZ"));
			carinfobean.setQZBFQZ(jsonArray.getJSONObject(i).getString("QZBFQZ"));
			carinfobean.setHPHM(jsonArray.getJSONObject(i).getString("HPHM"));
			carinfobean.setCLSBDH(jsonArray.getJSONObject(i).getString("CLSBDH"));
			carinfobean.setBDID(jsonArray.getJSONObject(i).getString("BDID"));
			System.out.println(carinfobean);
			carinfoList.add(carinfobean);
		}

		System.out.println("carinfoList.size()----------------"+carinfoList.size());
		// As in praseIDcardBean, the count includes any entries already in carinfoList.
		return carinfoList.size();
	}

	//去除[     ]，去除两边的中括号
		public static String deleteFirstandLast(String response) {

		// Removes the first and last characters whatever they are, so "[{"a":1}]" becomes
		// "{"a":1}". An empty string throws StringIndexOutOfBoundsException at the first delete,
		// and a one-character string throws at the second.
		StringBuffer sbf = new StringBuffer(response);
		sbf.deleteCharAt(0);
		sbf.deleteCharAt(sbf.length() - 1);
		return sbf.toString();
	}

	public static String geturl(String url) {
		return url;
	}


	/**
	 * 去除字符串首部的bom字符\ufeff
	 * @param data
	 * @return
	 */
	public static final String removeBOM(String data) {
		// Null and empty input come back unchanged. Otherwise only one leading U+FEFF is removed,
		// and a BOM anywhere else is kept.
		if (TextUtils.isEmpty(data)) {
			return data;
		}
		if (data.startsWith("\ufeff")) {
			return data.substring(1);
		} else {
			return data;
		}
	}
}
