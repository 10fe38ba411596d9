/*
 * Sample report that queries ttso001 ordered by orderno and passes the open result set straight to
 * a result-set data source.
 */
package com.fs.dev.report.aps;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.dev.report.JReport;

import dori.jasper.engine.JRResultSetDataSource;

import java.sql.Connection;
import java.sql.ResultSet;

public class TSO005 extends JReport {
	public TSO005() {
		super("TSO005");
	}

	public Object processDataSource(Connection connection
			, java.util.Map transientVar) throws Exception {
		Trace.debug(this, "parameters : " + transientVar);
		// knsql
		KnSQL knsql = new KnSQL(this);
		knsql.append(" select * from ttso001 ");
		knsql.append(" order by orderno ");
		// The result set stays open because the data source reads rows from it after this method
		// returns.
		ResultSet rs = knsql.executeQuery(connection);
		return new JRResultSetDataSource(rs);
	} 
}
