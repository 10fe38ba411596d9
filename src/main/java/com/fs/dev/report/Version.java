/*
 * Supplies version text for this reporting package: fetchDefinition builds a change log with one
 * line per entry and tab-indented detail lines, and fetchVersion returns a single
 * class-and-revision line.
 */
package com.fs.dev.report;

import com.fs.interfaces.VersionDefinitionInterface;

/**
 * version definition
 */
public class Version implements VersionDefinitionInterface {
	/**
	 * Each append ends with a newline, so the result reads as one entry per line; detail lines
	 * start with one tab and the rows of the isolation table with two.
	 */
	public String fetchDefinition() {
		StringBuffer buffer = new StringBuffer();
		// Concatenating a Class object uses its toString, so the first line reads class
		// com.fs.dev.report.Version.
		buffer.append(Version.class + "\n");
		buffer.append("FS-20111222-112030 : Initialize definition." + "\n");
		buffer.append("\t" + "- Provide JReport.readArguments method "
				+ "to support reading command line parameters." + "\n");
		buffer.append("FS-20120306-164050 : Provide log method "
				+ "to log message & dispatch message to monitor handler." + "\n");
		buffer.append("FS-20120530-121525 : Provide method to obtain parameters." + "\n");
		buffer.append("FS-20120717-164050 : Default embeded font family into pdf file." + "\n");
		buffer.append("FS-20121120-173030 : IReport provided "
				+ "to support build in & external data sources." + "\n");
		buffer.append("FS-20130110-135050 : Support isolated connection closed "
				+ "in order to control connection from caller." + "\n");
		buffer.append("FS-20130122-163040 : Support xml data source export." + "\n");
		buffer.append("FS-20130129-161616 : JReport support create/compose xml data and example in "
				+ "TSO001 & TSO002." + "\n");
		buffer.append("FS-20130206-111111 : Merge & Update function "
				+ "& provide encoding when save xml file." + "\n");
		buffer.append("FS-20130207-121525 : Do not create connection "
				+ "when process with xml transaction." + "\n");
		buffer.append("FS-20130207-160606 : getSystemDate can customize "
				+ "system table name from global_config.xml "
				+ "with tag SYSTEM_TABLE=?." + "\n");
		// This entry documents the configuration read by
		// ReportingTemplate.parseTransactionIsolation: an ISOLATION entry, or a section name
		// followed by _ISOLATION, holding either the JDBC level number or the level name.
		buffer.append("FS-20130711-175757 : Modified ReportingTemplate to provide & use parseTransactionIsolation "
				+ "that customize via global_config.xml," + "\n"
				+ "\t\t" + "1 = READ_UNCOMMITTED" + "\n"
				+ "\t\t" + "2 = READ_COMMITTED" + "\n"
				+ "\t\t" + "4 = REPEATABLE_READ" + "\n"
				+ "\t\t" + "8 = SERIALIZABLE" + "\n"
				+ "\t\t" + "ex. <ISOLATION>1</ISOLATION> or <ISOLATION>READ_UNCOMMITTED</ISOLATION>" + "\n"
				+ "\t\t" + "    <DBSECTION_ISOLATION>1</DBSECTION_ISOLATION> "
				+ "or <DBSECTION_ISOLATION>READ_UNCOMMITTED</DBSECTION_ISOLATION>" + "\n");
		buffer.append("FS-20131002-173050 : Support docx template." + "\n");
		buffer.append("FS-20131003-173030 : Do not supported "
				+ "old fasion of jasper report (dori.jasper.engine.JasperPrint)." + "\n");
		buffer.append("FS-20131010-154545 : Refactor class JReportTemplate "
				+ "move up processDataSource & processExport "
				+ "into processExportTransaction method." + "\n");
		buffer.append("FS-20131015-144545 : Auto make folder "
				+ "when specified output but not existed." + "\n");
		buffer.append("FS-20131024-103040 : exportToTXT method provided." + "\n");
		buffer.append("FS-20140328-150000 : JReport refactor method "
				+ "runApplication with arguments passing." + "\n");
		buffer.append("FS-20140717-150505 : ReportTemplate assigned variable "
				+ "to template." + "\n");
		buffer.append("FS-20140723-105555 : ReportTemplate verify user & branch "
				+ "before compose path." + "\n");
		buffer.append("\t- ReportTemplate getSystemDate method "
				+ "can defined query string via global_config.xml "
				+ "tag <SYSTEM_DATE_QUERY>." + "\n");
		buffer.append("FS-20160127-143454 : ReportTemplate compose layout file "
				+ "& print path by checking path existing." + "\n");
		buffer.append("\t- ReportTemplate compose url with user & branch.\n");
		buffer.append("FS-20160401-160000 : ReportingTemplate provide method retain(java.util.Map) "
				+ "in order to accept parameters passing via map element.\n");
		buffer.append("FS-20160706-182600 : JReport support XLSX type.\n");
		return buffer.toString();
	}

	public String fetchVersion() {
		// Uses the same class prefix as fetchDefinition, and the revision marker matches the last
		// entry appended there.
		return (Version.class + "=$Revision: FS-20160706-182600 $" + "\n");
	}
}
