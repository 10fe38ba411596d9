/*
 * Sample report whose rows are maps, taken from an XML file, else from non-blank XML text, else
 * from a query on ttso001 ordered by orderno. The same rows feed processDataSource as a map
 * collection data source and createXML as XML text, and createParameters adds one fixed report
 * parameter.
 */
package com.fs.dev.report.aps;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.XMLUtility;
import com.fs.dev.report.JReport;
import com.fs.dom.DOMExtractor;

import dori.jasper.engine.data.JRMapCollectionDataSource;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TSO002 extends JReport {
	public TSO002() {
		super("TSO002");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			System.out.println("main run");
			if (args.length > 0) {
				TSO002 report = new TSO002();
				report.setConnectionPool(false);
				report.readArguments(args);
				System.out.println("run report");
				report.runApplication();
			} else
				usage(TSO002.class);
		} catch (Throwable ex) {
			ex.printStackTrace(System.err);
			if (ex instanceof SQLException)
				System.err.println("ERROR CODE : "
					+ ((SQLException)ex).getErrorCode());
		}
	}

	public List composeDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		Trace.debug(this, "parameters : " + transientVar);
		// An XML file wins outright; its parsed list is returned without reading the XML text or
		// the database.
		if (getXmlFile() != null) {
            System.out.println("reading : " + getXmlFile());
            DOMExtractor dom = new DOMExtractor(1);
            return dom.loadXML(new FileInputStream(getXmlFile()));
        }
        if (getXmlContents() != null
        		&& getXmlContents().trim().length() > 0) {
            DOMExtractor dom = new DOMExtractor(1);
            return dom.loadXML(getXmlContents());
        }
		List result = new Vector();
		KnSQL knsql = new KnSQL(this);
		knsql.append(" select * from ttso001 ");
		knsql.append(" order by orderno ");
		// The result set is closed when the block ends, after each row's three columns have been
		// copied into a map.
		try (ResultSet rs = knsql.executeQuery(connection)) {
			while (rs.next()) {
				java.util.Map map = new HashMap();
				map.put("orderno", rs.getString("orderno"));
				map.put("account", rs.getString("account"));
				map.put("name", rs.getString("name"));
				result.add(map);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.fs.dev.report.JReport#createParameters(java.sql.Connection, java.util.Map)
	 */
	public Map createParameters(Connection connection, Map transientVar)
		throws Exception {
		// Adds color with the value red to the inherited parameters, replacing any value already
		// under that key.
		Map result = super.createParameters(connection, transientVar);
		result.put("color", "red");
		return result;
	}

	public String createXML(Connection connection
			, java.util.Map transientVar) throws Exception {
		List list = composeDataSource(connection, transientVar);
		// The rows are handed to XMLUtility with the names root and row; a null list gives null.
		if (list != null)
			return XMLUtility.parseXML("root", "row", list, 1);
		return null;
	} 

	public Object processDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		return new JRMapCollectionDataSource(
				this.composeDataSource(connection, transientVar));
	}
}
