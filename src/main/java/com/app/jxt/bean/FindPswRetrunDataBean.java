/*
 * Wraps the single question string that FindPswReturnBean carries in its data field.
 */
package com.app.jxt.bean;

public class FindPswRetrunDataBean {
	
	private String question;

	public final String getQuestion() {
		return question;
	}

	@Override
	public String toString() {
		return "FindPswRetrunDataBean [question=" + question + "]";
	}

}
