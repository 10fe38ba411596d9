/*
 * Sample report that overrides processExport only to compute the report name, print path and URL
 * for an xls output, set the output file and return the URL, without building a data source.
 */
package com.fs.dev.report.aps;

import com.fs.bean.misc.Trace;
import com.fs.dev.report.JReport;

import java.sql.Connection;

/**
 * TSO004 sample class extended from JReport.
 * 
 */
public class TSO004 extends JReport {
	/**
	 * Constructor of TSO004.
	 * 
	 */
	public TSO004() {
		super("TSO004");
	}
	
	public String processExport(Connection connection
			, java.util.Map transientVar) throws Exception {
		String reportName = this.composeReportName(
				getProgramid(), getUserid(), getUserBranch());
		String printPath = this.composePrintPath(
					getRealPath(), getReportPath()
					, reportName, getUserid(), getUserBranch());
		String reportUrl = this.composeReportURL(getUrlPath()
					, getReportPath(), reportName, getUserid(), getUserBranch()) + "." + "xls";
		// for xls
		String excelFile = printPath + "." + "xls";
		// Both the output file and the URL get the .xls suffix, so a print path p becomes the file
		// p.xls.
		setOutputFile(excelFile);
		Trace.debug(this
			, "reportName=" + reportName
			+ ", printPath=" + printPath
			+ ", reportUrl=" + reportUrl);
		Trace.debug(this, "outputFile=" + excelFile);
		return reportUrl;
	}
}
