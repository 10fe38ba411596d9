/*
 * Sample report that builds its rows as SampleBean objects, taken from an XML file or XML text
 * when either is given and otherwise from four fixed sample rows. processDataSource wraps those
 * beans in a bean collection data source, and createXML writes the same rows back out inside root
 * and row elements. main runs it from the command line.
 */
package com.fs.dev.report.aps;

import com.fs.dev.report.JReport;
import com.fs.dom.DOMExtractor;

import dori.jasper.engine.data.JRBeanCollectionDataSource;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class TSO001 extends JReport {
	public TSO001() {
		super("TSO001");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Any failure is printed to standard error rather than thrown, with the vendor error code
		// added for an SQLException.
		try {
			System.out.println("main run");
			// With no arguments only the usage text is printed.
			if (args.length > 0) {
				TSO001 report = new TSO001();
				report.setConnectionPool(false);
				report.readArguments(args);
				System.out.println("run report");
				report.runApplication();
			} else
				usage(TSO001.class);
		} catch (Throwable ex) {
			ex.printStackTrace(System.err);
			if (ex instanceof SQLException)
				System.err.println("ERROR CODE : "
					+ ((SQLException)ex).getErrorCode());
		}
	}

	public List composeDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		List list = new Vector();
		List vec = null;
		// When both are given, the XML text is loaded after the file and its rows replace the
		// file's rows.
		if (getXmlFile() != null) {
			System.out.println("reading : " + getXmlFile());
			DOMExtractor dom = new DOMExtractor(1);
			vec = dom.loadXML(new FileInputStream(getXmlFile()));
		}
		if (getXmlContents() != null
				&& getXmlContents().trim().length() > 0) {
			DOMExtractor dom = new DOMExtractor(1);
			vec = dom.loadXML(getXmlContents());
		}
		// Null entries from the parser are skipped; an XML source with no entries yields an empty
		// list, not the sample rows.
		if (vec != null) {
			for (int i=0, isz=vec.size(); i<isz; i++) {
				java.util.Map map = (java.util.Map) vec.get(i);
				if (map == null)
					continue;
				SampleBean b = new SampleBean();
				b.obtain(map);
				list.add(b);
			}
			return list;
		}
		// Reached only when no XML was loaded.
		list.add(new SampleBean("1", "tso", "alice"));
		list.add(new SampleBean("2", "tdo", "bruno"));
		list.add(new SampleBean("3", "tpco", "carla"));
		list.add(new SampleBean("4", "spo", "Dmitri"));
		return list;
	}

	/**
	 * Create XML from xml data source.
	 * @param connection java.sql.Connection
	 * @param transientVar java.util.Map
	 * @return java.lang.String
	 */
	public String createXML(Connection connection
			, java.util.Map transientVar) throws Exception {
		List list = this.composeDataSource(connection, transientVar);
		if (list != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<root>" + "\n");
			for (int i=0, isz=list.size(); i<isz; i++) {
				// Each element is cast to SampleBean, which holds for every list composeDataSource
				// returns.
				SampleBean b = (SampleBean) list.get(i);
				buffer.append(b.toXML());
				buffer.append("\n");
			}
			buffer.append("</root>" + "\n");
			return buffer.toString();
		}
		return null;
	}

	public Object processDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		return new JRBeanCollectionDataSource(
				this.composeDataSource(connection, transientVar));
	}

	/* sample bean */
	public class SampleBean {
		private String orderno = null;
		private String account = null;
		private String name = null;

		public SampleBean() {
		}

		public SampleBean(String orderno, String account, String name) {
			this.orderno = orderno;
			this.account = account;
			this.name = name;
		}

		public String getAccount() {
			return account;
		}

		public String getName() {
			return name;
		}

		public String getOrderno() {
			return orderno;
		}

		/**
		 * Missing keys leave the field null, and each present value must be a String or the cast
		 * fails.
		 */
		public void obtain(java.util.Map map) {
			if (map == null)
				return;
			this.orderno = (String) map.get("orderno");
			this.account = (String) map.get("account");
			this.name = (String) map.get("name");
		}

		/**
		 * Fields are inserted as they are, so a null field appears as the text null inside its
		 * element.
		 */
		public String toXML() {
			return ("<row>"
					+ "<orderno>"+orderno+"</orderno>"
					+ "<account>"+account+"</account>"
					+ "<name>"+name+"</name>"
					+ "</row>");
		}
	}
	
}
