/*
 * Splits the payment result text into its three named values.
 */
package com.yd.paoba.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of the Alipay SDK, resultStatus={9000};result={...};memo={...}, taken apart.
 * "9000" is a paid order.
 */
public class AlipayResult {
	/**
	 * Matches a word key and a lazy value that ends at a '}' followed by ';key={' or the end, so
	 * values may hold braces and newlines.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);
	private String resultStatus;
	private String result;
	private String memo;

	public AlipayResult(String rawResult) {
		Matcher m = ITEM.matcher(rawResult);
		// Unknown keys are skipped and missing ones stay null.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			} else if ("memo".equals(m.group(1))) {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
