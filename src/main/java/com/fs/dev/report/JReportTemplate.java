/*
 * Runs report generation for a target template called the reportable, which is this instance
 * unless replaced, while this object holds the request state, arguments and database connections.
 * Both generateReport and generateXML store the program id, user and arguments, open the
 * connections and let the target build its parameter map. generateReport then exports through
 * processDataSource and processExport, and generateXML returns the result of createXML.
 * beforeGenerate runs first and afterGenerate always runs afterwards, even on failure; connections
 * are then closed when isolated and cleared. saveAs writes generated XML to a file.
 */
package com.fs.dev.report;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;

import java.io.FileWriter;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JReportTemplate extends ReportTemplate {
	/**
	 * Target of every overload that takes no template; starts as this, and setReportable can
	 * replace it with another instance or with null, in which case the generate methods log and
	 * return null.
	 */
	private JReportTemplate reportable;
	
	public JReportTemplate() {
		super();
		reportable = this;
	}

	public JReportTemplate(String name) {
		super(name);
		reportable = this;
	}

	public JReportTemplate(ThreadGroup group, String name) {
		super(group, name);
		reportable = this;
	}

	protected void afterGenerate(
			Connection privateConnection,
			Connection centerConnection,
			Connection globalConnection,
			Map transientVar) throws Exception {
		
	}

	protected void afterRun(
			Map transientVar) throws Exception {
		// Returns for null or self so that forwarding to this instance cannot recurse forever;
		// otherwise the replacement target's hook runs.
		if (getReportable() == null) return;
		if (getReportable() == this) return;
		getReportable().afterRun(transientVar);
	}

	protected void beforeGenerate(
			Connection privateConnection,
			Connection centerConnection,
			Connection globalConnection,
			Map transientVar) throws Exception {
		
	}

	protected void beforeRun(
			Map transientVar) throws Exception {
		// Same guard as afterRun: only a distinct replacement target receives the call.
		if (getReportable() == null) return;
		if (getReportable() == this) return;
		getReportable().beforeRun(transientVar);
	}

	protected String processExportTransaction(
			JReportTemplate template,
			Connection privateConnection,
			Connection centerConnection,
			Connection globalConnection,
			Map transientVar) throws Exception {
		// The data source is stored only when non-null, so a "datasource" entry already passed in
		// by the caller survives a null result.
		Object ds = template.processDataSource(privateConnection, centerConnection, globalConnection, transientVar);
		if (ds != null) transientVar.put("datasource", ds);
		return template.processExport(privateConnection, centerConnection, globalConnection, transientVar);
	}

	public void execute(
			Map transientVar) throws Exception {
		// A null request selects the overload that uses the stored program id and user with the
		// reportable as target.
		generateReport(null,
				getArguments(),
				getProgramid(),
				getUserid(),
				transientVar);
	}

	public String fetchVersion() {
		// Appends this class's revision line after the parent's version text.
		return super.fetchVersion() + JReportTemplate.class + "=$Revision$\n";
	}

	public String generate() throws Exception {
		// Runs the full XML pipeline with an empty variable map and no request.
		return generateXML(new HashMap());
	}
	
	public String generateReport(HttpServletRequest request) throws Exception {
		return generateReport(request, null);
	}

	public String generateReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With a request, the "param" value is split on the pipe character, so "A|B" becomes the
		// arguments A and B; a missing filename or user falls back to the stored program id or
		// user id.
		if (request != null) {
			obtain(request);
			String user = request.getParameter("user");
			String filename = request.getParameter("filename");
			String param = request.getParameter("param");
			Trace.debug(this, "user=" + user + ",file=" + filename + ",param = " + param);
			String[] args = BeanUtility.split(param, "\\|");
			return generateReport(request, response, args,
					filename==null?getProgramid():filename,
					user==null?getUserid():user);
		}
		// Without a request, the stored arguments, program id and user are reused.
		return generateReport(request, response, getArguments(), getProgramid(), getUserid());
	}

	/**
	 * These overloads pass getReportable() as the target, so a replacement template does the work
	 * while this object keeps the request and connection state.
	 */
	public String generateReport(HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user) throws Exception {
		return generateReport(getReportable(), request, response, args, progid, user, null);
	}

	public String generateReport(HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateReport(getReportable(), request, response, args, progid, user, mapVars);
	}

	public String generateReport(HttpServletRequest request, String[] args, String progid, String user) throws Exception {
		return generateReport(getReportable(), request, args, progid, user);
	}

	public String generateReport(HttpServletRequest request, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateReport(getReportable(), request, args, progid, user, mapVars);
	}
	
	public String generateReport(JReportTemplate template, HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user, Map mapVars) throws Exception {
		long st1 = System.currentTimeMillis();
		
		Trace.info(this, this + " start report @" + st1 + " - " + new Date());
		Trace.info(this, "reportable = " + template + " " + (template==null?"":template.getClass().getName()));
		
		// Returns before any state is changed, so a null target leaves this object untouched apart
		// from the log lines.
		if (template == null) return null;
		obtain(request);
		setArguments(args);
		setProgramid(progid);
		setUserid(user);
		// State is set on this object, not on the target, which copies it later through
		// obtain(this).
		processClearing(mapVars);
		
		Connection privateConnection = null;
		Connection centerConnection = null;
		Connection globalConnection = null;

		// XML-driven reports run without database connections
		if (!isXmlProcess()) {
			privateConnection = getConnection();
			centerConnection = getCenterConnection();
			globalConnection = getGlobalConnection();
		}
		
		// Caller variables are added after the request, so a "request" key in mapVars replaces the
		// servlet request.
		Map varArgs = new HashMap();
		if (request != null) varArgs.put("request", request);
		if (mapVars != null) varArgs.putAll(mapVars);
		Map transientVar = null;
		try {
			setConnection(privateConnection);
			setCenterConnection(centerConnection);
			setGlobalConnection(globalConnection);
			
			// Order matters: the map is filled first, then the target copies this object's state,
			// sees the variables and runs beforeGenerate before it builds its parameters.
			assignTo(varArgs, privateConnection, centerConnection, globalConnection);
			template.obtain(this);
			template.assigned(this, varArgs);
			template.beforeGenerate(privateConnection,
					centerConnection,
					globalConnection,
					varArgs);
			
			transientVar = template.createParameters(privateConnection, centerConnection, globalConnection, varArgs);
			
			// The request and caller variables are put back after createParameters, so they
			// override any entry the target created under the same keys.
			assignTo(transientVar, privateConnection, centerConnection, globalConnection);
			if (request != null) transientVar.put("request", request);
			if (mapVars != null) transientVar.putAll(mapVars);
			
			return processExportTransaction(template, privateConnection, centerConnection, globalConnection, transientVar);
		}  catch (Exception ex) {
			// The error flag and message go on the target; the message falls back to the exception
			// class name when getMessage is null, and the exception is rethrown.
			template.setError(true);
			template.setErrorMessage(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				// transientVar is still null here if the failure happened before createParameters
				// returned.
				template.afterGenerate(privateConnection, centerConnection, globalConnection, transientVar);
			} finally {
				// Connections are closed only when isolated; close failures are ignored so the
				// remaining closes and the clearing below still run.
				if (privateConnection != null && isIsolated()) try {privateConnection.close();} catch (Throwable t) {};	
				if (centerConnection != null && isIsolated()) try {centerConnection.close();} catch (Throwable t) {};	
				if (globalConnection != null && isIsolated()) try {globalConnection.close();} catch (Throwable t) {};	
				// Clearing the fields keeps a later run from picking up connections from this one.
				setConnection(null);
				setCenterConnection(null);
				setGlobalConnection(null);
			}
			
			long st2 = System.currentTimeMillis();
			// Logs start and end times with the elapsed milliseconds, whether the run succeeded or
			// failed.
			Trace.info(this, this + " end report @" + st1 + " - " + st2 + " usage " + (st2-st1) + " msecs. " + new Date());
		}
	}

	public String generateReport(JReportTemplate template, HttpServletRequest request, String[] args, String progid, String user) throws Exception {
		return generateReport(template, request, args, progid, user, null);
	}

	public String generateReport(JReportTemplate template, HttpServletRequest request, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateReport(template, request, null, args, progid, user, mapVars);
	}

	public String generateXML(HttpServletRequest request) throws Exception {
		return generateXML(request, null);
	}
	
	public String generateXML(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (request != null) {
			obtain(request);
			String user = request.getParameter("user");
			String filename = request.getParameter("filename");
			String param = request.getParameter("param");
			Trace.debug(this, "user=" + user + ",file=" + filename + ",param = " + param);
			String[] args = BeanUtility.split(param, "\\|");
			return generateXML(request, response, args,
					filename==null?getProgramid():filename,
					user==null?getUserid():user);
		}
		return generateXML(request, response, getArguments(), getProgramid(), getUserid());
	}

	public String generateXML(HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user) throws Exception {
		return generateXML(getReportable(), request, response, args, progid, user, null);
	}

	public String generateXML(HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateXML(getReportable(), request, response, args, progid, user, mapVars);
	}

	public String generateXML(HttpServletRequest request, String[] args, String progid, String user) throws Exception {
		return generateXML(getReportable(), request, args, progid, user);
	}

	public String generateXML(HttpServletRequest request, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateXML(getReportable(), request, args, progid, user, mapVars);
	}

	/**
	 * Uses the stored arguments, program id and user with no request; the map serves as caller
	 * variables.
	 */
	public String generateXML(Map transientVar) throws Exception {
		return generateXML(null, getArguments(), getProgramid(), getUserid(), transientVar);
	}
	
	public String generateXML(Map transientVar, HttpServletRequest request) throws Exception {
		return generateXML(request, getArguments(), getProgramid(), getUserid(), transientVar);
	}
	
	/**
	 * Same pipeline as generateReport except that connections are always fetched, even for
	 * XML-driven reports, and the result comes from createXML.
	 */
	public String generateXML(JReportTemplate template, HttpServletRequest request, HttpServletResponse response, String[] args, String progid, String user, Map mapVars) throws Exception {
		long st1 = System.currentTimeMillis();
		
		Trace.info(this, this + " start report @" + st1 + " - " + new Date());
		Trace.info(this, "reportable = " + template + " " + (template==null?"":template.getClass().getName()));
		
		if (template == null) return null;
		obtain(request);
		setArguments(args);
		setProgramid(progid);
		setUserid(user);
		processClearing(mapVars);
		
		Connection privateConnection = getConnection();
		Connection centerConnection = getCenterConnection();
		Connection globalConnection = getGlobalConnection();
		
		Map varArgs = new HashMap();
		if (request != null) varArgs.put("request", request);
		if (mapVars != null) varArgs.putAll(mapVars);
		Map transientVar = null;
		try {
			setConnection(privateConnection);
			setCenterConnection(centerConnection);
			setGlobalConnection(globalConnection);
			
			assignTo(varArgs, privateConnection, centerConnection, globalConnection);
			template.obtain(this);
			template.assigned(this, varArgs);
			template.beforeGenerate(privateConnection,
					centerConnection,
					globalConnection,
					varArgs);
			
			transientVar = template.createParameters(privateConnection, centerConnection, globalConnection, varArgs);
			
			assignTo(transientVar, privateConnection, centerConnection, globalConnection);
			if (request != null) transientVar.put("request", request);
			if (mapVars != null) transientVar.putAll(mapVars);
			
			// The XML text is returned directly; no data source step runs on this path.
			return template.createXML(privateConnection, centerConnection, globalConnection, transientVar);
		}  catch (Exception ex) {
			template.setError(true);
			template.setErrorMessage(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				template.afterGenerate(privateConnection, centerConnection, globalConnection, transientVar);
			} finally {
				if (privateConnection != null && isIsolated()) try {privateConnection.close();} catch (Throwable t) {};	
				if (centerConnection != null && isIsolated()) try {centerConnection.close();} catch (Throwable t) {};	
				if (globalConnection != null && isIsolated()) try {globalConnection.close();} catch (Throwable t) {};	
				setConnection(null);
				setCenterConnection(null);
				setGlobalConnection(null);
			}
			
			long st2 = System.currentTimeMillis();
			Trace.info(this, this + " end report @" + st1 + " - " + st2 + " usage " + (st2-st1) + " msecs. " + new Date());
		}
	}

	public String generateXML(JReportTemplate template, HttpServletRequest request, String[] args, String progid, String user) throws Exception {
		return generateXML(template, request, args, progid, user, null);
	}

	public String generateXML(JReportTemplate template, HttpServletRequest request, String[] args, String progid, String user, Map mapVars) throws Exception {
		return generateXML(template, request, null, args, progid, user, mapVars);
	}

	public JReportTemplate getReportable() {
		return reportable;
	}

	/**
	 * A configured XML file, or XML contents that are not blank, makes this an XML process;
	 * contents of only whitespace count as none.
	 */
	public boolean isXmlProcess() {
		if (getXmlFile() != null) return true;
		if (getXmlContents() == null) return false;
		if (getXmlContents().trim().length() > 0) return true;
		return false;
	}

	public Object processData(
			Connection connection,
			Map transientVar) throws Exception {
		return null;
	}

	/**
	 * Only the private connection reaches the two-argument form, which ends in processData; that
	 * returns null here, so no data source is stored unless a subclass overrides one of these.
	 */
	public Object processDataSource(
			Connection privateConnection,
			Connection centerConnection,
			Connection globalConnection,
			Map transientVar) throws Exception {
		return processDataSource(privateConnection, transientVar);
	}

	public Object processDataSource(
			Connection connection,
			Map transientVar) throws Exception {
		return processData(connection, transientVar);
	}

	/**
	 * A null or blank filename does nothing; otherwise the whole XML pipeline runs before writing.
	 */
	public void saveAs(String filename) throws Exception {
		if (filename == null) return;
		if (filename.trim().length() > 0) {
			saveAs(filename, generate());
		}
	}

	public void saveAs(String filename, String contents) throws Exception {
		if (filename == null) return;
		if (filename.trim().length() > 0) {
			System.out.println("save as : " + filename);
			// The writer uses the encoding named by getEncoding, and the declaration below names
			// the same encoding, so the header matches the bytes; an unknown name throws from
			// Charset.forName before any file is written.
			FileWriter writer = new FileWriter(filename, java.nio.charset.Charset.forName(getEncoding()));
			try {
				writer.write("<?xml version=\"1.0\" encoding=\"" + getEncoding() + "\"?>\n");
				writer.write(contents);
			} finally {
				// Closing in finally flushes the content and releases the file even when a write
				// fails.
				writer.close();
			}
		}
	}

	public void setReportable(JReportTemplate reportable) {
		this.reportable = reportable;
	}

	public void setReportable(String reporter) throws Exception {
		if (reporter == null) return;
		// The class is loaded by name and built with its no-arg constructor; loading or
		// construction errors propagate to the caller.
		Class clazz = Class.forName(reporter);
		Object object = clazz.newInstance();
		// An object that is not a JReportTemplate is ignored, leaving the current reportable
		// unchanged.
		if (object instanceof JReportTemplate) {
			setReportable((JReportTemplate)object);
		}
	}
}
