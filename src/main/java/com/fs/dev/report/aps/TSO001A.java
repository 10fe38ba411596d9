/*
 * Sample report that reads an optional -mkt argument and lists rows of table tso, filtered to
 * market ids starting with that value and ordered by market id and share. Each row is copied into
 * a map of six columns, and the maps are handed to a map collection data source.
 */
package com.fs.dev.report.aps;

import com.fs.bean.misc.Trace;
import com.fs.dev.report.JReport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * TSO001A sample class extended from JReport
 */
public class TSO001A extends JReport {
	private String marketing = null;

	/**
	 * @return String
	 */
	public String getMarketing() {
		return marketing;
	}

	/**
	 * @param string
	 */
	public void setMarketing(String string) {
		marketing = string;
	}
	
	/**
	 * Constructor of TSO001A.
	 * 
	 */
	public TSO001A() {
		super("TSO001A");
	}

	/**
	 * TSO001A entry
	 * 
	 * @param args String[]
	 */
	public static void main(String[] args) {
		try {
			System.out.println("main run");
			if (args.length > 0) {
				TSO001A report = new TSO001A();
				report.setConnectionPool(false);
				report.readArguments(args);
				System.out.println("run report");
				report.runApplication();
			} else
				usage(TSO001A.class);
		} catch (Throwable ex) {
			ex.printStackTrace(System.err);
			if (ex instanceof SQLException)
				System.err.println("ERROR CODE : " 
					+ ((SQLException)ex).getErrorCode());
		}
	}

	/* (non-Javadoc)
	 * @see com.fs.dev.report.JReport#readArguments(java.lang.String[])
	 */
	public void readArguments(String[] args) throws Exception {
		// Runs the inherited parsing first, then scans for -mkt case-insensitively; the value is
		// the next argument, a later -mkt wins, and a trailing -mkt with no value is ignored.
		super.readArguments(args);
		if (args != null) {
			for (int i=0, isz=args.length; i<isz; i++) {
				String para = args[i];
				if (para.equalsIgnoreCase("-mkt") && args.length>(i+1)) {
					this.setMarketing(args[i+1]);
				}
			}
		}
	}

	/**
	 * Process create data source (JRDataSource)
	 * extended from JReport before export to pdf, etc..
	 * @param connection java.sql.Connection
	 * @param transientVar java.util.Map
	 * @return Object
	 * @throws Exception
	 */
	public Object processDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		Trace.debug(this, "transient vars : " + transientVar);
		// filter holds the word that joins the next condition and becomes and after the first one.
		String filter = "where";
		StringBuffer sql = new StringBuffer();
		List params = new LinkedList();
		sql.append(" select * from tso ");
		if (getMarketing() != null) {
			// the value is bound as a parameter of the like pattern
			sql.append(filter + " mktid like ? ");
			// With -mkt A1 the query reads select * from tso where mktid like ? order by
			// mktid,share and the bound value is A1%.
			params.add(getMarketing() + "%");
			filter = "and";
		}
		sql.append(" order by mktid,share ");
		// Closing the statement on exit also closes its result set, which is why every row is
		// copied into a map before returning.
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			for (int i=0, isz=params.size(); i<isz; i++) {
				ps.setString(i + 1, (String) params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			List list = new LinkedList();
			while (rs.next()) {
				BigDecimal unit = rs.getBigDecimal("unit");
				BigDecimal price = rs.getBigDecimal("price");
				Date date = rs.getDate("effdate");
				String sharename = rs.getString("sharename"); 
				java.util.Map map = new HashMap();
				map.put("mktid", rs.getString("mktid"));
				map.put("share", rs.getString("share"));
				map.put("unit", unit);
				map.put("price", price);
				map.put("effdate", date);
				map.put("sharename", sharename);
				list.add(map);
			}
			return new JRMapCollectionDataSource(list);
		}
	} 
}
