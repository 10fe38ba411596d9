/*
 * Extends the process template with two extra named database sections, center and global, each
 * with a connection opened on first request and a transaction isolation that the global
 * configuration can override per section. parseTransactionIsolation turns a configured name or
 * number into a JDBC isolation level, and it is used for the inherited, center and global
 * connections alike. log sends a message to the logger by level and, except at debug, also passes
 * it to fired. obtain copies sections, effective isolations and open connections from another
 * template, and retain merges caller values into a property map.
 */
package com.fs.dev.report;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.template.Parameter;
import com.fs.dev.template.ProcessTemplate;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Provide method to support reporting.
 */
public class ReportingTemplate extends ProcessTemplate {
	// level
	public static String ERROR = "error";
	public static String WARNING = "warning";
	public static String DEBUG = "debug";
	
	/**
	 * When false, getConnection returns null instead of the inherited connection.
	 */
	private boolean defaultConnection = true;
	/**
	 * While a section name is null, the matching connection getter opens nothing and returns only
	 * a connection that was set directly.
	 */
	private String centerSection = null;
	private String globalSection = null;
	private Connection centerConnection = null;
	private Connection globalConnection = null;
	/**
	 * Fallback isolation levels, used only when the section has no usable ISOLATION entry in the
	 * global configuration.
	 */
	private int centerIsolation = Connection.TRANSACTION_READ_COMMITTED;
	private int globalIsolation = Connection.TRANSACTION_READ_COMMITTED;
	private java.util.Map extendProperties = null;
	/**
	 * Constructor of ReportingTemplate.
	 * 
	 */
	public ReportingTemplate() {
	}

	/**
	 * Constructor of ReportingTemplate.
	 * 
	 * @param name
	 */
	public ReportingTemplate(String name) {
		super(name);
	}

	/**
	 * Constructor of ReportingTemplate.
	 * 
	 * @param group
	 * @param name
	 */
	public ReportingTemplate(ThreadGroup group, String name) {
		super(group, name);
	}

	/**
	 * Parse transaction's isolation level from global configuration.
	 * 
	 * @param section Section 
	 * @param defaultIsolation
	 */
	public static int parseTransactionIsolation(String section
			, int defaultIsolation) {
		// Builds the lookup key: a null or empty section gives ISOLATION, and a section DBSECTION
		// gives DBSECTION_ISOLATION.
		if (section == null)
			section = "";
		if (!section.equals(""))
			section += "_";
		String isolation = (String) GlobalVariable
			.getVariable(section + "ISOLATION");
		if (isolation != null && isolation.trim().length() > 0) {
			int isolate = 0;
			// Names are compared case-insensitively against the untrimmed value, and a single
			// character can only be a number, so READ_COMMITTED or read_committed gives
			// Connection.TRANSACTION_READ_COMMITTED.
			if (isolation.length() > 1) {
				if ("READ_UNCOMMITTED".equalsIgnoreCase(isolation))
					isolate = Connection.TRANSACTION_READ_UNCOMMITTED;
				else if ("READ_COMMITTED".equalsIgnoreCase(isolation))
					isolate = Connection.TRANSACTION_READ_COMMITTED;
				else if ("REPEATABLE_READ".equalsIgnoreCase(isolation))
					isolate = Connection.TRANSACTION_REPEATABLE_READ;
				else if ("SERIALIZABLE".equalsIgnoreCase(isolation))
					isolate = Connection.TRANSACTION_SERIALIZABLE;
			}
			// Not a known name, so the value is tried as a number such as 8; text that is not an
			// integer leaves isolate at zero.
			if (isolate <= 0) {
				try {
					isolate = Integer.parseInt(isolation);
				} catch (Exception ex) {
				}
			}
			// Zero or negative results fall through, so an entry of abc or 0 returns
			// defaultIsolation.
			if (isolate > 0) {
				return isolate;
			}
		}
		return defaultIsolation;
	}

	/**
	 * Assigned transient variable to default parameters.
	 * @param transientVar java.util.Map
	 * @param privateConnection java.sql.Connection
	 * @param centerConnection java.sql.Connection
	 * @param globalConnection java.sql.Connection
	 */
	protected void assignTo(java.util.Map transientVar
			, java.sql.Connection privateConnection
			, java.sql.Connection centerConnection
			, java.sql.Connection globalConnection) {
		// All three keys are cleared first so a connection from an earlier call never lingers; a
		// null argument leaves its key absent.
		if (transientVar == null)
			return;
		transientVar.remove("privateconnection");
		transientVar.remove("centerconnection");
		transientVar.remove("globalconnection");
		if (privateConnection != null)
			transientVar.put("privateconnection", privateConnection);
		if (centerConnection != null)
			transientVar.put("centerconnection", centerConnection);
		if (globalConnection != null)
			transientVar.put("globalconnection", globalConnection);
	}	

	public String fetchVersion() {
        // Appends this class's line, the class name followed by a revision marker, after the lines
        // the superclass returns.
        return (super.fetchVersion()
    		+ (ReportingTemplate.class + "=$Revision$" + "\n"));
	}

	/**
	 * @return java.sql.Connection
	 * @throws Exception
	 */
	public Connection getCenterConnection() throws Exception {
		// Opened on first request only when a center section is named, then reused; isolation
		// comes from that section's configuration or falls back to the center isolation field.
		if (this.centerConnection == null && getCenterSection() != null) {
			this.centerConnection = getNewConnection(getCenterSection()
				, isConnectionPool());
			this.centerConnection.setTransactionIsolation(
					getCenterTransactionIsolation());
		}
		return this.centerConnection;
	}

	/**
	 * @return String
	 */
	public String getCenterSection() {
		return this.centerSection;
	}

	/**
	 * @return int
	 */
	public int getCenterTransactionIsolation() {
		return parseTransactionIsolation(getCenterSection(), centerIsolation);
	}

	/* (non-Javadoc)
	 * @see com.fs.dev.template.ProcessTemplate#getConnection()
	 */
	public Connection getConnection() throws Exception {
		// Templates that turn off the default connection get null here and work through the center
		// or global connection.
		if (!isDefaultConnection())
			return null;
		return super.getConnection();
	}

	/**
	 * @return java.util.Map
	 */
	public java.util.Map getExtendProperties() {
		// Created on first use so callers can put values into the returned map directly.
		if (this.extendProperties == null)
			this.extendProperties = new HashMap();
		return this.extendProperties;
	}

	/**
	 * @return java.sql.Connection
	 * @throws Exception
	 */
	public Connection getGlobalConnection() throws Exception {
		// Same open-once rule as the center connection, driven by the global section and the
		// global isolation field.
		if (this.globalConnection == null 
			&& (getGlobalSection() != null)) {
			this.globalConnection = getNewConnection(getGlobalSection()
				, isConnectionPool());
			this.globalConnection.setTransactionIsolation(
					getGlobalTransactionIsolation());
		}	
		return this.globalConnection;
	}

	/**
	 * @return String
	 */
	public String getGlobalSection() {
		return this.globalSection;
	}

	/**
	 * @return int
	 */
	public int getGlobalTransactionIsolation() {
		return parseTransactionIsolation(getGlobalSection(), globalIsolation);
	}

	/* (non-Javadoc)
	 * @see com.fs.dev.template.ProcessTemplate#getTransactionIsolation()
	 */
	public int getTransactionIsolation() {
		// Lets the configuration entry for the inherited section override the isolation the
		// superclass reports.
		return parseTransactionIsolation(getSection()
			, super.getTransactionIsolation());
	}

	/**
	 * @return boolean
	 */
	public boolean isDefaultConnection() {
		return this.defaultConnection;
	}

	public void log(boolean logging, String msg) {
		// An empty type matches no level, so the message is logged at info and passed to fired.
		log(logging, "", msg);
	}

	public void log(boolean logging, String type, String msg) {
		// The type is matched case-insensitively; error, warning and any unmatched or null type
		// call fired even when logging is false, while debug never does.
		if (ReportingTemplate.ERROR.equalsIgnoreCase(type)) {
			if (logging)
				getLogger().error(msg);
			fired(msg);
		} else if (ReportingTemplate.WARNING.equalsIgnoreCase(type)) {
			if (logging)
				getLogger().warn(msg);
			fired(msg);
		} else if (ReportingTemplate.DEBUG.equalsIgnoreCase(type)) {
			if (logging)
				getLogger().debug(msg);
		} else {
			if (logging)
				getLogger().info(msg);
			fired(msg);
		}
	}

	public void log(String msg) {
		log("", msg);
	}

	public void log(String type, String msg) {
		// Always writes to the logger; the boolean overloads allow firing without logging.
		log(true, type, msg);
	}
	
	/* for override */
	public void obtain(Parameter parameter) {
	}

	/**
	 * Obtain reporting template
	 * @param template com.fs.dev.template.ProcessTemplate
	 */
	public void obtain(ProcessTemplate template) {
		// Ignoring null and itself keeps a template from copying onto itself.
		if (template == null)
			return;
		if (template == this)
			return;
		super.obtain(template);
		// Only a reporting template carries sections and connections, so other templates stop
		// after the inherited copy.
		if (!(template instanceof ReportingTemplate))
			return;
		ReportingTemplate temp = (ReportingTemplate) template;
		setCenterSection(temp.getCenterSection());
		// Copies the effective isolation, so a level set in the other template's configuration
		// becomes this template's fallback.
		setCenterTransactionIsolation(temp.getCenterTransactionIsolation());
		setGlobalSection(temp.getGlobalSection());
		setGlobalTransactionIsolation(temp.getGlobalTransactionIsolation());
		// Copies the references, so both templates then use the same open connection objects; one
		// not yet opened in the other template stays null here and is opened separately on demand.
		this.centerConnection = temp.centerConnection;
		this.globalConnection = temp.globalConnection;
	}

	/**
	 * Retain java.util.Map in reporting template
	 * @param args java.util.Map
	 */
	public void retain(java.util.Map args) {
		if (args == null)
			return;
		if (this.extendProperties == null)
			this.extendProperties = new HashMap();
		// Later values overwrite earlier ones with the same key, and keys not in args are kept.
		this.extendProperties.putAll(args);
	}
	
	/**
	 * @param connection
	 */
	public void setCenterConnection(Connection connection) {
		// A connection set here is returned by getCenterConnection as it is, without the center
		// isolation being applied.
		this.centerConnection = connection;
	}

	/**
	 * @param section
	 */
	public void setCenterSection(String section) {
		this.centerSection = section;
	}

	/**
	 * @param isolation
	 */
	public void setCenterTransactionIsolation(int isolation) {
		this.centerIsolation = isolation;
	}

	/**
	 * @param defaultly
	 */
	public void setDefaultConnection(boolean defaultly) {
		this.defaultConnection = defaultly;
	}

	/**
	 * @param connection
	 */
	public void setGlobalConnection(Connection connection) {
		this.globalConnection = connection;
	}

	/**
	 * @param section
	 */
	public void setGlobalSection(String section) {
		this.globalSection = section;
	}

	/**
	 * @param isolation
	 */
	public void setGlobalTransactionIsolation(int isolation) {
		this.globalIsolation = isolation;
	}

}
