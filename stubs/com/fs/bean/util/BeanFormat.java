package com.fs.bean.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the maker's formatter (com.fs.bean.util): dates and numbers by pattern.
 */
public class BeanFormat {
	public String formatDate(java.util.Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public String formatDecimal(Number value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}
}
