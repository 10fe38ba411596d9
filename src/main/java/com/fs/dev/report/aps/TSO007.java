/*
 * Supplies a fixed three-row sample to the JReport pipeline. main starts the report from
 * command-line arguments, and processDataSource returns the rows as a JasperReports map-backed
 * data source without using the database.
 */
package com.fs.dev.report.aps;

import com.fs.dev.report.JReport;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class TSO007 extends JReport {

    public TSO007() {
        super("TSO007");
    }

    public static void main(String args[]) {
        try {
            // With no arguments only the usage text for this class is shown; otherwise
            // setConnectionPool(false), readArguments and run are called in that order.
            if (args.length > 0) {
                TSO007 tso007 = new TSO007();
                tso007.setConnectionPool(false);
                tso007.readArguments(args);
                tso007.run();
            } else {
                usage(TSO007.class);
            }
        } catch (Throwable e) {
            // Every failure is printed and swallowed, so main returns normally; an SQLException
            // also prints its vendor error code.
            e.printStackTrace(System.err);
            if (e instanceof SQLException)
                System.err.println("ERROR CODE : " + ((SQLException) e).getErrorCode());
        }
    }

    /**
     * Ignores con and params; each row is a map keyed orderno, account and name, and orderno "1"
     * appears twice, so those values are not unique.
     */
    public Object processDataSource(Connection con, Map params)
        throws Exception {
        LinkedList list = new LinkedList();
        HashMap m01 = new HashMap();
        m01.put("orderno", "1");
        m01.put("account", "tso");
        m01.put("name", "pranee");
        list.add(m01);
        HashMap m02 = new HashMap();
        m02.put("orderno", "2");
        m02.put("account", "tdo");
        m02.put("name", "somsak");
        list.add(m02);
        HashMap m03 = new HashMap();
        m03.put("orderno", "1");
        m03.put("account", "tpo");
        m03.put("name", "wilai");
        list.add(m03);
        return new JRMapCollectionDataSource(list);
    }

}
