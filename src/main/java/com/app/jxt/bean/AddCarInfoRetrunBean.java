/*
 * Carries a result string plus three other string fields, and exposes only resultStr through a
 * final getter.
 */
package com.app.jxt.bean;

public class AddCarInfoRetrunBean {
	
	private String resultStr;
	private String HPHM;
	
	private String HPZL;

	private String CLSBDM;
	
	
	
	
	public final String getResultStr() {
		return resultStr;
	}
	

	
	

}
