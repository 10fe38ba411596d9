/*
 * Produces a share listing either as a JasperReports data source or as a plain-text file.
 * composeDataSource is the single row source: an XML file first, then non-blank XML text, and only
 * otherwise a query on the tso table. createXML serializes those rows, processDataSource wraps
 * them unless the superclass already returns a source, and exportBuildInToTXT prints rows from a
 * data source passed in the map under "datasource".
 */
package com.fs.dev.report.aps;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.XMLUtility;
import com.fs.dev.report.IReport;
import com.fs.dom.DOMExtractor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class TSO009 extends IReport {

    public TSO009() {
        super("TSO009");
    }

    public static void main(String args[]) {
        try {
            // With arguments, setConnectionPool(false), readArguments and run are called in that
            // order; errors are printed and not rethrown.
            if (args.length > 0) {
                TSO009 tso009 = new TSO009();
                tso009.setConnectionPool(false);
                tso009.readArguments(args);
                tso009.run();
            } else {
                usage(TSO009.class);
            }
        } catch (Throwable e) {
            e.printStackTrace(System.err);
            if (e instanceof SQLException)
                System.err.println("ERROR CODE : " + ((SQLException) e).getErrorCode());
        }
    }

    /**
     * Returns a list of row maps; map is only passed to Trace.debug.
     */
    public List composeDataSource(Connection con, Map map)
        throws Exception {
        Trace.debug(this, "parameters : " + map);
        // A set XML file wins even when XML contents are also present.
        if (getXmlFile() != null) {
            System.out.println("reading : " + getXmlFile());
            DOMExtractor loader = new DOMExtractor(1);
            return loader.loadXML(new FileInputStream(getXmlFile()));
        }
        // Whitespace-only contents count as absent, so that input falls through to the database
        // query.
        if (getXmlContents() != null && getXmlContents().trim().length() > 0) {
            DOMExtractor loader = new DOMExtractor(1);
            return loader.loadXML(getXmlContents());
        } else {
            Vector vc = new Vector();
            KnSQL sql = new KnSQL(this);
            sql.append(" select * from tso ");
            sql.append(" order by mktid ");
            // try-with-resources closes the result set even if a column read throws; an empty
            // table yields an empty Vector, not null.
            try (ResultSet rs = sql.executeQuery(con)) {
                while (rs.next()) {
                    HashMap m = new HashMap();
                    m.put("mktid", rs.getString("mktid"));
                    m.put("share", rs.getString("share"));
                    // unit and price stay BigDecimal because exportBuildInToTXT casts both to
                    // BigDecimal and multiplies them.
                    m.put("unit", rs.getBigDecimal("unit"));
                    m.put("price", rs.getBigDecimal("price"));
                    m.put("sharename", rs.getString("sharename"));
                    vc.add(m);
                }
            }

            return vc;
        }
    }

    public String createXML(Connection con, Map map)
        throws Exception {
        // Yields null only if composeDataSource does, which the query branch never does; rows go
        // to XMLUtility.parseXML with the names "root" and "row".
        List source = composeDataSource(con, map);
        if (source != null) {
            return XMLUtility.parseXML("root", "row", source, 1);
        } else {
            return null;
        }
    }

    public Object processDataSource(Connection connection, Connection center_con, Connection global_con, Map map)
        throws Exception {
        // A non-null superclass result takes precedence; only then are rows composed, from the
        // first connection only.
        Object o = super.processDataSource(connection, center_con, global_con, map);
        if (o != null)
            return o;
        return new JRMapCollectionDataSource(composeDataSource(connection, map));
    }

    /**
     * Repeats ch amount times, e.g. createText(3, '-') gives "---"; zero or a negative amount
     * gives an empty string.
     */
    public static String createText(int amount, char ch) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amount; i++)
            sb.append(ch);

        return sb.toString();
    }

    /**
     * Returns the .txt URL even when no datasource was passed and no file was written.
     */
    public String exportBuildInToTXT(Connection con, Map map)
        throws Exception {
        String report_name = composeReportName(getReportid(), getUserid(), getUserBranch());
        String layoutFile = composeLayoutFile(getRealPath(), getProgramid());
        String printPath = composePrintPath(getRealPath(), getOutPath(), report_name, getUserid(), getUserBranch());
        String printURL = composeReportURL(getUrlPath(), getReportPath(), report_name, getUserid(), getUserBranch());
        printURL += ".txt";
        String outputFile = printPath + ".txt";
        String printFile = printPath + ".jrprint";
        // The .txt path is recorded before writing; printFile is only logged.
        setOutputFile(outputFile);
        Trace.debug(this, "reportName=" + report_name + ", layoutFile=" + layoutFile + ",printPath=" + printPath
                           + ",reportUrl=" + printURL + ",printFile=" + printFile);
        Object o = map.get("datasource");
        System.out.println("datasource = " + o);
        System.out.println("out file = " + outputFile);
        // A non-null entry must be a JRMapCollectionDataSource, or the cast below throws
        // ClassCastException.
        if (o != null) {
            FileOutputStream fos = new FileOutputStream(outputFile);
            PrintStream ps = new PrintStream(fos);
            try {
                ps.println(createText(110, '-'));
                ps.println("Sample Report");
                ps.println(createText(110, '-'));
                JRMapCollectionDataSource datasource = (JRMapCollectionDataSource) o;
                Collection v = datasource.getData();
                if (v != null) {
                    for (Iterator iter = v.iterator(); iter.hasNext(); ) {
                        Map m = (Map) iter.next();
                        BigDecimal unit = (BigDecimal) m.get("unit");
                        BigDecimal price = (BigDecimal) m.get("price");
                        // unit and price must be non-null BigDecimal values; e.g. unit 100 and
                        // price 12.50 give 1250.00 with two decimals, while intValue() drops
                        // fractions, so unit 100.7 prints as 100.
                        BigDecimal amount = unit.multiply(price);
                        ps.printf("%-20s %-20s %10d %15.2f %15.2f %-30s\n",
                                  m.get("mktid"), m.get("share"), unit.intValue(), price.floatValue(),
                                  amount.floatValue(), m.get("sharename"));
                    }

                }
                ps.println(createText(110, '-'));
                ps.flush();
            } finally {
                // Closing the PrintStream also closes the FileOutputStream, even after a failing
                // row.
                ps.close();
            }
        }
        return printURL;
    }

}
