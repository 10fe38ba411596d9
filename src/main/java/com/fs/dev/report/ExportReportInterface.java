package com.fs.dev.report;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What a web page calls on a report: it runs the report or makes its XML for the request.
 */
public interface ExportReportInterface {
	/**
	 * @return the URL of the report made for the request.
	 */
	public String generateReport(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * @return the XML made for the request.
	 */
	public String generateXML(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
