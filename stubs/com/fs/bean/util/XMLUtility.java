package com.fs.bean.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's XML writer (com.fs.bean.util): rows of maps as
 * &lt;root&gt;&lt;row&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/row&gt;...&lt;/root&gt;, the form that
 * DOMExtractor reads back.
 */
public class XMLUtility {
	/**
	 * @param level the indentation of the rows, in tabs; a null value writes no element.
	 */
	public static String parseXML(String root, String row, List rows, int level) {
		StringBuffer buffer = new StringBuffer("<" + root + ">\n");
		for (int i = 0; i < rows.size(); i++) {
			buffer.append("\t".repeat(level) + "<" + row + ">");
			for (Iterator it = ((Map) rows.get(i)).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getValue() != null)
					buffer.append("<" + entry.getKey() + ">" + escape(entry.getValue().toString()) + "</" + entry.getKey() + ">");
			}
			buffer.append("</" + row + ">\n");
		}
		return buffer.append("</" + root + ">\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
