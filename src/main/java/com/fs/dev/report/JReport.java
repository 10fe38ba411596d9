/*
 * JReport fills a Jasper layout with the "datasource" entry of the transient map and writes it as
 * one or more report files, returning the URL composed for the last file written. processExport
 * walks getTypes() and dispatches each type key to an exportTo method. Each exportTo method builds
 * its layout, print path and URL from inherited settings, lets a set layout file or doc file
 * override them, and records the output file before filling. Data sources that directly implement
 * a net.sf JRDataSource interface go through the net.sf engine; any other is cast for the dori
 * engine, which only the pdf, html and xml exports accept. From the command line, main and
 * runApplication parse options with readArguments, then either generate XML or call the inherited
 * run(transientVar).
 */
package com.fs.dev.report;

import com.fs.bean.misc.Trace;
import com.fs.dev.template.ProcessTemplate;
import com.lowagie.text.FontFactory;

import dori.jasper.engine.JRDataSource;
import dori.jasper.engine.JREmptyDataSource;
import dori.jasper.engine.JasperExportManager;
import dori.jasper.engine.JasperFillManager;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;

public class JReport extends JReportTemplate
{
   /*
    * report types
    */
   public final static String PDF="pdf";
   /**
    * Type keys are matched ignoring case in processExport and exportToXLS and double as file
    * extensions; EXTENSIONS lists the same eight keys for processClearing.
    */
   public final static String HTML="html";
   public final static String XML="xml";
   public final static String XLS="xls";
   public final static String XLSX="xlsx";
   public final static String TXT="txt";
   public final static String CSV="csv";   
   public final static String DOCX="docx";
   
   /*
    * report extensions array
    */
   public static String[] EXTENSIONS=new String[]{PDF,HTML,XML,XLS,XLSX,TXT,CSV,DOCX};

   /*
    * report type
    */
   private String reporttype=PDF;
   
   /*
    * report types
    */
   private String[] reporttypes=null;
   
   /*
    * constructors
    */
   public JReport(String name){
      super(name);
      // The name doubles as the program id, which composeReportName and composeLayoutFile use
      // until -pid or setProgramid replaces it.
      setProgramid(name);
      initialize();
   }   
   public JReport(){
      // The default name is the simple class name "JReport", so the layout is looked up under that
      // program id unless -pid is given.
      this(JReport.class.getSimpleName());
   }
   public JReport(String name,String reportable){
      super(name);
      setProgramid(name);
      // Any exception from setReportable is only logged, and the object is still initialized.
      try{                  
         setReportable(reportable);
      }catch(Exception e){
         Trace.error(e);
      }
      initialize();
   }      
   public JReport(JReportTemplate reportable){
      // This constructor relies on the superclass no-argument constructor, so neither name nor
      // program id is set here.
      setReportable(reportable);
      initialize();
   }      
   public JReport(String name,JReportTemplate reportable){
      super(name);
      setProgramid(name);
      setReportable(reportable);
      initialize();
   }      
   public static void main(String[] args){
      try{
         // With no arguments, only the usage text is printed and nothing runs.
         if(args.length>0){
            JReport jr=new JReport();
            jr.setConnectionPool(false);
            jr.runApplication(args);
         }else{
            usage();
         }
      }catch(Throwable ex){
         // Anything thrown while running is printed to stderr and not rethrown; an SQLException
         // also prints its vendor error code.
         ex.printStackTrace(System.err);
         if(ex instanceof SQLException){ 
            System.err.println("ERROR CODE : "+((SQLException)ex).getErrorCode());
         }
      }
   }   
   public static void usage(Class cls){
      // readArguments matches these options ignoring case; a value is read from the argument right
      // after its option.
      System.out.println("USAGE : "+cls);
      System.out.println("\t-url\turl to data base connection");
      System.out.println("\t-d\tdata base driver");
      System.out.println("\t-u\tuser id");
      System.out.println("\t-p\tpassword");
      System.out.println("\t-ms\tmain data base section");
      System.out.println("\t-cs\tcenter data base section");
      System.out.println("\t-gs\tglobal data base section");
      System.out.println("\t-uid\tuser id");
      System.out.println("\t-pwd\tuser password");
      System.out.println("\t-b\tuser's branch");
      System.out.println("\t-pid\tprogram id");
      System.out.println("\t-urlpath\tURL path");
      System.out.println("\t-realpath\tReal path");
      System.out.println("\t-reppath\tReport path");
      System.out.println("\t-args\t\targuments or parameters");
      System.out.println("\t-imgfile\timage file");
      System.out.println("\t-cls\treport class name");
      System.out.println("\t-clr\tclearing (true/false)");
      System.out.println("\t-day\tclearing days");
      System.out.println("\t-t\ttype (pdf,html,xml,txt,csv,xls,docx)");      
      System.out.println("\t-defcon\tdefault connection (true/false)");      
      System.out.println("\t-x \tcreate xml? (true/false)");
      System.out.println("\t-xp \tprint out xml to console when enable -x option");
      System.out.println("\t-xml \tset xml string contents");
      System.out.println("\t-f \txml file");
      System.out.println("\t-o \txml output file");
      System.out.println("\t-enc \tencoding ex. TIS-620, UTF-8");
      System.out.println("\t-date\tdate in format yyyy-MM-dd or now,systemdate");
      System.out.println("\t-layout\tlayout file");
      System.out.println("\t-doc\tdocument file");
   }   
   public static void usage(){
      usage(JReport.class);
   }   

   private void initialize(){
      // Every instance logs its initialization to stdout as well as being renamed from
      // getClassName().
      this.setName(getClassName());
      System.out.println(this+" initialize");
   }
   /*
    * checks by interface name whether the data source belongs to the net.sf jasperreports engine
    */
   protected boolean isSourceforge(Object obj){
      if(obj==null)return false;
      Class cls=obj.getClass();
      // Only the interfaces each class declares directly are compared while walking up the
      // superclasses, which is why JRRewindableDataSource, a subinterface of JRDataSource, is
      // listed by name too.
      while(cls!=null){
         Class interfaces[]=cls.getInterfaces();
         if(interfaces==null)return false;
         for(int i=0;i<interfaces.length;i++){
            // Every interface checked is logged, so a deep hierarchy produces one info line per
            // interface.
            Trace.info(this,"interface class : "+interfaces[i].getName());
            if("net.sf.jasperreports.engine.JRRewindableDataSource".equals(interfaces[i].getName())){
               return true;
            }else if("net.sf.jasperreports.engine.JRDataSource".equals(interfaces[i].getName())){
               return true;
            }
         }
         cls=cls.getSuperclass();
      }
      // A null data source or one with no matching interface gives false, sending the export down
      // the dori engine path.
      return false;
   }
   @Override
   public String createXML(Connection con,Connection ccon,Connection gcon,Map transientVar) throws Exception{
      // The center and global connections are dropped; only the main connection reaches the
      // two-argument createXML.
      return createXML(con,transientVar);
   }
   public String exportTo(String type,Connection con,Map transientVar) throws Exception{
      // Returning null leaves processExport's current result unchanged, so an unknown type key
      // adds no file unless this method is overridden.
      return null;
   }
   public String exportToDocx(Connection con,Map transientVar) throws Exception{
      // Unlike pdf, html and xml, docx has no dori engine path; a non-net.sf data source makes
      // exportToFile throw.
      return exportToFile(new JRDocxExporter(),DOCX,transientVar);
   }
   /**
    * Fills the layout from a net.sf data source and writes it with the exporter, as exportToXLS
    * does; any other data source throws.
    */
   private String exportToFile(JRExporter exporter,String ext,Map transientVar) throws Exception{
      String reportName=composeReportName(getProgramid(),getUserid(),getUserBranch()); 
      String layoutFile=composeLayoutFile(getRealPath(),getProgramid());
      String printPath=composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());
      // For ext "txt" the URL ends in ".txt", and the file path gets the same suffix below.
      String reportUrl=composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+"."+ext;
      String outFile=printPath+"."+ext;
      if(getLayoutFile()!=null&&getLayoutFile().trim().length()>0){
         layoutFile=getLayoutFile();
      }      
      // A doc file replaces only the output path; the returned URL still names the composed
      // report.
      if(getDocFile()!=null&&getDocFile().trim().length()>0){
         outFile=getDocFile();
         File pfile=new File(outFile).getParentFile();
         // Only the doc file's parent directories are created; no directory is made for the
         // composed print path.
         if(pfile!=null&&!pfile.exists()){
            pfile.mkdirs();
         }
      }
      // The output file is recorded before filling, so it stays set even when the data source is
      // rejected or the fill fails.
      setOutputFile(outFile);       
      Object ds=transientVar.get("datasource");
      if(!isSourceforge(ds)){
         throw new Exception("Not supported");
      }
      // The report is filled in memory and handed straight to the exporter, with no intermediate
      // .jrprint file.
      JasperPrint jasperPrint=net.sf.jasperreports.engine.JasperFillManager.fillReport(layoutFile,transientVar,(net.sf.jasperreports.engine.JRDataSource)ds);
      exporter.setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
      exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,outFile);
      exporter.exportReport();
      Trace.debug(this,"outputFile="+outFile);
      return reportUrl;
   }
   public String exportToHTML(Connection con,Map transientVar) throws Exception{
      String reportName=composeReportName(getProgramid(),getUserid(),getUserBranch()); 
      String layoutFile=composeLayoutFile(getRealPath(),getProgramid());
      String printPath=composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());
      String reportUrl=composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".html";
      
      String outFile=printPath+".html";
      // The filled report is written to this .jrprint file first and then read back by the HTML
      // export, so the fill must come before the export.
      String printFile=printPath+".jrprint";
      
      if(getLayoutFile()!=null&&getLayoutFile().trim().length()>0){
         layoutFile=getLayoutFile();
      }      
      if(getDocFile()!=null&&getDocFile().trim().length()>0){
         outFile=getDocFile();
         File file=new File(outFile);
         File pfile=file.getParentFile();
         if(pfile!=null&&!pfile.exists()){
            pfile.mkdirs();
         }
      }
      setOutputFile(outFile); 
      
      Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile);      
      // The same details go to stdout as well as the trace log for HTML exports.
      System.out.println(this+" reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile);      
      Object ds=transientVar.get("datasource");
      if(!isSourceforge(ds)){
         // A null or non-net.sf data source takes this branch; the cast throws ClassCastException
         // when the object is not a dori JRDataSource either.
         JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(JRDataSource)ds);
         JasperExportManager.exportReportToHtmlFile(printFile,outFile);
      }else{
         net.sf.jasperreports.engine.JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(net.sf.jasperreports.engine.JRDataSource)ds);
         net.sf.jasperreports.engine.JasperExportManager.exportReportToHtmlFile(printFile,outFile);
      }
      Trace.debug(this,"outputFile="+outFile);
      return reportUrl;
   }
   public String exportToPDF(Connection con,Map transientVar) throws Exception{
      String reportName=composeReportName(getProgramid(),getUserid(),getUserBranch()); 
      String layoutFile=composeLayoutFile(getRealPath(),getProgramid());
      String printPath=composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());
      String reportUrl=composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".pdf";
      
      String outFile=printPath+".pdf";
      String printFile=printPath+".jrprint";
      
      if(getLayoutFile()!=null&&getLayoutFile().trim().length()>0){
         layoutFile=getLayoutFile();
      }
      if(getDocFile()!=null&&getDocFile().trim().length()>0){
         outFile=getDocFile();
         File file=new File(outFile);
         File pfile=file.getParentFile();
         if(pfile!=null&&!pfile.exists()){
            pfile.mkdirs();
         }
      }
      setOutputFile(outFile);       
      // defaultEmbedding is a static iText field, so turning it on here affects every later PDF
      // produced in this JVM, not just this report.
      FontFactory.defaultEmbedding=true;
      
      Trace.debug(this,"reportName="+reportName
                     +", layoutFile="+layoutFile
                     +",printPath="+printPath
                     +",reportUrl="+reportUrl
                     +",printFile="+printFile
                     +",embeding="+FontFactory.defaultEmbedding);      
      Object ds=transientVar.get("datasource");
      if(!isSourceforge(ds)){
         // Fill writes the .jrprint file, and the PDF export then reads it, so the two calls must
         // stay in this order.
         JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(JRDataSource)ds);
         JasperExportManager.exportReportToPdfFile(printFile,outFile);
      }else{
         net.sf.jasperreports.engine.JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(net.sf.jasperreports.engine.JRDataSource)ds);
         net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(printFile,outFile);
      }
      Trace.debug(this,"outputFile="+outFile);
      return reportUrl;
   }
   public String exportToTXT(Connection con,Map transientVar) throws Exception{
      JRTextExporter exporter=new JRTextExporter();
      // The text exporter maps the layout onto a grid of 5 by 20 pixels per character, so an
      // element 100 pixels wide and 40 high spans 20 columns and 2 rows.
      exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH,new Float(5.0f));
      exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT,new Float(20.0f));
      return exportToFile(exporter,TXT,transientVar);
   }
   public String exportToXLS(Connection con,Map transientVar) throws Exception{
      String reportName=composeReportName(getProgramid(),getUserid(),getUserBranch()); 
      String layoutFile=composeLayoutFile(getRealPath(),getProgramid());
      String printPath=composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());
      // The extension and the workbook format follow getType(), not the type being exported from
      // getTypes(). For example, type "XLSX" gives an ".xlsx" workbook, while type "pdf" with types
      // {"xls","xlsx"} gives ".xls" for both.
      String reportUrl=composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+"."+((XLS.equalsIgnoreCase(getType())||XLSX.equalsIgnoreCase(getType())?getType().toLowerCase():XLS));
      
      // A doc file, when set, overrides this path, so the extension chosen here then has no effect
      // on the file name.
      String outFile=printPath+"."+((XLS.equalsIgnoreCase(getType())||XLSX.equalsIgnoreCase(getType())?getType().toLowerCase():XLS));
      String printFile=printPath+".jrprint";

      if(getLayoutFile()!=null&&getLayoutFile().trim().length()>0){
         layoutFile=getLayoutFile();
      }      
      if(getDocFile()!=null&&getDocFile().trim().length()>0){
         outFile=getDocFile();
         File file=new File(outFile);
         File pfile=file.getParentFile();
         if(pfile!=null&&!pfile.exists()){
            pfile.mkdirs();
         }
      }
      setOutputFile(outFile);       
      
      Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile);      
      Object ds=transientVar.get("datasource");
      // The exception comes after setOutputFile, so a rejected data source still leaves the output
      // file recorded.
      if(!isSourceforge(ds)){
         throw new Exception("Not supported");
      }else{
         JasperPrint jasperPrint=net.sf.jasperreports.engine.JasperFillManager.fillReport(layoutFile,transientVar,(net.sf.jasperreports.engine.JRDataSource)ds);
         // The workbook format comes from getType() alone, matching the extension chosen above.
         JRExporter exporter=XLSX.equalsIgnoreCase(getType())?new JRXlsxExporter():new JRXlsExporter();
         exporter.setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
         exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,outFile);
         exporter.exportReport();
      }
      Trace.debug(this,"outputFile="+outFile);
      return reportUrl;
   }   
   public String exportToXML(Connection con,Map transientVar) throws Exception{
      String reportName=composeReportName(getProgramid(),getUserid(),getUserBranch()); 
      String layoutFile=composeLayoutFile(getRealPath(),getProgramid());
      String printPath=composePrintPath(getRealPath(),getOutPath(),reportName,getUserid(),getUserBranch());
      String reportUrl=composeReportURL(getUrlPath(),getReportPath(),reportName,getUserid(),getUserBranch())+".xml";
      
      String outFile=printPath+".xml";
      String printFile=printPath+".jrprint";

      if(getLayoutFile()!=null&&getLayoutFile().trim().length()>0){
         layoutFile=getLayoutFile();
      }      
      if(getDocFile()!=null&&getDocFile().trim().length()>0){
         outFile=getDocFile();
         File file=new File(outFile);
         File pfile=file.getParentFile();
         if(pfile!=null&&!pfile.exists()){
            pfile.mkdirs();
         }
      }
      setOutputFile(outFile); 
      
      Trace.debug(this,"reportName="+reportName+", layoutFile="+layoutFile+",printPath="+printPath+",reportUrl="+reportUrl+",printFile="+printFile);      
      //print document into file
      Object ds=transientVar.get("datasource");
      if(!isSourceforge(ds)){
         JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(JRDataSource)ds);
         // The third argument embeds images in the XML instead of writing them as separate files.
         JasperExportManager.exportReportToXmlFile(printFile,outFile,true);
      }else{
         net.sf.jasperreports.engine.JasperFillManager.fillReportToFile(layoutFile,printFile,transientVar,(net.sf.jasperreports.engine.JRDataSource)ds);
         net.sf.jasperreports.engine.JasperExportManager.exportReportToXmlFile(printFile,outFile,true);
      }
      Trace.debug(this,"outputFile="+outFile);
      return reportUrl;
   }   
   @Override
   public String fetchVersion(){
      // Each level appends its own class line, so the result lists the superclass versions
      // followed by this class.
      return super.fetchVersion()+JReport.class+"=$Revision$\n";
   }
   public String getType(){
      return reporttype;
   }
   public String[] getTypes(){
      // Without setTypes, the single type from getType() is used; setTypes(null) restores that
      // behaviour.
      if(this.reporttypes==null)return new String[]{getType()};
      return reporttypes;
   } 
   @Override
   public void obtain(ProcessTemplate source){
      if(source==null)return;
      // Obtaining from itself is skipped, so a self copy leaves state untouched.
      if(source==this)return;
      super.obtain(source);
      if(source instanceof JReport){
         // Only the single type is copied; a types array set on the source is not carried over.
         setType(((JReport)source).getType());
      }
   }   
   @Override
   public void processClearing(Map transientVar) throws Exception{
      // The report directory is created even when clearing is off.
      String dir=getRealPath()+File.separator+getReportPath();
      File df=new File(dir);
      if(!df.exists())df.mkdirs();
      if(isClearing()){
         Date curdate=new Date();
         // The cutoff is now minus the clearing days, for example seven days back for
         // getClearingDays() of 7, and it goes to FileClearing along with each extension.
         curdate=util.plusDate(curdate,-getClearingDays());
         for(int i=0;i<EXTENSIONS.length;i++){
            // Each FileClearing is started and not waited on here, so processClearing returns
            // before the clearing work is known to be done.
            new FileClearing(dir,EXTENSIONS[i],curdate).start();
         }
      }
   }
   @Override
   public Object processData(Connection con,Map transientVar) throws Exception{
      // The default is a dori JREmptyDataSource, which isSourceforge rejects, so if it is the
      // "datasource" entry only the pdf, html and xml exports accept it.
      return new JREmptyDataSource();
   }
   @Override
   public String processExport(Connection con,Map transientVar) throws Exception{
      // The last non-null result wins when several types are set. pdf, html, xml, xls, xlsx and
      // txt assign fname directly, even to null. docx and unknown types only replace it when they
      // return a value.
      String fname=null;
      String[] types=getTypes();
      if(types!=null){
         for(String type:types){
            // Null entries in the types array are skipped, not treated as an error.
            if(type==null)continue;
            if(PDF.equalsIgnoreCase(type)){
               fname=exportToPDF(con,transientVar);                     
            }else if(HTML.equalsIgnoreCase(type)){
               fname=exportToHTML(con,transientVar);
            }else if(XML.equalsIgnoreCase(type)){
               fname=exportToXML(con,transientVar);
            }else if(XLS.equalsIgnoreCase(type)){
               fname=exportToXLS(con,transientVar);
            }else if(XLSX.equalsIgnoreCase(type)){
               // xlsx shares exportToXLS, whose format and extension come from getType(), not from
               // this loop variable.
               fname=exportToXLS(con,transientVar);
            }else if(TXT.equalsIgnoreCase(type)){
               fname=exportToTXT(con,transientVar);
            }else if(DOCX.equalsIgnoreCase(type)){
               String r=exportToDocx(con,transientVar);
               if(r!=null)fname=r;
            }else{
               String r=exportTo(type,con,transientVar);
               if(r!=null)fname=r;
            }
         }
      }
      // When no export gave a result, for example types {"foo"} with the default exportTo, a PDF
      // is produced as a fallback.
      if(fname==null)fname=exportToPDF(con,transientVar);  
      return fname;
   }
   public void readArguments(String[] args) throws Exception{
      if(args==null)return;
      // The joined arguments are only built for the log line below.
      StringBuffer argsBuffer=new StringBuffer();
      for(int i=0,cnt=args.length;i<cnt;i++){
         argsBuffer.append(args[i]);
         argsBuffer.append(" ");
      }
      Trace.info(this,"reading arguments : "+argsBuffer);
      // Values are not skipped after their option, so a value that looks like an option is parsed
      // again; "-t -u x" sets the type to "-u" and then the user to "x".
      for(int i=0,cnt=args.length;i<cnt;i++){
         String para=args[i];
         if(para.equalsIgnoreCase("-url")){
            if(args.length>i+1)setUrl(args[i+1]);
         }else if(para.equalsIgnoreCase("-u")){
            if(args.length>i+1)setUser(args[i+1]);
         }else if(para.equalsIgnoreCase("-p")){
            if(args.length>i+1)setPassword(args[i+1]);
         }else if(para.equalsIgnoreCase("-d")){
            if(args.length>i+1)setDriver(args[i+1]);
         }else if(para.equalsIgnoreCase("-ms")){
            if(args.length>i+1)setSection(args[i+1]);
         }else if(para.equalsIgnoreCase("-cs")){
            if(args.length>i+1)setCenterSection(args[i+1]);
         }else if(para.equalsIgnoreCase("-gs")){
            if(args.length>i+1)setGlobalSection(args[i+1]);
         }else if(para.equalsIgnoreCase("-uid")){
            if(args.length>i+1)setUserid(args[i+1]);
         }else if(para.equalsIgnoreCase("-pwd")){
            if(args.length>i+1)setUserPassword(args[i+1]);
         }else if(para.equalsIgnoreCase("-b")){
            if(args.length>i+1)setUserBranch(args[i+1]);
         }else if(para.equalsIgnoreCase("-pid")){
            if(args.length>i+1)setProgramid(args[i+1]);
         }else if(para.equalsIgnoreCase("-urlpath")){
            if(args.length>i+1)setUrlPath(args[i+1]);
         }else if(para.equalsIgnoreCase("-realpath")){
            if(args.length>i+1)setRealPath(args[i+1]);
         }else if(para.equalsIgnoreCase("-reppath")){
            if(args.length>i+1)setReportPath(args[i+1]);
         }else if(para.equalsIgnoreCase("-args")){
            if(args.length>i+1)setArguments(args[i+1]);
         }else if(para.equalsIgnoreCase("-imgfile")){
            if(args.length>i+1)setImageFile(args[i+1]);
         }else if(para.equalsIgnoreCase("-cls")){
            // Unlike the constructor, a failing setReportable here propagates out of
            // readArguments.
            if(args.length>i+1)setReportable(args[i+1]);
         }else if(para.equalsIgnoreCase("-day")){
            // A non-numeric day count throws NumberFormatException out of readArguments.
            if(args.length>i+1)setClearingDays(Integer.parseInt(args[i+1]));
         }else if(para.equalsIgnoreCase("-clr")){
            setClearing(true);
            // A bare flag means true; the next argument is taken as its value unless it starts
            // with '-', and Boolean.valueOf gives false for anything but "true" in any case, so
            // "-clr yes" turns clearing off.
            if(args.length>i+1&&args[i+1].charAt(0)!='-')setClearing(Boolean.valueOf(args[i+1]));
         }else if(para.equalsIgnoreCase("-t")){
            if(args.length>i+1)setType(args[i+1]);
         }else if(para.equalsIgnoreCase("-defcon")){
            setDefaultConnection(true);
            if(args.length>i+1&&args[i+1].charAt(0)!='-')setDefaultConnection(Boolean.valueOf(args[i+1]));
         }else if(para.equalsIgnoreCase("-x")){
            setXml(true);
            if(args.length>i+1&&args[i+1].charAt(0)!='-')setXml(Boolean.valueOf(args[i+1]));
         }else if(para.equalsIgnoreCase("-xp")){
            setXmlPrinting(true);
            if(args.length>i+1&&args[i+1].charAt(0)!='-')setXmlPrinting(Boolean.valueOf(args[i+1]));
         }else if(para.equalsIgnoreCase("-xml")){
            if(args.length>i+1)setXmlContents(args[i+1]);
         }else if(para.equalsIgnoreCase("-f")){
            if(args.length>i+1)setXmlFile(args[i+1]);
         }else if(para.equalsIgnoreCase("-o")){
            if(args.length>i+1)setXmlOutputFile(args[i+1]);
         }else if(para.equalsIgnoreCase("-enc")){
            if(args.length>i+1)setEncoding(args[i+1]);
         }else if(para.equalsIgnoreCase("-date")){
            if(args.length>i+1)setDateable(args[i+1]);
         }else if(para.equalsIgnoreCase("-layout")){
            if(args.length>i+1)setLayoutFile(args[i+1]);
         }else if(para.equalsIgnoreCase("-doc")){
            if(args.length>i+1)setDocFile(args[i+1]);
         }
      }
   }
   public void runApplication() throws Exception{
      // Null arguments make readArguments return at once, so only settings already set on the
      // object apply.
      runApplication(null,getTransient());
   }
   public void runApplication(String[] args) throws Exception{
      runApplication(args,getTransient());
   }   
   public void runApplication(String[] args,Map transientVar) throws Exception{      
      readArguments(args);
      // In XML mode the XML is only generated, optionally printed and saved, and run is not
      // called, so no report is filled or exported.
      if(isXml()){
         String xml=generate();
         if(isXmlPrinting())System.out.println(xml);
         // Without -o the generated XML is kept nowhere unless -xp printed it.
         if(getXmlOutputFile()!=null){
            saveAs(getXmlOutputFile(),xml);
         }
      }else{
         // The transient map passed in here is the one handed to run; the one- and no-argument
         // forms supply getTransient().
         run(transientVar);
      }
   }
   public void setType(String tp){
      // Setting the type does not clear an array set with setTypes; with both set, the type only
      // decides the xls or xlsx format and extension.
      this.reporttype=tp;
   }
   public void setTypes(String[] types){
      // The array reference is stored as given, so later changes to it change which exports
      // processExport runs.
      this.reporttypes=types;
   }
}
