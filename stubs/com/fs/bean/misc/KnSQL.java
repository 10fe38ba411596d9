package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's data access (com.fs.bean.misc): SQL text with named parameters
 * (?name, one name may stand several times) run as a prepared statement. It reads the production
 * database's substring name[a,b] as the characters a to b of name.
 */
public class KnSQL {
	private static final Pattern NAMED = Pattern.compile("\\?(\\w+)");
	private static final Pattern SUBSTRING = Pattern.compile("([\\w.]+)\\[(\\d+),(\\d+)\\]");
	private StringBuffer sql = new StringBuffer();
	private Map values = new HashMap();

	public KnSQL() {
	}

	public KnSQL(Object owner) {
	}

	public void append(String text) {
		sql.append(text);
	}

	/**
	 * Drops the text; values are kept until they are set again.
	 */
	public void clear() {
		sql.setLength(0);
	}

	public void setParameter(String name, Object value) {
		if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Timestamp))
			value = new java.sql.Date(((java.util.Date) value).getTime());
		values.put(name, value);
	}

	/**
	 * @return the open result; closing it closes its statement.
	 */
	public ResultSet executeQuery(Connection connection) throws Exception {
		Matcher matcher = SUBSTRING.matcher(sql);
		String text = matcher.replaceAll(m -> "substring(" + m.group(1) + "," + m.group(2) + ","
				+ (Integer.parseInt(m.group(3)) - Integer.parseInt(m.group(2)) + 1) + ")");
		List names = new ArrayList();
		matcher = NAMED.matcher(text);
		while (matcher.find())
			names.add(matcher.group(1));
		PreparedStatement statement = connection.prepareStatement(matcher.replaceAll("?"));
		for (int i = 0; i < names.size(); i++)
			statement.setObject(i + 1, values.get(names.get(i)));
		statement.closeOnCompletion();
		return statement.executeQuery();
	}
}
