/*
 * Pulls the resultStatus code out of a payment client's result string and maps known codes to
 * messages. The constructor splits the string on ';' and keeps the text inside the braces of the
 * last part shaped like resultStatus={...}. For example, resultStatus={9000};memo={} gives 9000.
 */
package com.app.jxt.ui.wfcx;

import java.util.HashMap;
import java.util.Map;

/**
 * The result string of the payment client, such as resultStatus={9000};memo={};result={...}.
 */
public class Result {

	/** 支付结果码对应的提示 */
	public static Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "支付失败");
		sResultStatus.put("6001", "支付已取消");
		sResultStatus.put("6002", "网络连接出错");
	}

	private String result = "";

	/**
	 * Keeps the value of resultStatus; a string without it gives "".
	 */
	public Result(String raw) {
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				result = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	/** 支付结果码 */
	public String getResult() {
		return result;
	}
}
