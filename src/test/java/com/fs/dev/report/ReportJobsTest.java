/*
 * Runs the report programs the way their main methods do, against an in-memory H2 database seeded
 * once per class, and checks the files they leave behind. Each test builds an argument list with
 * `run` (which adds a temporary real path and user tester), and then reads the output back as
 * plain text through `text`. The database tests add the `DB` arguments through `with`; the tests
 * without them cover programs that fill their reports from their own rows or from an XML file. The
 * shared database is created once and never reset, so tests only read it.
 */
package com.fs.dev.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.dev.report.aps.TSO001;
import com.fs.dev.report.aps.TSO001A;
import com.fs.dev.report.aps.TSO002;
import com.fs.dev.report.aps.TSO007;
import com.fs.dev.report.aps.TSO008;
import com.fs.dev.report.aps.TSO009;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report runner's jobs, run as the programs' main methods run them.
 */
public class ReportJobsTest {
	/**
	 * Command-line arguments for the shared database, with the URL at index 1. DB_CLOSE_DELAY=-1
	 * keeps the in-memory H2 database alive after its connections close, so every run in the class
	 * sees the same rows.
	 */
	static final String[] DB = {"-url", "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1", "-u", "sa", "-p", "sa"};
	private static Connection db;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void database() throws Exception {
		db = StandInDatabase.create(DB[1]);
		// The Thai name lets the encoding test round-trip non-ASCII text. Markets A1 and A2 share
		// the prefix A, which the market filter test relies on. The tcc system date 2024-03-20 is
		// what "-date systemdate" must print.
		db.createStatement().execute("insert into ttso001 values ('1','1001','สมชาย'),('2','2002','bruno'),('3','1003','carla');"
				+ "insert into tso values ('A1','PTT',100,12.5,date '2024-03-01','PTT Public'),"
				+ "('B1','SCB',200,3.25,date '2024-03-02','SCB Bank'),('A2','AOT',10,60,date '2024-03-03','Airports');"
				+ "insert into tcc (systemdate) values (date '2024-03-20')");
	}

	/** Reads the arguments and runs the report as its main does, as user tester under a new real path. */
	private JReport run(JReport report, String... args) throws Exception {
		// The caller's arguments come after the real path and user, so an output path ends in
		// "tester/<program>.<type>". The pool is switched off before readArguments, and the run
		// happens only after the arguments are read.
		List<String> all = new ArrayList<>(Arrays.asList("-realpath", tmp.getRoot().getPath(), "-uid", "tester"));
		all.addAll(Arrays.asList(args));
		report.setConnectionPool(false);
		report.readArguments(all.toArray(new String[0]));
		report.runApplication();
		return report;
	}

	private String runToText(JReport report, String... args) throws Exception {
		return text(run(report, args).getReportable().getOutputFile());
	}

	/**
	 * Appends extra arguments to a copy of the first array, for example DB plus "-t", "html";
	 * `first` is left unchanged.
	 */
	private static String[] with(String[] first, String... more) {
		List<String> all = new ArrayList<>(Arrays.asList(first));
		all.addAll(Arrays.asList(more));
		return all.toArray(new String[0]);
	}

	/** The text of a report file of any export type. */
	static String text(String file) throws Exception {
		// Picks the reader by file extension. For PDF only page 1 is read, so a check would miss
		// text on later pages.
		if (file.endsWith(".pdf"))
			return new PdfTextExtractor(new PdfReader(file)).getTextFromPage(1);
		if (file.endsWith(".xls"))
			return new ExcelExtractor(new HSSFWorkbook(new FileInputStream(file))).getText();
		// DOCX and XLSX are zip files, so only the raw XML of the document body or the first sheet
		// is returned, markup included.
		if (file.endsWith(".docx") || file.endsWith(".xlsx")) {
			try (ZipFile zip = new ZipFile(file)) {
				String entry = file.endsWith(".docx") ? "word/document.xml" : "xl/worksheets/sheet1.xml";
				return new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// HTML, TXT, CSV and XML are read as UTF-8 bytes. A file in another encoding would not
		// decode correctly here.
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void xmlOfTso001IsReadBackByTso002FromFileAndFromContents() throws Exception {
		File rows = new File(tmp.getRoot(), "rows.xml");
		// No `DB` arguments: TSO001 writes XML from rows it holds itself; the Dmitri row with
		// order 4 is checked below.
		run(new TSO001(), "-x", "-o", rows.getPath());
		String written = text(rows.getPath());
		assertTrue(written, written.contains("<row><orderno>4</orderno><account>spo</account><name>Dmitri</name></row>"));
		TSO002 fromFile = (TSO002) run(new TSO002(), "-x", "-f", rows.getPath());
		// The written file may carry text before the root element, so only the part from "<root>"
		// onward is passed inline.
		TSO002 fromContents = (TSO002) run(new TSO002(), "-x", "-xml", written.substring(written.indexOf("<root>")));
		for (String xml : new String[] {fromFile.generate(), fromContents.generate()}) {
			// Splitting on "<row>" gives one more piece than there are rows; "a<row>b<row>c" gives
			// 3 pieces, which is 2 rows.
			assertEquals(4, xml.split("<row>").length - 1);
			assertTrue(xml, xml.contains("<name>Dmitri</name>") && xml.contains("<account>spo</account>"));
		}
	}

	@Test
	public void thaiTextSavedInItsEncodingComesBack() throws Exception {
		File rows = new File(tmp.getRoot(), "thai.xml");
		run(new TSO002(), with(DB, "-x", "-o", rows.getPath()));
		// The saved bytes decode to the Thai name only as TIS-620, so the file is written in that
		// encoding, not UTF-8.
		assertTrue(new String(Files.readAllBytes(rows.toPath()), "TIS-620").contains("สมชาย"));
		assertTrue(((TSO002) run(new TSO002(), "-x", "-f", rows.getPath())).generate().contains("<name>สมชาย</name>"));
	}

	@Test
	public void versionTellsOneEntryPerLineAndEveryTemplatesRevision() {
		// "FS-20" may appear only at the first character of a line, so each line holds at most one
		// entry, and that entry starts the line.
		for (String line : new Version().fetchDefinition().split("\n"))
			assertFalse(line, line.substring(1).contains("FS-20"));
		String version = new TSO001().fetchVersion();
		// A Class prints as "class " plus its full name, so each key looks like "class
		// com.fs.dev.report.JReport=$Revision".
		for (Class<?> cls : new Class<?>[] {ReportingTemplate.class, ReportTemplate.class, JReportTemplate.class, JReport.class})
			assertTrue(version, version.contains(cls + "=$Revision"));
	}

	@Test
	public void oldEngineRowsExportToPdfHtmlAndXml() throws Exception {
		for (String type : new String[] {"pdf", "html", "xml"})
			assertTrue(type, runToText(new TSO001(), "-t", type).contains("Dmitri"));
	}

	@Test
	public void oldEngineRowsAreNotSupportedForTxtDocxAndXls() throws Exception {
		for (String type : new String[] {"txt", "docx", "xls"}) {
			// fail throws an AssertionError, which the catch of Exception does not swallow, so a
			// type that does not throw still fails the test.
			try {
				run(new TSO001(), "-t", type);
				fail(type);
			} catch (Exception ex) {
				assertEquals("Not supported", ex.getMessage());
			}
		}
	}

	@Test
	public void netSfRowsExportToEveryType() throws Exception {
		for (String type : new String[] {"xls", "xlsx", "txt", "docx", "pdf"}) {
			TSO007 report = new TSO007();
			String text = runToText(report, "-t", type);
			assertTrue(type + ": " + text, text.contains("somsak") && text.contains("wilai"));
			// The file name comes from the program, and the folder comes from the "-uid" user that
			// `run` adds.
			assertTrue(report.getOutputFile().endsWith("tester" + File.separator + "TSO007." + type));
		}
	}

	@Test
	public void tso008PrintsItsGenerateLinesAroundTheReport() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to see the report's own prints. It is restored in finally so
		// that a failed run does not leave it redirected.
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(runToText(new TSO008(), "-t", "pdf").contains("wilai"));
		} finally {
			System.setOut(out);
		}
		// (?s) lets "." cross line breaks, so the two messages may be on separate lines but must
		// appear in this order.
		assertTrue(printed.toString().matches("(?s).*before generate \\.\\.\\..*after generate \\.\\.\\., error=false.*"));
	}

	@Test
	public void tso001aFiltersMarketsByPrefix() throws Exception {
		String all = runToText(new TSO001A(), with(DB, "-t", "html"));
		// "-mkt A" keeps rows A1 (PTT Public) and A2 (Airports) and drops B1 (SCB Bank).
		String a = runToText(new TSO001A(), with(DB, "-t", "html", "-mkt", "A"));
		assertTrue(all.contains("SCB Bank") && all.contains("Airports"));
		assertTrue(a.contains("PTT Public") && a.contains("Airports") && !a.contains("SCB Bank"));
	}

	@Test
	public void tso002ReadsTheDatabaseOrAnXmlFileWithoutOne() throws Exception {
		assertTrue(runToText(new TSO002(), with(DB, "-t", "html")).contains("carla"));
		File rows = tmp.newFile("rows.xml");
		Files.write(rows.toPath(), "<root><row><orderno>9</orderno><account>9009</account><name>zoe</name></row></root>".getBytes());
		// With "-f" and no database arguments, only the file's row (zoe) appears; none of the
		// database rows such as carla do.
		String text = runToText(new TSO002(), "-t", "html", "-f", rows.getPath());
		assertTrue(text.contains("zoe") && !text.contains("carla"));
	}

	@Test
	public void jreportRunsTso003WithItsArguments() throws Exception {
		// JReport loads the class named by "-cls" and passes it "-args". With "100|", accounts
		// 1001 and 1003 are printed and 2002 is not.
		String text = runToText(new JReport(), with(DB, "-cls", "com.fs.dev.report.aps.TSO003", "-pid", "TSO003", "-args", "100|", "-t", "html"));
		assertTrue(text.contains("1001") && text.contains("1003") && !text.contains("2002"));
	}

	@Test
	public void jreportRunsTso005OnAResultSet() throws Exception {
		String text = runToText(new JReport(), with(DB, "-cls", "com.fs.dev.report.aps.TSO005", "-pid", "TSO005", "-t", "html"));
		assertTrue(text.contains("bruno") && text.contains("2002"));
	}

	@Test
	public void jreportRunsTso004ComposingItsXlsFile() throws Exception {
		JReport report = run(new JReport(), "-cls", "com.fs.dev.report.aps.TSO004", "-pid", "TSO004");
		String file = report.getReportable().getOutputFile();
		assertTrue(file, file.endsWith(File.separator + "tester" + File.separator + "TSO004.xls"));
		// The output path is set to tester/TSO004.xls, yet no file exists there after the run.
		assertFalse(new File(file).exists());
	}

	@Test
	public void jreportWithoutClassFillsOneEmptyRecord() throws Exception {
		// With no "-cls", the layout still fills from a single record and prints the program id
		// and user.
		assertTrue(runToText(new JReport(), "-pid", "TSO007", "-t", "html").contains("TSO007 user tester"));
	}

	@Test
	public void tso009WritesItsOwnTextLayoutAndCsv() throws Exception {
		String text = runToText(new TSO009(), with(DB, "-t", "txt"));
		assertTrue(text, text.startsWith("-----") && text.contains("Sample Report"));
		// The amount column is quantity times price: 100 × 12.5 = 1250.00. The price is printed
		// with two decimals.
		assertTrue(text, text.matches("(?s).*A1 +PTT +100 +12\\.50 +1250\\.00 PTT Public.*"));
		// In CSV the same B1 row prints quantity 200 with two decimals and price 3.25 with four,
		// as 3.2500.
		assertTrue(runToText(new TSO009(), with(DB, "-t", "csv")).contains("B1,SCB,200.00,3.2500,SCB Bank"));
	}

	@Test
	public void tso009XmlFromTheDatabaseFillsItsReportWithoutOne() throws Exception {
		File rows = new File(tmp.getRoot(), "tso.xml");
		run(new JReport(), with(DB, "-cls", "com.fs.dev.report.aps.TSO009", "-pid", "TSO009", "-x", "-o", rows.getPath()));
		// One row for each of the three tso rows seeded in the database.
		assertEquals(3, text(rows.getPath()).split("<row>").length - 1);
		String text = runToText(new TSO009(), "-t", "html", "-f", rows.getPath());
		assertTrue(text.contains("SCB Bank") && text.contains("3.2500"));
	}

	@Test
	public void reportDateComesFromTheArgumentNowOrTheSystemDate() throws Exception {
		String today = new Date(System.currentTimeMillis()).toString();
		// Each pair is the "-date" argument and the date the report must print. "now" gives today
		// in java.sql.Date's yyyy-mm-dd form, and "systemdate" gives the tcc date.
		String[][] cases = {{"2024-03-15", "2024-03-15"}, {"now", today}, {"systemdate", "2024-03-20"}};
		for (String[] c : cases)
			assertTrue(c[0], runToText(new TSO007(), with(DB, "-t", "txt", "-date", c[0])).contains("printdate " + c[1]));
		String[] cls = {"-cls", "com.fs.dev.report.aps.TSO003", "-pid", "TSO003", "-t", "html", "-date", "2024-03-15"};
		assertTrue(runToText(new JReport(), with(DB, cls)).contains("printdate 2024-03-15"));
	}

	@Test
	public void unknownProgramNamesTheLayoutItCouldNotFind() throws Exception {
		try {
			run(new TSO007(), "-pid", "NOPE");
			fail();
		} catch (Exception ex) {
			// The message names the missing layout by program id plus ".jasper".
			assertTrue(ex.getMessage(), ex.getMessage().contains("NOPE.jasper"));
		}
	}
}
