package com.fs.dev.report;

import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.template.ProcessTemplate;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used for creating a report.
 */
public class ReportTemplate extends ReportingTemplate implements ExportReportInterface
        {

    //* Static *****************************************************************/
    /**
     * This method composes a file path of a layout put in the local machine.
     * The layout files must be located in the path computed by this method.
     * E.g. first section references the launcher's bundled resources or classes location.
     *
     * @param path a path of bundled resources or classes location.
     * @param dir a directory.
     * @param xpath a relative path.
     * @param progid a program name.
     * @param extension a file extension.
     * @return a full file path of a layout file.
     */
    public static String composeLayoutFile(String path,
                                           String dir,
                                           String xpath,
                                           String progid,
                                           String extension)
            {
        checkName(progid);
        if (xpath != null && xpath.trim().length() > 0)
                {
            // check existence of realpath
            File xdir = new File(xpath);
            if (xdir.exists())
                    {
                return (xdir.getAbsolutePath() + File.separator + progid + extension);
            }
            else if (xpath.charAt(xpath.length()-1) == File.separatorChar)
                    {
                StringBuffer buffer = new StringBuffer();
                if (path != null)
                        {
                    buffer.append(path);
                }
                if (dir != null)
                        {
                    buffer.append((dir.length() > 0 ? File.separator + dir : dir));
                }
                buffer.append((xpath.length() > 0 ? File.separator + xpath : xpath));
                buffer.append(progid + extension);
                return buffer.toString();
            }
        }
        // last case
        StringBuffer buffer = new StringBuffer();
        if (path != null)
                {
            buffer.append(path);
        }
        if (dir != null)
                {
            buffer.append((dir.length() > 0 ? File.separator + dir : dir));
        }
        if (xpath != null)
                {
            buffer.append((xpath.length() > 0 ? File.separator + xpath : xpath));
        }
        buffer.append(File.separator + progid + extension);
        return buffer.toString();
    }

    /**
     * This method composes a file path name (appended with a user directory).
     * If a user directory is not present, the method creates one which specified in parameter user.
     *
     * @param path a directory containing report directory.
     * @param reportPath a report directory.
     * @param reportName a report file name (without extension).
     * @return a full path in a machine where a report file will be put.
     * @throws Exception if the path is not available.
     */
    public static String composePrintPath(String path,
                                          String reportPath,
                                          String reportName)
            throws Exception
            {
        return composePrintPath(path, reportPath, reportName, null, null);
    }

    /**
     * This method composes a file path name (appended with a user directory).
     * If a user directory is not present, the method creates one which specified in parameter user.
     *
     * @param path a directory containing report directory.
     * @param reportPath a report directory.
     * @param reportName a report file name (without extension).
     * @param user a user for whom the file will be stored (appended to path).
     * @param branch a branch.
     * @return a full path in a machine where a report file will be put.
     * @throws Exception if the path is not available.
     */
    public static String composePrintPath(String path,
                                          String reportPath,
                                          String reportName,
                                          String user,
                                          String branch)
            throws Exception
            {
        if (path == null)
                {
            path = "";
        }
        if (reportName == null || reportName.equals(""))
                {
            reportName = "report";
        }
        if (user == null)
                {
            user = "";
        }
        checkName(user);
        checkName(reportName);
        File userdir = null;
        if (reportPath != null && reportPath.trim().length() > 0)
                {
            // 1st branch
            File repdir = new File(reportPath);
            if (repdir.exists())
                    {
                reportPath = repdir.getAbsolutePath();
                if (user != null && user.trim().length() > 0)
                        {
                    userdir = new File(reportPath + File.separator + user);
                    if (!userdir.exists())
                            {
                        userdir.mkdirs();
                }
                    return reportPath + File.separator + user + File.separator + reportName;
                }
                return reportPath + File.separator + reportName;
            }
            else if (reportPath.charAt(reportPath.length()-1) == File.separatorChar)
                    {
                // 2nd branch
                if (user != null && user.trim().length() > 0)
                        {
                    userdir = new File(path + File.separator + reportPath + user);
                    if (!userdir.exists())
                            {
                        userdir.mkdirs();
                }
                    return path + File.separator + reportPath + user + File.separator + reportName;
                }
            }
        }
        // 3rd
        if (user != null && user.trim().length() > 0)
                {
            userdir = new File(path + File.separator + reportPath + File.separator + user);
            if (!userdir.exists())
                    {
                userdir.mkdirs();
            }
        }
        return path + File.separator + reportPath + (user != null && user.trim().length() > 0 ? File.separator + user : "") + File.separator + reportName;
    }

    /**
     * Ensures that a name denotes a single entry inside its directory.
     *
     * @param name a file or directory name.
     * @return the name.
     */
    private static String checkName(String name)
            {
        if (name != null && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.trim().equals("..")))
                {
            throw new IllegalArgumentException("Invalid name: " + name);
        }
        return name;
    }

    /**
     * This method composes a report name.
     *
     * @param repid a report name.
     * @param user a user id.
     * @param branch a branch.
     * @return a report name.
     */
    public static String composeReportName(String repid,
                                           String user,
                                           String branch)
            {
        Object value = GlobalVariable.getVariable("JREPORTNAME_WITH_TIMESTAMP");
        if (value != null && "true".equalsIgnoreCase(value.toString()))
                {
            return composeReportNameWithTimestamp(repid, user, branch);
        }
        return (repid == null ? user + branch : repid);
    }

    /**
     * This method composes a report name by appending user, branch and the
     * current server timestamp to repid.
     *
     * @param repid a report name.
     * @param user a user id.
     * @param branch a branch.
     * @return a report name.
     */
    public static String composeReportNameWithTimestamp(String repid,
                                                        String user,
                                                        String branch)
            {
        if (repid == null)
                {
            repid = "";
        }
        return (repid + "_" + (user != null && user.trim().length() > 0 ? user : "") + (branch != null && branch.trim().length() > 0 ? branch : "") + "_" + getServerTime("yyyyMMddHHmmss"));
    }

    /**
     * This method composes component URL path value which is added with current
     * user directory of reportPath.
     *
     * @param urlpath an url path.
     * @param reportPath a file path name for report.
     * @param reportName a file name for report (without an extension).
     * @return an URL path incuding a report value.
     */
    public static String composeReportURL(String urlpath,
                                          String reportPath,
                                          String reportName)
            {
        return composeReportURL(urlpath, reportPath, reportName, null, null);
    }

    /**
     * This method composes component URL path value which is added with current
     * user directory of reportPath.
     *
     * @param urlpath an url path.
     * @param reportPath a file path name for report.
     * @param reportName a file name for report path.
     * @param user a user for whom the file will be stored (appended to path).
     * @param branch a branch.
     * @return an URL path incuding a report value.
     */
    public static String composeReportURL(String urlpath,
                                          String reportPath,
                                          String reportName,
                                          String user,
                                          String branch)
            {
        if (urlpath == null)
                {
            urlpath = "";
        }
        if (reportName == null || reportName.equals(""))
                {
            reportName = "report";
        }
        return (urlpath + "/" + reportPath + "/" + (user != null && user.trim().length() > 0 ? user + "/" : "") + reportName);
    }

    /**
     * This method returns current system user.
     *
     * @return the current system user name.
     */
    public static String getCurrentUser()
            {
        return System.getProperty("user.name");
    }

    /**
     * This method obtains the system time of this JVM.
     *
     * @return a system time.
     */
    public static String getServerTime()
            {
        return getServerTime("yyyyMMddHHmmss");
    }

    /**
     * This method obtains the system time of this JVM.
     *
     * @param pattern a pattern to format time.
     * @return a system time.
     */
    public static String getServerTime(String pattern)
            {
        // get date
        Calendar calendar = Calendar.getInstance();
        java.util.Date servertime = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(servertime);
    }
    //* Attribute Variable *****************************************************/
    /**
     * An image file for the report.
     */
    private String imagefile = null;
    /**
     * The real path of run host.
     */
    private String realpath = null;
    /**
     * The url path (url prefix).
     */
    private String urlpath = null;
    /**
     * The base folder of created report.
     */
    private String reportpath = "out";
    /**
     * The base folder of output directory for the report.
     */
    private String outpath = "out";
    /**
     * The program id.
     */
    private String progid = null;
    /**
     * The report id.
     */
    private String repid = null;
    /**
     * An user id.
     */
    private String userid = null;
    /**
     * An user password.
     */
    private String userPassword = null;
    /**
     * An user branch.
     */
    private String userbranch = null;
    /**
     * An additional argument.
     */
    private String[] arguments = null;
    /**
     * An output file which is used for file exporting type.
     */
    private String outputfile = null;
    /**
     * A boolean flag which specifies whether the output file's name is uppercase.
     */
    private boolean uppercase = false;
    /**
     * A number of days for file clearing.
     */
    private int clearingdays = 3;
    /**
     * A flag whether the clearing process is done.
     */
    private boolean clearing = false;
    /**
     * A directory path which the layout file is stored.
     */
    private String directory = null;
    /**
     * A directory path in which memory layout files put.
     */
    private String xmlpath = "xml";
    /**
     * A layout file extension.
     */
    private String extension = ".jasper";
    /**
     * A flag whether an isolated connection will be created.
     */
    private boolean isolated = true;
    /**
     * A flag whether XML is used.
     */
    private boolean xml = false;
    /**
     * A main XML content.
     */
    private String xmlContents = null;
    /**
     * A main XML file.
     */
    private String xmlFile = null;
    /**
     * A main XML output file.
     */
    private String xmlOutFile = null;
    /**
     * A flag whether XML printing is in work.
     */
    private boolean xmlPrinting = false;
    /**
     * A string type of encoded document
     */
    private String encoding = "TIS-620";
    /**
     * A document's date.
     */
    private Date dodate = null;
    /**
     * A date that map to system date.
     */
    private String dateable = null;
    /**
     * A report's layout file.
     */
    private String layoutFile = null;
    /**
     * A report's doc file.
     */
    private String docFile = null;
    //* Constructor ************************************************************/

    /**
     * The default constructor.
     */
    public ReportTemplate()
            {
        initialize();
    }

    /**
     * This constructor creates an object with name.
     *
     * @param name a object name.
     */
    public ReportTemplate(String name)
            {
        super(name);
        initialize();
    }

    /**
     * This constructor creates an object with thread group and name.
     *
     * @param group a thread group.
     * @param name a thread name.
     */
    public ReportTemplate(ThreadGroup group,
                          String name)
            {
        super(group, name);
        initialize();
    }
    //* Method *****************************************************************/

    /**
     * This method composes a file path of a layout put in the local machine.
     * The layout files must be located in the path computed by this method.
     * E.g. first section references the launcher's bundled resources or classes location.
     *
     * @param path a path of bundled resources or classes location.
     * @param progid a program name.
     * @return a full file path of a layout file.
     */
    public String composeLayoutFile(String path,
                                    String progid)
            {
        return composeLayoutFile(path, (getDirectory() == null ? (isUppercase() ? progid.toUpperCase() : progid) : getDirectory()), getXmlPath(), progid);
    }

    /**
     * This method composes a file path of a layout put in the local machine.
     * The layout files must be located in the path computed by this method.
     * E.g. first section references the launcher's bundled resources or classes location.
     *
     * @param path a path of bundled resources or classes location.
     * @param dir a directory.
     * @param progid a program name.
     * @return a full file path of a layout file.
     */
    public String composeLayoutFile(String path,
                                    String dir,
                                    String progid)
            {
        return composeLayoutFile(path, dir, getXmlPath(), progid);
    }

    /**
     * This method composes a file path of a layout put in the local machine.
     * The layout files must be located in the path computed by this method.
     * E.g. first section references the launcher's bundled resources or classes location.
     *
     * @param path a path of bundled resources or classes location.
     * @param dir a directory.
     * @param xpath a relative path.
     * @param progid a program name.
     * @return a full file path of a layout file.
     */
    public String composeLayoutFile(String path,
                                    String dir,
                                    String xpath,
                                    String progid)
            {
        return composeLayoutFile(path, dir, xpath, progid, getExtension());
    }

    /**
     * This method composes a XML text.
     *
     * @param xml a XML text.
     * @throws Exception if errors occur.
     */
    public void composeXML(String xml)
            throws Exception
            {

    }

    /**
     * This method creates a parameter map for report printing.
     * This method should be overriden.
     *
     * @param privateConnection a database connection based on customized properties.
     * @param centerConnection a database connection based on customized properties from center server.
     * @param globalConnection a database connection based on customized properties from global server.
     * @param transientVar a transient variable.
     * @return a parameter map.
     * @throws Exception if errors occur.
     */
    public Map createParameters(Connection privateConnection,
                                Connection centerConnection,
                                Connection globalConnection,
                                Map transientVar)
            throws Exception
            {
        return createParameters(privateConnection, transientVar);
    }

    /**
     * This method creates a parameter map for report printing.
     * This method should be overriden.
     *
     * @param connection a database connection.
     * @param transientVar a transient variable.
     * @return a parameter map.
     * @throws Exception if errors occur.
     */
    public Map createParameters(Connection connection,
                                Map transientVar)
            throws Exception
            {
        if (getDoDate() == null)
                {
            setDoDate(parseDateable(getDateable(), connection, 0));
        }

        // Prepare a map
        Map result = new HashMap();
        result.put("user", getUserid());
        result.put("branch", getUserBranch());
        result.put("printdate", getDoDate());
        String servertime = getServerTime("dd/MM/yyyy HH:mm:ss");
        result.put("Printdate", servertime);
        result.put("serverdate", servertime);
        result.put("image", getImageFile());
        result.put("connection", connection);
        result.put("kn_date", getDoDate());
        return result;
    }

    /**
     * This method creates XML text which will be used as a data source of JREPORT.
     * This method should be overriden.
     *
     * @param privateConnection a database connection based on customized properties.
     * @param centerConnection a database connection based on customized properties from center server.
     * @param globalConnection a database connection based on customized properties from global server.
     * @return a XML content.
     * @throws Exception if errors occur.
     */
    public String createXML(Connection privateConnection,
                            Connection centerConnection,
                            Connection globalConnection,
                            Map transientVar)
            throws Exception
            {
        return createXML(privateConnection, transientVar);
    }

    /**
     * This method creates XML text which will be used as a data source of JREPORT.
     * This method should be overriden.
     *
     * @param connection a database connection based on customized properties.
     * @return a XML content.
     * @throws Exception if errors occur.
     */
    public String createXML(Connection connection,
                            Map transientVar)
            throws Exception
            {
        return null;
    }

    /**
     * What to do after start up.
     * This method must be overriden.
     *
     * @throws Exception if errors occur.
     */
    public void execute(Map transientVar)
            throws Exception
            {
        generateReport(null, null);
    }

    /**
     * This method creates JavaBean object which is used as a data source.
     * This method should be overriden.
     *
     * @param privateConnection a database connection.
     * @return a JavaBean object.
     * @throws Exception if errors occur.
     */
    public Object processDataSource(Connection privateConnection,
                                    Connection centerConnection,
                                    Connection globalConnection,
                                    Map transientVar)
            throws Exception
            {
        return processDataSource(privateConnection, transientVar);
    }

    /**
     * This method creates JavaBean object which is used as a data source.
     * This method should be overriden.
     *
     * @param connection a database connection.
     * @return a JavaBean object.
     * @throws Exception if errors occur.
     */
    public Object processDataSource(Connection connection,
                                    Map transientVar)
            throws Exception
            {
        return null;
    }

    /**
     * This method processes export data of a file.
     *
     * @param privateConnection a database connection.
     * @param transientVar a transient variable.
     * @return a export status.
     * @throws Exception if errors occur.
     */
    public String processExport(Connection privateConnection,
                                Connection centerConnection,
                                Connection globalConnection,
                                Map transientVar)
            throws Exception
            {
        return processExport(privateConnection, transientVar);
    }

    /**
     * This method processes export data of a file.
     *
     * @param connection a database connection.
     * @param transientVar a transient variable.
     * @return a export status.
     * @throws Exception if errors occur.
     */
    public String processExport(Connection connection,
                                Map transientVar)
            throws Exception
            {
        return null;
    }

    /**
     * Initialize object properties.
     */
    private void initialize()
            {
        setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

        // real path
        String path = (String)GlobalVariable.getVariable("PATH");
        if (path != null)
                {
            realpath = path;
        }
        // URL path
        path = (String)GlobalVariable.getVariable("URL_PATH");
        if (path != null)
                {
            urlpath = path;
        }
        // default folder
        path = (String)GlobalVariable.getVariable("REPORT_PATH");
        if (path != null)
                {
            reportpath = path;
        }
        // image
        path = (String)GlobalVariable.getVariable("IMAGE_FILE");
        if (path != null)
                {
            imagefile = path;
        }
        // output path
        path = (String)GlobalVariable.getVariable("OUTPUT_PATH");
        if (path != null)
                {
            outpath = path;
        }
        // directory
        path = (String)GlobalVariable.getVariable("JREPORT_DIRECTORY");
        if (path != null)
                {
            directory = path;
        }
        // directory for parameter xml
        path = (String)GlobalVariable.getVariable("JREPORT_XML_PATH");
        if (path != null)
                {
            xmlpath = path;
        }
        // reporting clearing days
        Object value = GlobalVariable.getVariable("JREPORT_CLEARING_DAYS");
        if (value != null)
                {
            try
                    {
                setClearingDays(Integer.parseInt(value.toString()));
            }
            catch (Exception exc){}
        }
        // to uppercase
        value = GlobalVariable.getVariable("JREPORT_PATH_UPPERCASE");
        if (value != null)
                {
            setUppercase(Boolean.valueOf(value.toString()).booleanValue());
        }
        // extension
        String ext = (String)GlobalVariable.getVariable("JREPORT_EXTENSION");
        if (ext != null)
                {
            extension = ext;
        }
    }
    /**
     * Get the simple java classname.
     *
     * @return the java classname without its package.
     */
    protected String getClassName()
            {
        String filename = getClass().getName();
        System.out.println("classname = " + filename);
        int idx = filename.lastIndexOf(".");
        if (idx > 0)
                {
            filename = filename.substring(idx + 1);
        }
        return filename;
    }

    /**
     * This method creates date from date-object/System-Date/NOW to a Date
     * type.
     *
     * @param dateable a string that maps to dateObject/System-Date/NOW.
     * @param connection a database connection.
     * @param index a parameter number. default by 0.
     * @return a date mapped value of a parameter.
     * @throws Exception if errors occur.
     */
    protected Date parseDateable(String dateable,
                                 Connection connection,
                                 int index)
            throws Exception
            {
        Date result = new Date(System.currentTimeMillis());
        if ("now".equalsIgnoreCase(dateable))
                { // NOW
            result = new Date(System.currentTimeMillis());
        }
        else if ("systemdate".equalsIgnoreCase(dateable))
                {    // SYSTEM-DATE
            result = (connection == null ? new Date(System.currentTimeMillis()) : getSystemDate(connection));
        }
        else if (dateable != null)
                {
            result = util.parseSQLDate(dateable);
        }
        else
                { // NULL VALUE
            result = (connection == null ? new Date(System.currentTimeMillis()) : getSystemDate(connection));
        }
        return result;
    }
    /**
     * The process of run. User must use this method.
     *
     * @param transientVar a transient variable
     * @param doEnd a flag to set do end or not.
     * @throws Exception if errors occur.
     */
    protected void run(Map transientVar,
                       boolean doEnd)
            throws Exception
            {
        firedStart("START");
        setError(false);
        beforeRun(transientVar);
        execute(transientVar);
        afterRun(transientVar);
        if (doEnd)
                {
            firedFinish("END");
        }
    }

    /**
     * Set the out put file.
     * @param filename the out put file
     */
    protected void setOutputFile(String filename)
            {
        this.outputfile = filename;
    }

    /**
     * This method is used to get argument from another template. This method will
     * be used for branching.
     *
     * @param template a template asssigning object.
     * @param transientVar a transient variable
     * @throws Exception if errors occur.
     */
    public void assigned(ReportTemplate template,
                         Map transientVar)
            throws Exception
            {
        if (template != null)
                {
            setDate(template.getDate());
            setDoDate(template.getDoDate());
        }
    }

    /**
     * Get a doc file.
     *
     * @return a doc file.
     */
    public String getDocFile()
            {
        return docFile;
    }

    /**
     * Run the process with the current transient variable and fire the finish event.
     */
    public void run()
            {
        try
                {
            // run without @param doEnd
            run(getTransient(), false);
        }
        catch (Throwable ex)
                {
            setError(true);
            setErrorMessage(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
            ex.printStackTrace();
        }
        // fired event
        firedFinish("END");
        // finish process
        interrupt();
    }

    /**
     * Run the process and fire the finish event.
     *
     * @param transientVar a transient variable.
     * @throws Exception if errors occur.
     */
    public void run(Map transientVar)
            throws Exception
            {
        run(transientVar, true);
    }

    /**
     * Set arguments.
     *
     * @param arguments arguments.
     */
    public void setArguments(String arguments)
            {
        if (arguments == null)
                {
            return;
        }
        setArguments(BeanUtility.split(arguments, "\\|"));
    }

    /**
     * Set arguments.
     *
     * @param arguments arguments.
     */
    public void setArguments(String[] arguments)
            {
        this.arguments = arguments;
    }

    /**
     * Set the clearing done.
     *
     * @param clearing a flag
     */
    public void setClearing(boolean clearing)
            {
        this.clearing = clearing;
    }

    /**
     * Set a maximum clearing days.
     *
     * @param days a number of days.
     */
    public void setClearingDays(int days)
            {
        clearingdays = days;
    }

    /**
     * Set directory to store layout files.
     *
     * @param directory a directory storing layout files.
     */
    public void setDirectory(String directory)
            {
        this.directory = directory;
    }

    public void setDoDate(Date date)
            {
        dodate = date;
    }

    /**
     * Set an image file.
     *
     * @param imagefile an image file.
     */
    public void setImageFile(String imagefile)
            {
        this.imagefile = imagefile;
    }

    /**
     * Set whether an isolated connection will be created.
     *
     * @param isolated an isolated flag.
     */
    public void setIsolated(boolean isolated)
            {
        this.isolated = isolated;
    }

    /**
     * Set a layout file.
     *
     * @param layoutFile layout.
     */
    public void setLayoutFile(String layoutFile)
            {
        this.layoutFile = layoutFile;
    }

    /**
     * Set an output path.
     *
     * @param outpath an output path.
     */
    public void setOutPath(String outpath)
            {
        this.outpath = outpath;
    }

    /**
     * Set a program id.
     *
     * @param id an program id.
     */
    public void setProgramid(String id)
            {
        this.progid = id;
    }

    /**
     * Set the real path of the run host.
     *
     * @param realpath real path.
     */
    public void setRealPath(String realpath)
            {
        this.realpath = realpath;
    }

    /**
     * Set a report id.
     *
     * @param id an report id.
     */
    public void setReportid(String id)
            {
        this.repid = id;
    }

    /**
     * Set the report path where the report files which will be generated are
     * stored.
     *
     * @param reportPath the report path.
     */
    public void setReportPath(String reportPath)
            {
        this.reportpath = reportPath;
    }

    /**
     * Set whether the file's name is uppercase.
     *
     * @param uppercase an uppercase flag.
     */
    public void setUppercase(boolean uppercase)
            {
        this.uppercase = uppercase;
    }

    /**
     * Set a URL path.
     *
     * @param urlpath URL path.
     */
    public void setUrlPath(String urlpath)
            {
        this.urlpath = urlpath;
    }

    /**
     * Set a user branch.
     *
     * @param branch a user branch.
     */
    public void setUserBranch(String branch)
            {
        this.userbranch = branch;
    }

    /**
     * Set a user id.
     *
     * @param userid a user id.
     */
    public void setUserid(String userid)
            {
        this.userid = userid;
    }

    public void setUserPassword(String password)
            {
        this.userPassword = password;
    }

    /**
     * Set whether it has XML borned.
     *
     * @param xml a flag.
     */
    public void setXml(boolean xml)
            {
        this.xml = xml;
    }

    /**
     * Set a XML contents.
     *
     * @param xmlContents XML contents.
     */
    public void setXmlContents(String xmlContents)
            {
        this.xmlContents = xmlContents;
    }

    /**
     * Set a XML file.
     *
     * @param xmlFile XML file.
     */
    public void setXmlFile(String xmlFile)
            {
        this.xmlFile = xmlFile;
    }

    /**
     * Set XML output file.
     *
     * @param xmlOutFile a XML output file.
     */
    public void setXmlOutputFile(String xmlOutFile)
            {
        this.xmlOutFile = xmlOutFile;
    }

    /**
     * Set the path where XML files are stored.
     *
     * @param xmlpath xml path.
     */
    public void setXmlPath(String xmlpath)
            {
        this.xmlpath = xmlpath;
    }

    /**
     * Set whether a XML printing will be done.
     *
     * @param xmlPrinting a xmlPrinting boolean flag.
     */
    public void setXmlPrinting(boolean xmlPrinting)
            {
        this.xmlPrinting = xmlPrinting;
    }

    /**
     * Get an image file.
     *
     * @return an image file.
     */
    public String getImageFile()
            {
        if (imagefile == null)
                {
            return getRealPath() + File.separator + "images" + File.separator + "complogo.gif";
        }
        return imagefile;
    }

    /**
     * Get arguments.
     *
     * @return arguments.
     */
    public String[] getArguments()
            {
        return arguments;
    }

    /**
     * Get a clearing days.
     *
     * @return the clearing days.
     */
    public int getClearingDays()
            {
        return clearingdays;
    }

    /**
     * Get a dateable value.
     *
     * @return a dateable value.
     */
    public String getDateable()
            {
        return dateable;
    }

    /**
     * Get directory storing layout files.
     *
     * @return the directory storing layout files.
     */
    public String getDirectory()
            {
        return directory;
    }

    public Date getDoDate()
            {
        return dodate;
    }

    /**
     * Get an encoding.
     *
     * @return the encoding.
     */
    public String getEncoding()
            {
        return encoding;
    }

    /**
     * Get an extension for the layout files.
     *
     * @return the extension.
     */
    public String getExtension()
            {
        return extension;
    }

    /**
     * Get a layout file.
     *
     * @return a layout file.
     */
    public String getLayoutFile()
            {
        return layoutFile;
    }

    /**
     * Get an output path.
     *
     * @return an output path.
     */
    public String getOutPath()
            {
        return outpath;
    }

    /**
     * Get the out put file.
     *
     * @return the out put file
     */
    public String getOutputFile()
            {
        return outputfile;
    }

    /**
     * Get a program id.
     *
     * @return a program id.
     */
    public String getProgramid()
            {
        return (progid == null ? getClassName() : progid);
    }

    /**
     * Get the real path of the run host.
     *
     * @return real path.
     */
    public String getRealPath()
            {
        return realpath;
    }

    /**
     * Get a report id.
     *
     * @return a report id.
     */
    public String getReportid()
            {
        return (repid == null ? getClassName() : repid);
    }

    /**
     * Get the report path where the report files which will be generated are
     * stored.
     *
     * @return the report path.
     */
    public String getReportPath()
            {
        return reportpath;
    }

    /**
     * Get a system date. By default, system date is retrieved from table
     * named tcc unless SYSTEM_DATE_QUERY is configured.
     *
     * @param conn a database connection.
     * @return a system date.
     * @throws Exception if errors occur.
     */
    public Date getSystemDate(Connection conn)
            throws Exception
            {
        String systemSQL = "select systemdate from tcc";
        String systemQuery = (String)GlobalVariable.getVariable("SYSTEM_DATE_QUERY");
        if (systemQuery != null && systemQuery.trim().length() > 0)
                {
            systemSQL = systemQuery;
        }
        return getSystemDate(conn, systemSQL);
    }

    /**
     * Get a system date.
     *
     * @param conn a database connection.
     * @param systemSQL a system query.
     * @return a system date.
     * @throws Exception if errors occur.
     */
    public Date getSystemDate(Connection conn,
                              String systemSQL)
            throws Exception
            {
        Date result = getDate();
        if (conn != null)
                {
            Statement stm = conn.createStatement();
            try
                    {
                log(DEBUG, "system date query : " + systemSQL);
                ResultSet rs = stm.executeQuery(systemSQL);
                if (rs.next())
                        {
                    result = rs.getDate(1);
                    log(DEBUG, "system date = " + result);
                }
                rs.close();
            }
            finally
                    {
                stm.close();
            }
        }
        return result;
    }

    /**
     * Get a URL path.
     *
     * @return a URL path.
     */
    public String getUrlPath()
            {
        return urlpath;
    }

    /**
     * Get a user branch.
     *
     * @return a user branch.
     */
    public String getUserBranch()
            {
        if (userbranch == null && getAccessor() != null)
                {
            return getAccessor().getFsBranch();
        }
        return userbranch;
    }

    /**
     * Get a user id.
     *
     * @return a user id.
     */
    public String getUserid()
            {
        if (userid == null)
                {
            return (getAccessor() != null ? getAccessor().getFsUser() : getCurrentUser());
        }
        return userid;
    }

    /**
     * Get an user password.
     *
     * @return an user password.
     */
    public String getUserPassword()
            {
        if (userPassword == null && getAccessor() != null)
                {
            return getAccessor().getFsPassword();
        }
        return userPassword;
    }

    /**
     * Get a XML contents.
     *
     * @return a XML contents.
     */
    public String getXmlContents()
            {
        return xmlContents;
    }

    /**
     * Get a XML file.
     *
     * @return a XML file.
     */
    public String getXmlFile()
            {
        return xmlFile;
    }

    /**
     * Get a XML output file.
     *
     * @return a XML output file.
     */
    public String getXmlOutputFile()
            {
        return xmlOutFile;
    }

    /**
     * Get a XML path for parameter.
     *
     * @return a XML path.
     */
    public String getXmlPath()
            {
        return xmlpath;
    }

    /**
     * Get the clearing done.
     *
     * @return a status.
     */
    public boolean isClearing()
            {
        return clearing;
    }

    /**
     * Get whether an isolated connection will be created.
     *
     * @return an isolated flag.
     */
    public boolean isIsolated()
            {
        return isolated;
    }

    /**
     * Get whether the file name is uppercase.
     *
     * @return a chosen status.
     */
    public boolean isUppercase()
            {
        return uppercase;
    }

    /**
     * Get whether it has XML borned.
     *
     * @return a flag.
     */
    public boolean isXml()
            {
        return xml;
    }

    /**
     * Get whether XML printing is done.
     *
     * @return a xmlPrinting state.
     */
    public boolean isXmlPrinting()
            {
        return xmlPrinting;
    }

    /**
     * This method takes the useful values of a request into this object.
     *
     * @param request a request from servlet or JSP.
     */
    public void obtain(HttpServletRequest request)
            {
        if (request == null)
                {
            return;
        }
        // create absolute path
        setUrlPath(request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath());
        setRealPath(request.getSession().getServletContext().getRealPath("") + File.separator);
        // user name
        String uid = request.getParameter("user");
        if (uid != null)
                {
            setUserid(uid);
        }
        uid = request.getParameter("userid");
        if (uid != null)
                {
            setUserid(uid);
        }
        // branch
        String branch = request.getParameter("branch");
        if (branch != null)
                {
            setUserBranch(branch);
        }
        // program id
        String pid = request.getParameter("filename");
        if (pid != null)
                {
            setProgramid(pid);
        }
        pid = request.getParameter("FileName");
        if (pid != null)
                {
            setProgramid(pid);
        }
        Object accessor = request.getSession().getAttribute("fsAccessor");
        if (accessor instanceof AccessorBean)
                {
            setAccessor((AccessorBean)accessor);
        }
    }

    /**
     * This method gives properties from other template.
     *
     * @param template a source template.
     */
    @Override
    public void obtain(ProcessTemplate template)
            {
        if (template == null)
                {
            return;
        }
        if (template == this)
                {
            return;
        }
        super.obtain(template);
        if (template instanceof ReportTemplate)
                {
            ReportTemplate temp = (ReportTemplate)template;
            // extension
            setExtension(temp.getExtension());
            // xml path
            setXmlPath(temp.getXmlPath());
            // directory
            setDirectory(temp.getDirectory());
            // uppercase
            setUppercase(temp.isUppercase());
            // clearing
            setClearing(temp.isClearing());
            // clearing days
            setClearingDays(temp.getClearingDays());
            // real path
            setRealPath(temp.getRealPath());
            // url path
            setUrlPath(temp.getUrlPath());
            // report path
            setReportPath(temp.getReportPath());
            // program id
            setProgramid(temp.getProgramid());
            // report id
            setReportid(temp.getReportid());
            // user id
            setUserid(temp.getUserid());
            // user branch
            setUserBranch(temp.getUserBranch());
            // arguments
            setArguments(temp.getArguments());
            // dateable and image file
            setDateable(temp.getDateable());
            setImageFile(temp.getImageFile());
            // isolated
            setIsolated(temp.isIsolated());
            // xml
            setXml(temp.isXml());
            setXmlFile(temp.getXmlFile());
            setXmlContents(temp.getXmlContents());
            setXmlPrinting(temp.isXmlPrinting());
            setXmlOutputFile(temp.getXmlOutputFile());
            //layout
            setLayoutFile(temp.getLayoutFile());
            //doc
            setDocFile(temp.getDocFile());
        }
    }
    /**
     * This method is used for clearing db and fs. This method must be
     * overriden.
     *
     * @param transientVar a transient variable.
     * @throws Exception if errors occur.
     */
    public void processClearing(Map transientVar)
            throws Exception
            {
    }

    public void setDateable(String dateable)
            {
        this.dateable = dateable;
    }

    public void setDocFile(String docFile)
            {
        this.docFile = docFile;
    }

    public void setEncoding(String encoding)
            {
        this.encoding = encoding;
    }

    public void setExtension(String extension)
            {
        this.extension = extension;
    }

    @Override
    public String fetchVersion()
            {
        return super.fetchVersion() + ReportTemplate.class + "=$Revision$\n";
    }

    public String generateReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }
    
    public String generateXML(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }
}
