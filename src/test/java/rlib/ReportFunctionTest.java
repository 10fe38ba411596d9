/*
 * Calls the static lookups of rlib.ReportFunction against an H2 database built from the shipped
 * schema and seeded once with one or a few rows per table. The constructor loads company data and
 * settings into static fields that the other lookups read. Those fields are shared across tests,
 * so a test that depends on them either sets them or calls the constructor first. Most lookups
 * take an index that picks which column or form to return, and each has its own answer for a
 * missing key: "No Define", "", " " or two spaces.
 */
package rlib;

import static java.sql.Date.valueOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.dev.report.StandInDatabase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lookups of rlib.ReportFunction on the stand-in database made from the shipped schema.
 */
public class ReportFunctionTest {
	private static Connection conn;

	@BeforeClass
	public static void database() throws Exception {
		conn = StandInDatabase.create("jdbc:h2:mem:rlib");
		// Seed rows are chosen to hit each fallback. For example, ttr has a customer rate, a
		// default for a nation and person code, another default, and a row that starts in 2025.
		conn.createStatement().execute(String.join(";",
				"insert into tcc (systemdate, compename, compaddr1, compzipcode, telno1, mktpriceflag) values (date '2024-03-15', 'Acme Securities', 'c1', '10500', 'ct1', 'Y')",
				"insert into tcc3 values ('REPORT','MINACCOUNT','0001',date '2024-01-01'),('REPORT','MINACCOUNT','0002',date '2024-06-01'),('REPORT','MAXACCOUNT','9999',null)",
				"insert into tcc2 values ('REFERENCE','COMPTITLE','1',date '2024-01-01')",
				"insert into jcc2 values ('REFERENCE','MKTTITLE','1',null)",
				"insert into tlc values ('4','000110','Head Office','สำนักงานใหญ่')",
				"insert into tct (custcode,custtype,titlecode,etitle,ename,esurname,ttitle,tname,tsurname,frontcusttype,mktid,nationcode,personcode,"
						+ "firstaddr1,firstzipcode,firsttelno1,secondaddr1,secondzipcode,thirdaddr1,bankacctype,bankaccno,bankcode,bankbranchcode) values"
						+ " ('C1','1','001','Mr.','Somchai','Jaidee','นาย','สมชาย','ใจดี','F1','M01','TH','01','f1','10110','02-1','s1','20000','h1','SA','123','002','0001'),"
						+ " ('C2','2','002','Ms.','Ann','Lee','นางสาว','แอน','ลี','F2','M02','TH','01','g1',null,null,null,null,null,null,null,null,null),"
						+ " ('C3','1','001','Mr.','Bob','Day','นาย','บ็อบ','เดย์','F1','M01','US','02','k1',null,null,null,null,null,null,null,null,null)",
				"insert into tctd values ('C1','D1','2','R1'),('C2','D1','0','R1'),('C1','D3','3',null)",
				"insert into trout values ('R1','Email','อีเมล')",
				"insert into tst values ('PTT','S1','U')",
				"insert into tmst values ('S1','1','PTT Public','ปตท')",
				"insert into tust values ('U1','1','T01')",
				"insert into thd values (date '2024-03-18')",
				"insert into txmkt values ('1','SET','Stock Exchange','ตลาดหลักทรัพย์','SE')",
				"insert into tpy values ('CA','1','Cash DN'),('CA','0','Cash')",
				"insert into tus values ('U1','Somsak Rakdee','สมศักดิ์ รักดี'),('U4','Mr. Smith','นาย สมิธ'),('U5','Single','เดี่ยว')",
				"insert into tvr values (date '2024-01-01', 7.5),(date '2023-01-01', 10)",
				"insert into tnat values ('TH','Thai','ไทย')",
				"insert into tpt values ('01','Person','บุคคล')",
				"insert into toc values ('125','Engineer','วิศวกร')",
				"insert into tcty values ('BKK','Bangkok','กรุงเทพ')",
				"insert into tpp values ('P1','Invest','ลงทุน')",
				"insert into tzc values ('10110','Khlong Toei','คลองเตย')",
				"insert into tcu values ('C','R','P','Reference')",
				"insert into tbk values ('002','0001','B2','Bangkok Bank','ธนาคารกรุงเทพ','BBL','Silom','สีลม','SLM','111-1')",
				"insert into ttm values ('T1','Team One','ทีมหนึ่ง')",
				"insert into tty values ('B','S','Buy settle')",
				"insert into tsts values ('BANK','Banking','ธนาคาร')",
				"insert into tsdm values ('S01','Sub one','ย่อย','S1')",
				"insert into tqc values ('01','Crossed','ขีดคร่อม')",
				"insert into tnvtf values ('PTT','PTT Public Company Limited')",
				"insert into tsp values ('PTT',date '2024-03-14',30,29.75,30.25),('PTT',date '2024-03-15',31,0,31.5)",
				"insert into ttr values ('W','C1',null,null,date '2024-01-01',1),('W','00000000','TH','01',date '2024-01-01',3),"
						+ "('W','00000000','999','02',date '2024-01-01',10),('W','00000000','TH','01',date '2025-01-01',4)",
				"insert into tir values ('C','0','00000000',date '2024-01-01',date '2024-12-31',5.25),('C','1','C1',date '2024-01-01',date '2024-12-31',0.5)",
				"insert into tir3 values ('D','F','00000000',date '2024-01-01',date '2024-12-31',3),('D','F','C1',date '2024-01-01',date '2024-12-31',0.25)",
				"insert into tmct values ('R',1,'+','1,2','X','X','X','X','X'),('R',1,'-','X','US','X','X','X','X'),('R',2,'+','X','X','X','12X','X','X')",
				"insert into tml values ('1','M',date '2024-01-01',50,35,30,60,40,25),('1','M',date '2023-01-01',1,1,1,1,1,1)",
				"insert into tcmr values ('M','C1',date '2024-01-01',date '2024-12-31',5,2,1)",
				"insert into tpsv values ('000SET','0','00000000',date '2024-01-01',date '2024-12-31',50),('AOT','M','C1',date '2024-01-01',date '2024-12-31',70)"));
	}

	@Test
	public void constructorLoadsTheCompanyAndTheSettings() {
		// The constructor fills static fields that the assertions below read directly from the
		// class.
		new ReportFunction(conn);
		assertEquals(valueOf("2024-03-15"), ReportFunction.KN_DATE);
		assertEquals(Arrays.asList("Acme Securities", "c1", "Y"), Arrays.asList(ReportFunction.KN_COMPANY_NAME, ReportFunction.compaddr1, ReportFunction.mktpriceflag));
		// Of the two MINACCOUNT rows, 0001 (dated 2024-01-01) is loaded and 0002 (dated
		// 2024-06-01) is not. KN_MINMKTID stays null because it has no row.
		assertEquals(Arrays.asList("0001", "9999", null), Arrays.asList(ReportFunction.KN_MINACCOUNT, ReportFunction.KN_MAXACCOUNT, ReportFunction.KN_MINMKTID));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(ReportFunction.G_COMPTITLE, ReportFunction.G_MKTTITLE));
		assertTrue(ReportFunction.kb_tabexist(conn, "jcc2"));
		assertFalse(ReportFunction.kb_tabexist(conn, "nosuch"));
	}

	@Test
	public void descriptionsFollowTheirFlagsAndDefaults() {
		// Both title flags are set to "0" directly, since the fields are static and keep whatever
		// an earlier test left.
		ReportFunction.G_COMPTITLE = "0";
		ReportFunction.G_MKTTITLE = "0";
		assertEquals(Arrays.asList("Head Office", "สำนักงานใหญ่", "No Define"), Arrays.asList(ReportFunction.ks_branchdesc(conn, "10", 0),
				ReportFunction.ks_branchdesc(conn, "10", 1), ReportFunction.ks_branchdesc(conn, "99", 0)));
		// With the flag at 0, C1 (custtype 1) is named without a title while C2 (custtype 2) keeps
		// "Ms.". An unknown customer gives an empty string.
		assertEquals(Arrays.asList("Somchai Jaidee", "สมชาย ใจดี", "Ms. Ann Lee", "นางสาว แอน ลี", ""), Arrays.asList(ReportFunction.ks_custdesc(conn, "C1", 0),
				ReportFunction.ks_custdesc(conn, "C1", 1), ReportFunction.ks_custdesc(conn, "C2", 0), ReportFunction.ks_custdesc(conn, "C2", 3),
				ReportFunction.ks_custdesc(conn, "NONE", 0)));
		// A missing share or an empty market code gives two spaces, not "No Define".
		assertEquals(Arrays.asList("1", "  ", "T01", "SET", "  "), Arrays.asList(ReportFunction.ks_xchgmkt(conn, "PTT", 0), ReportFunction.ks_xchgmkt(conn, "NONE", 0),
				ReportFunction.ks_traderid(conn, "U1", "1", 0), ReportFunction.ks_xchgsymbol(conn, "1", 0), ReportFunction.ks_xchgsymbol(conn, "", 0)));
		assertEquals(Arrays.asList("ตลาดหลักทรัพย์", "SE", "No Define"), Arrays.asList(ReportFunction.ks_xchgdesc(conn, "1", 1),
				ReportFunction.ks_xchgdesc(conn, "1", 2), ReportFunction.ks_xchgdesc(conn, "1", 5)));
		// "DN" picks the tpy row with flag 1, "RC" the row with flag 0, and an unknown pay type
		// gives a single space.
		assertEquals(Arrays.asList("Cash DN", "Cash", " "), Arrays.asList(ReportFunction.ks_paytypedesc(conn, "CA", "DN", 0),
				ReportFunction.ks_paytypedesc(conn, "CA", "RC", 0), ReportFunction.ks_paytypedesc(conn, "XX", "RC", 0)));
		// Index 2 gives the first word with a trailing space and index 4 the last word. A one-word
		// name such as U5's gives "" for index 4.
		assertEquals(Arrays.asList("Somsak Rakdee", "สมศักดิ์ รักดี", "Somsak ", "Rakdee", ""), Arrays.asList(ReportFunction.ks_userdesc(conn, "U1", 0),
				ReportFunction.ks_userdesc(conn, "U1", 1), ReportFunction.ks_userdesc(conn, "U1", 2), ReportFunction.ks_userdesc(conn, "U1", 4),
				ReportFunction.ks_userdesc(conn, "NONE", 0)));
		assertEquals("", ReportFunction.ks_userdesc(conn, "U5", 4));
		ReportFunction.G_MKTTITLE = "1";
		// With the flag set to "1", "Mr. Smith" gives "Smith" for index 2, so the leading word is
		// dropped there.
		assertEquals(Arrays.asList("Smith", "สมิธ"), Arrays.asList(ReportFunction.ks_userdesc(conn, "U4", 2), ReportFunction.ks_userdesc(conn, "U4", 3)));
		assertEquals(Arrays.asList("Email", "อีเมล", " "), Arrays.asList(ReportFunction.ks_msgroute(conn, "C1", "D1", 0),
				ReportFunction.ks_msgroute(conn, "C1", "D1", 1), ReportFunction.ks_msgroute(conn, "C9", "D1", 0)));
		assertEquals(Arrays.asList("Thai", "บุคคล", "Engineer", "กรุงเทพ", "Invest", "Khlong Toei", "Khlong Toei", "Head Office", ""),
				Arrays.asList(ReportFunction.ks_nationdesc(conn, "TH", 0), ReportFunction.ks_persondesc(conn, "01", 1), ReportFunction.ks_occpdesc(conn, "125", 0),
						ReportFunction.ks_citydesc(conn, "BKK", 1), ReportFunction.ks_purposedesc(conn, "P1", 0), ReportFunction.ks_zipdesc(conn, "10110", 0),
						ReportFunction.ks_zipdesc(conn, "10110", 2), ReportFunction.ks_locdesc(conn, "4", "000110", 0), ReportFunction.ks_nationdesc(conn, "XX", 0)));
		// The transaction type "BS" matches the tty row keyed 'B','S'; "ZZ" gives "No Define".
		assertEquals(Arrays.asList("F1", "M01", "02-1", "Reference", "BBL", "สีลม", "ทีมหนึ่ง", "Buy settle", "No Define", "Banking", "S1", "Sub one"),
				Arrays.asList(ReportFunction.ks_frontcusttype(conn, "C1", 0), ReportFunction.ks_mktid(conn, "C1", 0), ReportFunction.ks_custtel(conn, "C1", 0),
						ReportFunction.ks_refdesc(conn, "C", "R", "P", 0), ReportFunction.ks_bankdesc(conn, "002", "0001", 2),
						ReportFunction.ks_bankbranchdesc(conn, "002", "0001", 1), ReportFunction.ks_teamdesc(conn, "T1", 1), ReportFunction.ks_transtypedesc(conn, "BS", 0),
						ReportFunction.ks_transtypedesc(conn, "ZZ", 0), ReportFunction.ks_sectordesc(conn, "BANK", 0), ReportFunction.ks_sdmdesc(conn, "S01", 2),
						ReportFunction.ks_sdmdesc(conn, "S01", 0)));
		// An unknown cheque condition gives "Account not found in Text". A share with no tnvtf row
		// returns its own symbol, as with AOT.
		assertEquals(Arrays.asList("ปตท", "PTT Public", "Crossed", "Account not found in Text", "PTT Public Company Limited", "AOT"),
				Arrays.asList(ReportFunction.ks_sharedesc(conn, "PTT", 1), ReportFunction.ks_sharedesc(conn, "PTT", 2), ReportFunction.ks_chqcond(conn, "01", 0),
						ReportFunction.ks_chqcond(conn, "ZZ", 0), ReportFunction.ks_longsharename(conn, "PTT"), ReportFunction.ks_longsharename(conn, "AOT")));
	}

	@Test
	public void addressSetFollowsTheDocumentsChoiceAndBankVectors() {
		new ReportFunction(conn);
		// The tctd flag picks the address. C1/D1 has flag 2 and gives the second address; C2/D1
		// has flag 0 and gives the company address from tcc. Missing parts are "".
		assertEquals(Arrays.asList("s1", "", "", "20000", "", "", "", ""), ReportFunction.ks_custaddr(conn, "C1", "D1", 0));
		assertEquals(Arrays.asList("c1", "", "", "10500", "ct1", "", "", ""), ReportFunction.ks_custaddr(conn, "C2", "D1", 0));
		assertEquals("h1", ReportFunction.ks_custaddr(conn, "C1", "D3", 0).get(0));
		// D9 has no tctd row, so the first address is used.
		assertEquals(Arrays.asList("f1", "", "", "10110", "02-1", "", "", ""), ReportFunction.ks_custaddr(conn, "C1", "D9", 0));
		assertEquals(Arrays.asList("002", "0001", "Bangkok Bank", "ธนาคารกรุงเทพ", "Silom", "สีลม", "BBL", "SLM", "111-1"), ReportFunction.ks_bankcheqdesc(conn, "B2", 0));
		// An unknown bank key still gives nine entries, each "".
		assertEquals(Collections.nCopies(9, ""), ReportFunction.ks_bankcheqdesc(conn, "B9", 0));
		assertEquals(Arrays.asList("SA", "123", "002", "0001"), ReportFunction.ks_cust_bankacc(conn, "C1"));
	}

	@Test
	public void weekendsAndListedDatesAreHolidaysThatBankDatesSkip() {
		// Dates 16 and 17 fall on a weekend and 18 is listed in thd; Tuesday 19 and Wednesday 6
		// are working days.
		assertEquals(Arrays.asList(true, true, true, false, false), Arrays.asList(ReportFunction.kb_is_holiday(conn, valueOf("2024-03-16")),
				ReportFunction.kb_is_holiday(conn, valueOf("2024-03-17")), ReportFunction.kb_is_holiday(conn, valueOf("2024-03-18")),
				ReportFunction.kb_is_holiday(conn, valueOf("2024-03-19")), ReportFunction.kb_is_holiday(conn, valueOf("2024-03-06"))));
		// Stepping 1 from Friday 15 skips the 16th, 17th and 18th and lands on the 19th; stepping
		// -1 from the 19th lands back on the 15th.
		assertEquals(valueOf("2024-03-19"), ReportFunction.kd_bankdate(conn, valueOf("2024-03-15"), 1));
		assertEquals(valueOf("2024-03-15"), ReportFunction.kd_bankdate(conn, valueOf("2024-03-19"), -1));
		// With step 0, a holiday such as Sunday 17 moves back to the previous working day, the
		// 15th, while a working day stays as it is.
		assertEquals(valueOf("2024-03-15"), ReportFunction.kd_bankdate(conn, valueOf("2024-03-17"), 0));
		assertEquals(valueOf("2024-03-19"), ReportFunction.kd_bankdate(conn, valueOf("2024-03-19"), 0));
	}

	@Test
	public void datesAreWordedAndMonthEndsFound() {
		java.sql.Date date = valueOf("2024-03-05");
		// The index crosses language and era: 0 is English with year 2024, 1 is Thai with 2024 +
		// 543 = 2567, 2 is English with 2567, and 3 is Thai with 2024. A null date gives "".
		assertEquals(Arrays.asList("5 March 2024", "5 มีนาคม 2567", "5 March 2567", "5 มีนาคม 2024", ""), Arrays.asList(ReportFunction.ks_datedesc(date, 0),
				ReportFunction.ks_datedesc(date, 1), ReportFunction.ks_datedesc(date, 2), ReportFunction.ks_datedesc(date, 3), ReportFunction.ks_datedesc(null, 0)));
		// Mode 0 gives the end of the previous month (2009 has a 28-day February) unless the date
		// is already a month end. Mode 1 gives the end of the same month.
		assertEquals(valueOf("2009-02-28"), ReportFunction.kd_monthly(valueOf("2009-03-20"), 0));
		assertEquals(valueOf("2009-03-31"), ReportFunction.kd_monthly(valueOf("2009-03-31"), 0));
		assertEquals(valueOf("2009-03-31"), ReportFunction.kd_monthly(valueOf("2009-03-20"), 1));
		assertEquals(valueOf("2009-12-31"), ReportFunction.kd_monthly(valueOf("2009-12-20"), 1));
		assertEquals(valueOf("2024-02-29"), ReportFunction.kd_lastdateofmonth(valueOf("2024-02-10")));
	}

	private static void assertNumber(String expected, BigDecimal actual) {
		// compareTo ignores scale, so 7.5 matches 7.50; BigDecimal.equals would not.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void ratesAndPricesFallBackThroughTheirKeys() {
		assertNumber("7.5", ReportFunction.kd_vatrate(conn, "2024-03-01", 0));
		// 2022-01-01 is before both tvr rows, yet 7 is returned, a rate found in no row.
		assertNumber("7", ReportFunction.kd_vatrate(conn, "2022-01-01", 0));
		java.sql.Date day = valueOf("2024-03-15");
		// C1 has its own row (1). C2 (TH, 01) takes the default row 3, not the row 4 that starts
		// in 2025. C3 takes the default row 10.
		assertNumber("1", ReportFunction.kd_taxrate(conn, "C1", day, "W"));
		assertNumber("3", ReportFunction.kd_taxrate(conn, "C2", day, "W"));
		assertNumber("10", ReportFunction.kd_taxrate(conn, "C3", day, "W"));
		// The two rates add up: tir gives 5.25 + 0.5 = 5.75 and tir3 gives 3 + 0.25 = 3.25,
		// default plus customer row.
		assertNumber("5.75", ReportFunction.kd_cust_rate(conn, "1", "C1", day, "C"));
		assertNumber("3.25", ReportFunction.kd_cust_rate(conn, "F", "C1", day, "C"));
		// The index picks a price column of the 2024-03-15 row (31, 0, 31.5). A zero column is
		// returned as 0.
		assertNumber("31", ReportFunction.kd_closeprice(conn, "PTT", day, 1));
		assertNumber("0", ReportFunction.kd_closeprice(conn, "PTT", day, 2));
		assertNumber("31.5", ReportFunction.kd_closeprice(conn, "PTT", day, 3));
		assertNumber("29.75", ReportFunction.kd_closeprice(conn, "PTT", valueOf("2024-03-14"), 2));
		// Sunday 17 has no price row, so the 15th's price is used.
		assertNumber("31", ReportFunction.kd_closeprice(conn, "PTT", valueOf("2024-03-17"), 1));
		Map std = ReportFunction.ki_marginlevel(conn, "M", "C1", "1", day, 0);
		Map comp = ReportFunction.ki_marginlevel(conn, "M", "C1", "1", day, 1);
		// Each tml level of the 2024 row is raised by the customer's tcmr values (5, 2, 1): 50 + 5
		// = 55, 35 + 2 = 37, 30 + 1 = 31. Mode 1 uses the other three columns: 60 + 5 = 65, 25 + 1
		// = 26.
		assertNumber("55", (BigDecimal) std.get("initialrate"));
		assertNumber("37", (BigDecimal) std.get("callpn"));
		assertNumber("31", (BigDecimal) std.get("forcesell"));
		assertNumber("65", (BigDecimal) comp.get("initialrate"));
		assertNumber("26", (BigDecimal) comp.get("forcesell"));
		// AOT has a customer row (70). PTT falls back to the 000SET default (50). Market 2 has no
		// row, so the result is null.
		assertNumber("70", ReportFunction.kd_pledgerisk(conn, "1", "AOT", "M", "C1", "2024-03-15"));
		assertNumber("50", ReportFunction.kd_pledgerisk(conn, "1", "PTT", "M", "C1", "2024-03-15"));
		assertNull(ReportFunction.kd_pledgerisk(conn, "2", "PTT", "M", "C1", "2024-03-15"));
	}

	@Test
	public void customerRulesDecideTheReportField() {
		// The same customer with the last argument 2 gives 2, as shown by the fourth case.
		assertEquals(1, ReportFunction.kb_cust_repfield(conn, "1", "TH", "01", "125", "C1", "A", "R", 0));
		assertEquals(2, ReportFunction.kb_cust_repfield(conn, "1", "US", "01", "125", "C3", "A", "R", 0));
		assertEquals(0, ReportFunction.kb_cust_repfield(conn, "3", "US", "01", "999", "C3", "A", "R", 0));
		assertEquals(2, ReportFunction.kb_cust_repfield(conn, "1", "TH", "01", "125", "C1", "A", "R", 2));
		// X matches any digit, so 12X matches 125 and 3XX matches 345. 455 matches only when
		// listed literally.
		List<Boolean> occupations = Arrays.asList(ReportFunction.kb_occp_inset("12X,3XX", "125"),
				ReportFunction.kb_occp_inset("12X,3XX", "345"), ReportFunction.kb_occp_inset("12X,3XX", "455"),
				ReportFunction.kb_occp_inset("12X,455", "455"));
		assertEquals(Arrays.asList(true, true, false, true), occupations);
		assertEquals(Arrays.asList(true, false, false), Arrays.asList(ReportFunction.kb_inset("A,B,C", "B"),
				ReportFunction.kb_inset("A,B", "Z"), ReportFunction.kb_inset("A,B", null)));
	}

	@Test
	public void textHelpers() {
		assertEquals(3, ReportFunction.kd_length("ab\u00d1c\u00d4"));
		assertEquals("('A','B')", ReportFunction.ks_convtext("A, B"));
		assertEquals("('')", ReportFunction.ks_convtext(" "));
		// The first number plus the count minus one: 120 + 5 − 1 = 124, kept at six digits as
		// 000124.
		assertEquals("000124", ReportFunction.ks_endcerno("000120", 5, 0));
	}
}
