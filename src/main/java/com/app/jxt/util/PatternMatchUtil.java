package com.app.jxt.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatchUtil {
	 public static boolean isMobileNO(String mobiles) {
		  	//手机号码
		    Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		    Matcher m = p.matcher(mobiles);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }
	
	 public static boolean isSFZNUMBER (String mobiles) {
		  	//15位或者18位数字
		    Pattern p = Pattern.compile("\\d{15}|\\d{18}");
		    Matcher m = p.matcher(mobiles);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }

	 public static boolean isCJH_RIGHT4 (String mobiles) {
		  	//车架号后4位
		    Pattern p = Pattern.compile("\\d{4}");
		    Matcher m = p.matcher(mobiles);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }
}
