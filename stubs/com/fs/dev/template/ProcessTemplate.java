package com.fs.dev.template;

import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the maker's process template (com.fs.dev.template): a thread that holds its
 * connection settings, the main connection, the transient map, the error flag, the signed-in
 * user and the process date. Connections come from -url/-d/-u/-p, else from a database section
 * of global_config.xml (keys SECTION_DRIVER, SECTION_URL, SECTION_USER, SECTION_PASSWORD).
 * Nothing here registers a monitor, so fired messages go to the log.
 */
public class ProcessTemplate extends Thread {
	protected BeanUtility util = new BeanUtility();
	private Connection connection = null;
	private String url = null;
	private String user = null;
	private String password = null;
	private String driver = null;
	private String section = null;
	private boolean connectionPool = true;
	private int isolation = Connection.TRANSACTION_READ_COMMITTED;
	private boolean error = false;
	private Map transientVar = new HashMap();
	private AccessorBean accessor = null;
	private java.sql.Date date = new java.sql.Date(System.currentTimeMillis());

	public ProcessTemplate() {
	}

	public ProcessTemplate(String name) {
		super(name);
	}

	public ProcessTemplate(ThreadGroup group, String name) {
		super(group, name);
	}

	public String fetchVersion() {
		return ProcessTemplate.class + "=$Revision$" + "\n";
	}

	/**
	 * The connection that was set, else one opened from the url, else one from the main section,
	 * else null (a run with no database).
	 */
	public Connection getConnection() throws Exception {
		if (connection == null && (url != null || section != null)) {
			if (url == null) {
				connection = getNewConnection(getSection(), isConnectionPool());
			} else {
				if (driver != null)
					Class.forName(driver);
				connection = DriverManager.getConnection(url, user, password);
			}
			connection.setTransactionIsolation(getTransactionIsolation());
		}
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Opens the database of a section of the settings. The stand-in keeps no pool, so pool is
	 * not used.
	 */
	public Connection getNewConnection(String section, boolean pool) throws Exception {
		String dbUrl = GlobalVariable.getVariable(section + "_URL");
		if (dbUrl == null)
			throw new SQLException("database section " + section + " is not in the settings");
		String dbDriver = GlobalVariable.getVariable(section + "_DRIVER");
		if (dbDriver != null)
			Class.forName(dbDriver);
		return DriverManager.getConnection(dbUrl, GlobalVariable.getVariable(section + "_USER"),
				GlobalVariable.getVariable(section + "_PASSWORD"));
	}

	public int getTransactionIsolation() {
		return isolation;
	}

	public void setTransactionIsolation(int isolation) {
		this.isolation = isolation;
	}

	/**
	 * Takes the connection settings, the connection, the user and the date of another template.
	 */
	public void obtain(ProcessTemplate template) {
		url = template.url;
		user = template.user;
		password = template.password;
		driver = template.driver;
		section = template.section;
		connectionPool = template.connectionPool;
		isolation = template.isolation;
		connection = template.connection;
		accessor = template.accessor;
		date = template.date;
	}

	public void setConnectionPool(boolean pool) {
		this.connectionPool = pool;
	}

	public boolean isConnectionPool() {
		return connectionPool;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}

	/**
	 * The stand-in keeps no monitor to show the message on, so it goes to the log.
	 */
	public void setErrorMessage(String message) {
		getLogger().error(message);
	}

	public Map getTransient() {
		return transientVar;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSection() {
		return section;
	}

	protected void beforeRun(Map transientVar) throws Exception {
	}

	protected void afterRun(Map transientVar) throws Exception {
	}

	public void fired(String message) {
		getLogger().debug("fired : " + message);
	}

	public void firedStart(String message) {
		fired(message);
	}

	public void firedFinish(String message) {
		fired(message);
	}

	public AccessorBean getAccessor() {
		return accessor;
	}

	public void setAccessor(AccessorBean accessor) {
		this.accessor = accessor;
	}

	public java.sql.Date getDate() {
		return date;
	}

	public void setDate(java.sql.Date date) {
		this.date = date;
	}

	public Log getLogger() {
		return LogFactory.getLog(getClass());
	}
}
