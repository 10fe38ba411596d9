package com.fs.bean.util;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's settings reader (com.fs.bean.util): the settings are the elements of
 * global_config.xml, for example &lt;ISOLATION&gt;1&lt;/ISOLATION&gt;. The file named by the system
 * property global_config is read, else global_config.xml on the class path; it is read at each
 * call, so a changed file takes effect at once.
 */
public class GlobalVariable {
	/**
	 * @return the text of the setting, or null when the settings do not hold it.
	 */
	public static String getVariable(String key) {
		try {
			String file = System.getProperty("global_config");
			InputStream in = (file != null ? new File(file).toURI().toURL().openStream()
					: GlobalVariable.class.getResourceAsStream("/global_config.xml"));
			if (in == null)
				return null;
			Document doc;
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			NodeList nodes = doc.getElementsByTagName(key);
			return (nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim());
		} catch (Exception ex) {
			throw new IllegalStateException("global_config.xml: " + ex.getMessage(), ex);
		}
	}
}
