package dori.jasper.engine;

import net.sf.jasperreports.engine.JRException;

/**
 * Stand-in for the old engine's export manager (dori.jasper.engine): hands the exports of a
 * filled report file on to net.sf.jasperreports.
 */
public class JasperExportManager {
	public static void exportReportToPdfFile(String printFile, String outFile) throws JRException {
		net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(printFile, outFile);
	}

	public static void exportReportToHtmlFile(String printFile, String outFile) throws JRException {
		net.sf.jasperreports.engine.JasperExportManager.exportReportToHtmlFile(printFile, outFile);
	}

	public static void exportReportToXmlFile(String printFile, String outFile, boolean embedImages) throws JRException {
		net.sf.jasperreports.engine.JasperExportManager.exportReportToXmlFile(printFile, outFile, embedImages);
	}
}
