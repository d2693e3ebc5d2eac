/*
 * Checks user input against regular expressions for a mobile number, an identity card number and
 * the last four characters of a frame number. Each method compiles its pattern on every call and
 * uses matches(), so the whole string must fit, and a null argument throws.
 */
package com.app.jxt.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatchUtil {
	 public static boolean isMobileNO(String mobiles) {
		  	//手机号码
		    Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		    Matcher m = p.matcher(mobiles);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }
	
	 public static boolean isSFZNUMBER (String number) {
		  	//15位数字，或17位数字加一位数字或X
		    Pattern p = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
		    Matcher m = p.matcher(number);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }

	 public static boolean isCJH_RIGHT4 (String number) {
		  	//车架号后4位
		    Pattern p = Pattern.compile("\\d{4}");
		    Matcher m = p.matcher(number);
		    System.out.println(m.matches()+"---"); 
		    return m.matches();
		    }
}
