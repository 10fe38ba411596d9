package com.fs.dev.report.aps;

import com.fs.bean.misc.Trace;
import com.fs.dev.report.JReport;
import com.fs.dev.report.ReportTemplate;

import dori.jasper.engine.data.JRMapCollectionDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * TSO003 sample class extended from JReport
 */
public class TSO003 extends JReport {
	private String account = null;
	private String orderno = null;

	/**
	 * Constructor of TSO003.
	 * 
	 */
	public TSO003() {
		super("TSO003");
	}
	
    /* (non-Javadoc)
     * @see com.fs.dev.report.ReportTemplate#assigned(com.fs.dev.report.ReportTemplate, java.util.Map)
     */
    public void assigned(ReportTemplate template, java.util.Map transientVar)
    	throws Exception {
        if (template == null)
            return;
        // Arguments are positional: the first is the account and the second the order number.
        // Missing positions leave the current values unchanged, and extra ones are ignored.
        String[] args = template.getArguments();
        if (args != null) {
            if (args.length > 0)
            	this.setAccount(args[0]);
            if (args.length > 1)
            	this.setOrderno(args[1]);
        }
    }

	/**
	 * @return String
	 */
	public String getAccount() {
		return this.account;
	}

	/**
	 * @return String
	 */
	public String getOrderno() {
		return this.orderno;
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
		Trace.debug(this, "parameters : " + transientVar);
		// After the first condition this switches to "and", so a second condition joins correctly.
		String filter = "where";
		// sql
		StringBuffer sql = new StringBuffer();
		List params = new LinkedList();
		sql.append(" select * from ttso001 ");
		// the values are bound as parameters of the like patterns
		if (getAccount() != null) {
			sql.append(filter + " account like ? ");
			// Prefix match: account "100" binds as "100%".
			params.add(getAccount() + "%");
			filter = "and";
		}
		if (getOrderno() != null) {
			sql.append(filter + " orderno like ? ");
			params.add(getOrderno() + "%");
			filter = "and";
		}
		sql.append(" order by orderno ");
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			// Binding order follows append order: account first, then order number.
			for (int i=0, isz=params.size(); i<isz; i++) {
				ps.setString(i + 1, (String) params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			List list = new LinkedList();
			while (rs.next()) {
				java.util.Map map = new HashMap();
				// The map keys are the field names the report layout reads.
				map.put("orderno", rs.getString("orderno"));
				map.put("account", rs.getString("account"));
				map.put("name", rs.getString("name"));
				list.add(map);
			}
			return new JRMapCollectionDataSource(list);
		}
	} 

	/**
	 * @param string
	 */
	public void setAccount(String string) {
		this.account = string;
	}

	/**
	 * @param string
	 */
	public void setOrderno(String string) {
		this.orderno = string;
	}
}
