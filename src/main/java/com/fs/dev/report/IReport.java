/*
 * Fills a Jasper layout and writes the result to one or more files, returning the web URL of the
 * last file written. A caller runs getReport or one of the runReport overloads, which store
 * parameters, connection, user, program id and paths read from GlobalVariable, keep an optional
 * list of row maps, and then call the inherited run(). When a row list is present, processExport
 * hands off to the superclass and processDataSource wraps the list. Without one,
 * processBuildInExport dispatches on getTypes() to the exportBuildInTo methods. The params and
 * dataSources fields carry state from setup to export, so they must be set before run() is
 * reached.
 */
package com.fs.dev.report;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.lowagie.text.FontFactory;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;

public class IReport extends JReport
{

    /**
     * Report parameters supplied by getReport or setParameters; createParameters copies every
     * entry over the superclass map, so a key here replaces the superclass value for that key.
     */
    private Map params = null;
    /**
     * Rows for the report; a non-null list makes processExport delegate to the superclass and lets
     * processDataSource wrap it, while null selects the built-in exporters.
     */
    private List dataSources = null;

    public IReport() {
        super();
    }

    public IReport(JReportTemplate reporter) {
        super(reporter);
    }

    public IReport(String id) {
        super(id);
    }
    
    public IReport(String id, JReportTemplate template) {
        super(id,template);
    }    
       
    public IReport(String id, String reportable) {
        super(id,reportable);
    }    
    /**
    * @param args String[] 
    */
    public static void main(String[] args) {
        // Command-line entry: with no arguments only usage is printed. Any Throwable is caught and
        // printed, and an SQLException also prints its vendor error code.
        try {
            if(args.length > 0) {
                IReport report = new IReport();
                report.setConnectionPool(false);
                report.readArguments(args);
                report.runApplication();
            } else {
                usage();
            }    
        } catch(Throwable ex) {
            ex.printStackTrace(System.err);
            if(ex instanceof SQLException)
                System.err.println("ERROR CODE : "+((SQLException)ex).getErrorCode());    
        }
    }   
    
    /**
     * Usage Method
     */    
     public static void usage() {
         usage(IReport.class);
     }    

/**
 * createParameters
 * @param privateConnection Connection
 * @param centerConnection Connection
 * @param globalConnection Connection
 * @param transientVar Map
 * @return Map
 */
    @Override
    public Map createParameters(Connection privateConnection,Connection centerConnection,Connection globalConnection, Map transientVar) throws Exception  {
        // The superclass may return null, so a fresh map is used to keep putAll and put below from
        // failing.
        Map result = super.createParameters(privateConnection,centerConnection,globalConnection,transientVar); 
        if(result==null) {
            result = new HashMap();
        }
        // Order matters: params overrides superclass keys, then Printdate and the three company
        // names are written afterwards, so they always win over params. User and connect_tmp are
        // only filled when absent, so a caller's value survives; with params {"User":"u1"} the
        // result keeps "u1" instead of getUserid().
        if( params != null) {
            result.putAll(params);  
        }   
        // Printdate is a java.sql.Date built from the current time, not a java.util.Date.
        result.put("Printdate", new Date(System.currentTimeMillis()));
        result.put("COMPANY_NAME", (String)GlobalVariable.getVariable("COMPANY_NAME"));
        result.put("COMPANY_ENAME", (String)GlobalVariable.getVariable("COMPANY_ENAME"));
        result.put("COMPANY_TNAME", (String)GlobalVariable.getVariable("COMPANY_TNAME"));
        if(result.get("User")==null)
            result.put("User",getUserid());     
        if(result.get("connect_tmp")==null)
            result.put("connect_tmp",privateConnection);    
        return result;
    }	
    
/**
 * @param connection Connection
 * @param transientVar Map
 * @return String
 */
    public String exportBuildInToHTML(Connection connection,Map transientVar) throws Exception  {
        // Each export method repeats this setup: printPath is the output base without extension
        // and gets the format's extension, as does the URL. printFile is only logged. For example
        // a printPath ending in "r1" writes "r1.html" and returns the report URL plus ".html".
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".html";       
        String outFile = printPath+".html";
        String printFile = printPath+".jrprint";
        setOutputFile(outFile);        
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile); 	    
	    System.out.println(this+" reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile);
	    // transientVar is both the fill parameter map and the carrier of an optional "datasource"
	    // entry. When present it is cast to JRDataSource, and a value of another type throws
	    // ClassCastException. When absent the layout's own query runs over the given connection.
	    Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    
        // The HTML exporter writes straight to outFile; the returned value is the URL, not the
        // file path.
        JRHtmlExporter exporter = new JRHtmlExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        exporter.exportReport();
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }

    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String exportBuildInToPDF(Connection connection,Map transientVar) throws Exception  {    
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".pdf";       
        String outFile = printPath+".pdf";
        String printFile = printPath+".jrprint";
                
        setOutputFile(outFile);
        // defaultEmbedding is a static iText flag, so setting it here also makes fonts embedded
        // for every later PDF produced in the same JVM, not only this one.
        FontFactory.defaultEmbedding = true;
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile
            +",embeding="+FontFactory.defaultEmbedding); 	    
        // Same data-source choice as the HTML export: a JRDataSource under "datasource", otherwise
        // the connection.
        Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    

        // PDF output goes to outFile, and the URL with ".pdf" is returned to the caller.
        JRExporter exporter = new JRPdfExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        exporter.exportReport();     
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }    
    
    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String exportBuildInToXLS(Connection connection,Map transientVar) throws Exception  {    
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".xls";       
        String outFile = printPath+".xls";
        String printFile = printPath+".jrprint";
        setOutputFile(outFile);
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile); 	    
        Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    
        // XLS output is written to outFile built above; no sheet options are set, so the
        // exporter's defaults apply.
        JRXlsExporter exporter = new JRXlsExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        exporter.exportReport();        
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }    
        
    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String exportBuildInToTXT(Connection connection,Map transientVar) throws Exception  {    
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".txt";       
        String outFile = printPath+".txt";
        String printFile = printPath+".jrprint";
        setOutputFile(outFile);
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile); 	    
        Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    
        // The text exporter lays pages onto a character grid: page width divided by
        // CHARACTER_WIDTH gives columns and page height divided by CHARACTER_HEIGHT gives rows, so
        // a 595-pixel wide page becomes 595/5 = 119 columns. Changing these values shifts where
        // text lands.
        JRTextExporter exporter = new JRTextExporter();        
        exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Float(5.0f));
        exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, new Float(20.0f));
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        exporter.exportReport();     
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }  
    
    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String exportBuildInToXML(Connection connection,Map transientVar) throws Exception  {    
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".xml";       
        String outFile = printPath+".xml";
        String printFile = printPath+".jrprint";
        setOutputFile(outFile);
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile); 	    
        Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    
        // XML export uses the exporter's default settings and writes to outFile.
        JRXmlExporter exporter = new JRXmlExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        exporter.exportReport();     
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }  
    
    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String exportBuildInToCSV(Connection connection,Map transientVar) throws Exception  {    
        String reportName = composeReportName(getReportid(),getUserid(),getUserBranch()); 
        String layoutFile = composeLayoutFile(getRealPath(),getProgramid()); 
        String printPath = composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());     
        String reportUrl = composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".csv";       
        String outFile = printPath+".csv";
        String printFile = printPath+".jrprint";
        setOutputFile(outFile);
        Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile); 	    
        Object ds = transientVar.get("datasource");
       
		JasperPrint jasperPrint = null;
		if(ds != null) {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,(JRDataSource)ds);
		} else {
		    jasperPrint = JasperFillManager.fillReport(layoutFile, transientVar,connection);
		}    
        JRCsvExporter exporter = new JRCsvExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFile);
        // Fields are separated by commas, and the bytes are written in the tis-620 encoding rather
        // than the platform default.
        exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ",");
        exporter.setParameter(JRCsvExporterParameter.CHARACTER_ENCODING, "tis-620");
        exporter.exportReport();     
        Trace.debug(this,"outputFile="+outFile); 
        return reportUrl;           
    }   
       

    /**
     * @return Returns the dataSources.
     */
    public List getDataSources() {
        return dataSources;
    }    
/**
 * getParameters
 * @return Map
 */
    public Map getParameters() {
        return params;
    }      
    /**
     * getReport
     * 
     * @param connection Connection
     * @param programid String
     * @param parameters Map
     * @param userid String
     * @param listDataSource List
     * @exception Exception
     */
    public void getReport(Connection connection,String programid,Map parameters,String userid,List listDataSource) throws Exception{
        // The caller's map is stored as is, so the puts below also change the caller's map; a null
        // map is replaced by a new HashMap.
        this.params = parameters;
        if(this.params == null) {  
            this.params = new HashMap(); 
        }
        // Without a user id the current user from getCurrentUser() is used, both for the "User"
        // parameter and setUserid.
        if(userid == null) { 
            userid = getCurrentUser();
        } 
        // These entries become params; createParameters later writes Printdate and COMPANY_NAME
        // again, and keeps these User and connect_tmp values because they are already present.
        this.params.put("Printdate", new Date(System.currentTimeMillis()));
        this.params.put("connect_tmp",connection);
        this.params.put("COMPANY_NAME", (String)GlobalVariable.getVariable("COMPANY_NAME"));
        this.params.put("User",userid);
           
        // The report id is the same as the program id, and the real, XML and output paths come
        // from the GlobalVariable keys PATH, REPORT_PATH and OUTPUT_PATH. The directory is set to
        // an empty string.
        this.setConnection(connection);
        this.setUserid(userid);
        this.setProgramid(programid);
        this.setReportid(programid);
        this.setRealPath((String)GlobalVariable.getVariable("PATH"));
        this.setXmlPath((String)GlobalVariable.getVariable("REPORT_PATH"));
        this.setOutPath((String)GlobalVariable.getVariable("OUTPUT_PATH"));
        this.setDirectory("");
        // run() is called as a plain method, so the report work happens on the caller's thread. It
        // comes last so that every field above is set before it starts.
        dataSources = listDataSource;
        run();  
    }  
    

    /**
     * 
     * @param connection Connection
     * @return String
     */
    public String processBuildInExport(Connection connection,Map transientVar) throws Exception  {
        String result = null;
        // Each matching type runs its exporter and overwrites result, with independent ifs rather
        // than else. So types {"pdf","xls"} write both files and return the .xls URL. Matching
        // ignores case, and null entries are skipped.
        String[] types = getTypes();
        if(types != null) {
            for(String type:types) {
                if(type != null) {
                    if ("pdf".equalsIgnoreCase(type)) 
                        result = exportBuildInToPDF(connection,transientVar);
                    if ("html".equalsIgnoreCase(type)) 
                        result = exportBuildInToHTML(connection,transientVar);
                    if ("xml".equalsIgnoreCase(type)) 
                        result = exportBuildInToXML(connection,transientVar);
                    if ("xls".equalsIgnoreCase(type)) 
                        result = exportBuildInToXLS(connection,transientVar);
                    if ("txt".equalsIgnoreCase(type)) 
                        result = exportBuildInToTXT(connection,transientVar);
                    if ("csv".equalsIgnoreCase(type)) 
                        result = exportBuildInToCSV(connection,transientVar);
                }
            }
        }  
        // A null or empty types array, or no recognised type, falls back to a PDF export, so a URL
        // is always produced unless an exporter throws.
        if(result==null) {
            result = exportBuildInToPDF(connection,transientVar);
        }
        return result;
    }

    
/**
* processDataSource - ด้ย JRDataSource
* @param privateConnection Connection
* @param centerConnection Connection
* @param globalConnection Connection
* @param transientVar Map
* @return Object
*/
    @Override
    public Object processDataSource(Connection privateConnection,Connection centerConnection,Connection globalConnection, Map transientVar) throws Exception {
        // The row list is wrapped so each element is read as a map of field name to value. Without
        // a list, null is returned.
        if(dataSources != null) 
            return new JRMapCollectionDataSource(dataSources);
        return null;
    }
    
    /**
     * 
     * @param connection Connection
     * @return String
     */
    @Override
    public String processExport(Connection connection,Map transientVar) throws Exception  {    
        // A row list sends export through the superclass path; otherwise the built-in exporters
        // driven by getTypes() are used.
        String result = null;
        if(dataSources != null) {
            result = super.processExport(connection,transientVar);
        } else {
            result = processBuildInExport(connection,transientVar);
        }
        return result;
    }     

	/**
	 * Passing no row list makes processExport use the built-in exporters.
	 */
	public void runReport(Connection connection,String programid,HashMap parameters,String userid) throws Exception{
	    runReport(connection, programid, parameters, userid, null);
	}
	
	/**
	 * The program id is upper-cased before use, so "abc" becomes program and report id "ABC"; a
	 * null program id throws NullPointerException here.
	 */
	public void runReport(Connection connection,String programid,HashMap parameters,String userid,List listDataSource) throws Exception{
		getReport(connection, programid.toUpperCase(), parameters, userid,listDataSource);
    }
    
	public void runReport(String programid,HashMap parameters,String userid) throws Exception{
        runReport(programid, parameters, userid, null);
	}
    
    /**
     * Uses this instance's current connection from getConnection(), so one must already be set.
     */
    public void runReport(String programid,HashMap parameters,String userid,List listDataSource) throws Exception{
        runReport(getConnection(), programid, parameters, userid, listDataSource);
    }    
    
    /**
     * @param dataSources The dataSources to set.
     */
    public void setDataSources(List dataSources) {
        // Setting a non-null list here also switches processExport to the superclass path.
        this.dataSources = dataSources;
    }
/**
 * setParameters
 * @param parameters Map
 */
    public void setParameters(Map parameters) {
        // Replaces the map used by createParameters; a later getReport call replaces it again.
        this.params = parameters;
    }      
}
