package com.fs.bean.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the maker's utilities (com.fs.bean.util): text splitting, yyyyMMdd parts, day
 * arithmetic, month wording and comma-separated sets.
 */
public class BeanUtility {
	/**
	 * @return the parts of text around regex, or null for null text.
	 */
	public static String[] split(String text, String regex) {
		return (text == null ? null : text.split(regex));
	}

	public static int getDateFromYMD(String ymd) {
		return Integer.parseInt(ymd.substring(6, 8));
	}

	public static int getMonthFromYMD(String ymd) {
		return Integer.parseInt(ymd.substring(4, 6));
	}

	public static int getYearFromYMD(String ymd) {
		return Integer.parseInt(ymd.substring(0, 4));
	}

	/**
	 * @return yyyyMMdd as dd/MM/yyyy, the form that parseSQLDate reads.
	 */
	public static String getDMY(String ymd) {
		return ymd.substring(6, 8) + "/" + ymd.substring(4, 6) + "/" + ymd.substring(0, 4);
	}

	/**
	 * @return each comma-separated entry quoted for an SQL list: A,B gives 'A','B'.
	 */
	public static String getFilterQoute(String text) {
		StringBuffer buffer = new StringBuffer();
		for (String entry : text.split(",")) {
			buffer.append(buffer.length() > 0 ? "," : "");
			buffer.append("'" + entry.trim().replace("'", "''") + "'");
		}
		return buffer.toString();
	}

	public java.util.Date plusDate(java.util.Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/**
	 * Reads dd/MM/yyyy and yyyy-MM-dd.
	 */
	public java.sql.Date parseSQLDate(String text) {
		String pattern = (text.indexOf('-') > 0 ? "yyyy-MM-dd" : "dd/MM/yyyy");
		return java.sql.Date.valueOf(LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)));
	}

	/**
	 * @param style 0 gives the English month name, 1 the Thai one.
	 */
	public String getMonthWording(java.util.Date date, int style) {
		return new SimpleDateFormat("MMMM", (style == 1 ? new Locale("th", "TH") : Locale.ENGLISH)).format(date);
	}

	/**
	 * @return whether element is one of the comma-separated entries of set.
	 */
	public boolean isInset(String element, String set) {
		if (element == null || set == null)
			return false;
		for (String entry : set.split(",")) {
			if (entry.trim().equals(element.trim()))
				return true;
		}
		return false;
	}

	public java.util.Date getLastDateOfMonth(java.util.Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		return calendar.getTime();
	}
}
