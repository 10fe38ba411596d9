/*
 * Covers IReport, the web entry points, the settings file, database sections, file clearing and
 * log dispatch. Settings are written per test to a temporary file and pointed to by the
 * "global_config" system property, which is cleared after each test. Requests, sessions and
 * servlet contexts are dynamic proxies that answer from maps, so the web entries can run without a
 * container. `Sections` subclasses TSO007 to record the connections handed to beforeGenerate.
 */
package com.fs.dev.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.bean.util.AccessorBean;
import com.fs.dev.report.aps.TSO002;
import com.fs.dev.report.aps.TSO007;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * IReport, the web entry, settings, database sections, clearing and logging.
 */
public class ReportingJobsTest {
	private static final String URL = "jdbc:h2:mem:reporting;DB_CLOSE_DELAY=-1";
	/**
	 * Compiled layouts such as TSO007.jasper; tests copy them under other names or point settings
	 * at this folder.
	 */
	private static final String LAYOUTS = new File("target/layouts").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void database() throws Exception {
		StandInDatabase.create(URL).createStatement().execute("insert into ttso001 values ('1','1001','ann'),('2','2002','ben');"
				+ "insert into tso values ('B1','SCB',200,3.25,date '2024-03-02','SCB Bank');"
				+ "insert into tcc (systemdate) values (date '2024-03-20')");
	}

	@After
	public void shippedSettings() {
		// Clears the settings file so that the next test runs with the default settings unless it
		// writes its own.
		System.clearProperty("global_config");
	}

	/** Makes the settings file of the run from elements such as "<PATH>x</PATH>". */
	private void settings(String... elements) throws Exception {
		File file = tmp.newFile();
		// The elements are joined inside one global_config root. For example, "<PATH>x</PATH>"
		// gives "<global_config><PATH>x</PATH></global_config>".
		Files.write(file.toPath(), ("<global_config>" + String.join("", elements) + "</global_config>").getBytes("UTF-8"));
		System.setProperty("global_config", file.getPath());
	}

	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		// Each call looks up the method name, plus ":" and the first argument when there are
		// arguments. For example, getParameter("user") reads "getParameter:user", and any key not
		// in the map answers null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(p, m, a) -> answers.get(m.getName() + (a == null ? "" : ":" + a[0]))));
	}

	/** A request as the hosting web application hands it in, signed in as dave of branch 07. */
	private HttpServletRequest request(String... parameters) {
		Map<String, Object> context = Map.of("getRealPath:", tmp.getRoot().getPath());
		Map<String, Object> session = Map.of("getServletContext", proxy(ServletContext.class, context),
				"getAttribute:fsAccessor", new AccessorBean() {
					public String getFsUser() {
						return "dave";
					}

					public String getFsBranch() {
						return "07";
					}
				});
		// getServerPort returns an int, so it must have an answer; a proxy returning null for a
		// primitive return type throws NullPointerException.
		Map<String, Object> answers = new HashMap<>(Map.of("getScheme", "http", "getServerName", "reports.example",
				"getServerPort", 8080, "getContextPath", "/app", "getSession", proxy(HttpSession.class, session)));
		for (int i = 0; i < parameters.length; i += 2)
			answers.put("getParameter:" + parameters[i], parameters[i + 1]);
		return proxy(HttpServletRequest.class, answers);
	}

	private static String[] args(String... args) {
		List<String> all = new ArrayList<>(Arrays.asList("-url", URL, "-u", "sa", "-p", "sa"));
		all.addAll(Arrays.asList(args));
		return all.toArray(new String[0]);
	}

	@Test
	public void ireportFillsTheLayoutWithItsOwnQueryInEachType() throws Exception {
		for (String type : new String[] {"pdf", "html", "xml", "xls", "txt", "csv"}) {
			IReport report = new IReport();
			report.readArguments(args("-realpath", tmp.getRoot().getPath(), "-uid", "tester", "-pid", "TSO009", "-t", type));
			// Called without a request or response, the run uses the arguments read above; the
			// returned URL and the file both end in "IReport.<type>".
			String url = report.generateReport(null, null);
			assertTrue(type, url.endsWith("/IReport." + type) && report.getOutputFile().endsWith("IReport." + type));
			assertTrue(type, ReportJobsTest.text(report.getOutputFile()).contains("SCB Bank"));
		}
	}

	@Test
	public void ireportCallMakesTheReportOfTheGivenRows() throws Exception {
		// Only PATH, REPORT_PATH, OUTPUT_PATH and COMPANY_NAME are set here. The company name
		// later appears in the report as "company Acme".
		settings("<PATH>" + tmp.getRoot() + "</PATH><REPORT_PATH>" + LAYOUTS + "</REPORT_PATH>",
				"<OUTPUT_PATH>out</OUTPUT_PATH><COMPANY_NAME>Acme</COMPANY_NAME>");
		Connection conn = StandInDatabase.create("jdbc:h2:mem:call");
		HashMap parameters = new HashMap(Map.of("user", "carol"));
		List rows = List.of(Map.of("orderno", "7", "account", "7007", "name", "gina"));
		IReport report = new IReport();
		report.runReport(conn, "tso007", parameters, "alice", rows);
		assertFalse(report.isError());
		assertTrue(parameters.get("Printdate") instanceof java.sql.Date);
		// The lowercase program "tso007" yields TSO007.pdf, in the OUTPUT_PATH folder under the
		// user alice given to runReport.
		assertTrue(report.getOutputFile().endsWith("out/alice/TSO007.pdf"));
		String text = ReportJobsTest.text(report.getOutputFile());
		assertTrue(text, text.contains("TSO007 user carol") && text.contains("User alice company Acme Printdate "
				+ new java.text.SimpleDateFormat("dd/MM/yyyy").format(parameters.get("Printdate"))) && text.contains("gina"));
	}

	@Test
	public void webEntryRunsTheReportOfTheRequestAndAnswersItsUrl() throws Exception {
		JReport report = new JReport("web", "com.fs.dev.report.aps.TSO003");
		report.readArguments(args("-t", "html"));
		String url = report.generateReport(request("user", "dave", "branch", "01", "filename", "TSO003", "param", "100|"));
		// Built from scheme, server, port and context path, then "out", the user, and the file
		// name taken from the request's filename parameter.
		assertEquals("http://reports.example:8080/app/out/dave/TSO003.html", url);
		String text = ReportJobsTest.text(report.getReportable().getOutputFile());
		assertTrue(text.contains("1001") && !text.contains("2002"));
	}

	@Test
	public void webEntryGivesTheXmlOfTheSignedInUsersRun() throws Exception {
		TSO002 report = new TSO002();
		report.readArguments(args());
		// The user and branch come from the session's accessor (dave, 07), not from any request
		// parameter, and no argument string is left set.
		String xml = report.generateXML(request("FileName", "TSO002"));
		assertTrue(xml, xml.contains("<name>ben</name>") && xml.contains("<account>1001</account>"));
		assertEquals("dave", report.getUserid());
		assertEquals("07", report.getUserBranch());
		assertNull(report.getArguments());
	}

	@Test
	public void settingsPlaceLayoutsReportsAndNames() throws Exception {
		File layouts = tmp.newFolder("layouts", "xml");
		Files.copy(new File(LAYOUTS, "TSO007.jasper").toPath(), new File(layouts, "TSO007.rep").toPath());
		settings("<PATH>" + tmp.getRoot() + "</PATH><URL_PATH>http://h/app</URL_PATH><REPORT_PATH>rep</REPORT_PATH>",
				"<OUTPUT_PATH>outp</OUTPUT_PATH><JREPORT_DIRECTORY>layouts</JREPORT_DIRECTORY><JREPORT_XML_PATH>xml</JREPORT_XML_PATH>",
				"<JREPORT_EXTENSION>.rep</JREPORT_EXTENSION><JREPORTNAME_WITH_TIMESTAMP>true</JREPORTNAME_WITH_TIMESTAMP>",
				"<SYSTEM_DATE_QUERY>select date '2001-02-03'</SYSTEM_DATE_QUERY><IMAGE_FILE>logo.gif</IMAGE_FILE>");
		TSO007 report = new TSO007();
		report.readArguments(args("-uid", "eve", "-t", "txt"));
		String url = report.generateReport(null, null);
		// The name gains the user and 14 digits. The URL uses URL_PATH plus REPORT_PATH, while the
		// file below uses PATH plus OUTPUT_PATH.
		assertTrue(url, url.matches("http://h/app/rep/eve/TSO007_eve_\\d{14}\\.txt"));
		String file = report.getOutputFile();
		assertTrue(file, file.startsWith(tmp.getRoot() + "/outp/eve/TSO007_eve_"));
		assertTrue(ReportJobsTest.text(file).contains("printdate 2001-02-03"));
		assertEquals("logo.gif", report.createParameters(null, new HashMap()).get("image"));
	}

	@Test
	public void uppercasePathSettingFindsTheLayoutFolderOfTheProgram() throws Exception {
		// With JREPORT_PATH_UPPERCASE, the program "tso007" finds its layout under a folder named
		// TSO007, while the file itself keeps the lowercase name.
		File layouts = tmp.newFolder("TSO007", "xml");
		Files.copy(new File(LAYOUTS, "TSO007.jasper").toPath(), new File(layouts, "tso007.jasper").toPath());
		settings("<PATH>" + tmp.getRoot() + "</PATH><JREPORT_PATH_UPPERCASE>true</JREPORT_PATH_UPPERCASE>");
		TSO007 report = new TSO007();
		report.readArguments(new String[] {"-pid", "tso007", "-t", "txt"});
		report.runApplication();
		assertTrue(ReportJobsTest.text(report.getOutputFile()).contains("wilai"));
	}

	@Test
	public void clearingDeletesOldReportFilesDirectlyInTheReportPath() throws Exception {
		File dir = tmp.newFolder("out");
		// old[3] is a subfolder; the file inside it tests whether clearing looks below the report
		// path.
		File[] old = {new File(dir, "a.pdf"), new File(dir, "b.docx"), new File(dir, "c.keep"), tmp.newFolder("out", "u")};
		File inUser = new File(old[3], "d.pdf");
		File young = new File(dir, "e.csv");
		for (File f : new File[] {old[0], old[1], old[2], inUser, young})
			Files.write(f.toPath(), new byte[1]);
		for (File f : new File[] {old[0], old[1], old[2], inUser})
			f.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
		settings("<JREPORT_CLEARING_DAYS>4</JREPORT_CLEARING_DAYS><JREPORT_XML_PATH>" + LAYOUTS + "</JREPORT_XML_PATH>");
		for (String days : new String[] {"-t", "-day"}) {
			new TSO007().runApplication(new String[] {"-realpath", tmp.getRoot().getPath(), "-clr", days, "2"}, new HashMap());
			// Clearing runs on a thread named FileClearing, so the test joins it before checking
			// which files remain.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if ("FileClearing".equals(t.getName()))
					t.join();
			// After the "-t 2" run, a.pdf and b.docx still exist. After the "-day 2" run, both are
			// gone, because their 3-day age exceeds the 2 days given.
			assertEquals(days, "-day".equals(days), !old[0].exists() && !old[1].exists());
		}
		// A file with another extension, a file in a subfolder, and a fresh file all survive both
		// runs.
		assertTrue(old[2].exists() && inUser.exists() && young.exists());
	}

	/** Records the connections that a run hands to its report. */
	public static class Sections extends TSO007 {
		Connection[] seen;
		int[] isolation = new int[3];

		/**
		 * Isolation levels are read before the run ends, since the test later checks that these
		 * connections are closed; -1 marks a missing connection.
		 */
		protected void beforeGenerate(Connection main, Connection center, Connection global, Map transientVar) throws Exception {
			seen = new Connection[] {main, center, global};
			for (int i = 0; i < 3; i++)
				isolation[i] = (seen[i] == null ? -1 : seen[i].getTransactionIsolation());
		}
	}

	@Test
	public void sectionsOpenIsolatedConnectionsThatCloseAfterTheRun() throws Exception {
		String url = "_URL>" + URL + "</";
		// MAIN names its level, CENTER gives a number, GLOBAL gives text that is not a level, and
		// ISOLATION is the fallback level for the default connection.
		settings("<JREPORT_XML_PATH>" + LAYOUTS + "</JREPORT_XML_PATH><MAIN" + url + "MAIN_URL><MAIN_USER>sa</MAIN_USER><MAIN_PASSWORD>sa</MAIN_PASSWORD>",
				"<MAIN_ISOLATION>SERIALIZABLE</MAIN_ISOLATION><CENTER" + url + "CENTER_URL><CENTER_USER>sa</CENTER_USER>",
				"<CENTER_PASSWORD>sa</CENTER_PASSWORD><CENTER_ISOLATION>1</CENTER_ISOLATION>",
				"<GLOBAL" + url + "GLOBAL_URL><GLOBAL_USER>sa</GLOBAL_USER><GLOBAL_PASSWORD>sa</GLOBAL_PASSWORD>",
				"<GLOBAL_ISOLATION>bogus</GLOBAL_ISOLATION><ISOLATION>4</ISOLATION>");
		Sections report = new Sections();
		report.runApplication(new String[] {"-realpath", tmp.getRoot().getPath(), "-ms", "MAIN", "-cs", "CENTER", "-gs", "GLOBAL"}, new HashMap());
		// With JDBC values READ_UNCOMMITTED 1, READ_COMMITTED 2 and SERIALIZABLE 8, the bogus
		// GLOBAL value ends up as READ_COMMITTED.
		assertArrayEquals(new int[] {Connection.TRANSACTION_SERIALIZABLE, Connection.TRANSACTION_READ_UNCOMMITTED,
				Connection.TRANSACTION_READ_COMMITTED}, report.isolation);
		for (Connection c : report.seen)
			assertTrue(c.isClosed());

		report = new Sections();
		// The default connection from "-url" takes the ISOLATION value 4, which is
		// TRANSACTION_REPEATABLE_READ.
		report.runApplication(args("-realpath", tmp.getRoot().getPath()), new HashMap());
		assertEquals(Connection.TRANSACTION_REPEATABLE_READ, report.isolation[0]);

		report = new Sections();
		// "-defcon false" leaves the main connection null even though "-url" is given.
		report.runApplication(args("-realpath", tmp.getRoot().getPath(), "-defcon", "false"), new HashMap());
		assertNull(report.seen[0]);

		try {
			new Sections().runApplication(new String[] {"-realpath", tmp.getRoot().getPath(), "-ms", "NOSUCH"}, new HashMap());
			fail();
		} catch (Exception ex) {
			assertEquals("database section NOSUCH is not in the settings", ex.getMessage());
		}
	}

	@Test
	public void logWritesAtItsLevelAndDispatchesAllButDebug() {
		List<String> logged = new ArrayList<>();
		List<String> fired = new ArrayList<>();
		Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] {Log.class},
				(p, m, a) -> logged.add(m.getName() + " " + a[0]));
		ReportingTemplate template = new ReportingTemplate() {
			public Log getLogger() {
				return log;
			}

			public void fired(String msg) {
				fired.add(msg);
			}
		};
		// ERROR, the text "WARNING", DEBUG and no level map to the logger's error, warn, debug and
		// info. fired receives every message except the debug one.
		template.log(ReportingTemplate.ERROR, "e");
		template.log("WARNING", "w");
		template.log(ReportingTemplate.DEBUG, "d");
		template.log("i");
		assertEquals(List.of("error e", "warn w", "debug d", "info i"), logged);
		assertEquals(List.of("e", "w", "i"), fired);
	}
}
