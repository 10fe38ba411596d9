/*
 * Supplies the same fixed three-row sample through the four-connection form of processDataSource
 * and writes a console line around generation. beforeGenerate and afterGenerate only print to
 * standard output; afterGenerate also prints the isError() flag. main uses the launch sequence
 * shown for TSO007.
 */
package com.fs.dev.report.aps;

import com.fs.dev.report.JReport;

import dori.jasper.engine.data.JRMapCollectionDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TSO008 extends JReport {

    public TSO008() {
        super("TSO008");
    }

    /**
     * Prints this instance and the isError() result, so the outcome of a run shows on the console.
     */
    protected void afterGenerate(Connection privateCon, Connection center_con, Connection global_con, Map map)
        throws Exception {
        System.out.println(this + " after generate ..., error=" + isError());
    }

    protected void beforeGenerate(Connection privateCon, Connection center_con, Connection global_con, Map map)
        throws Exception {
        System.out.println(this + " before generate ...");
    }

    public static void main(String args[]) {
        try {
            // Without arguments only the usage text is shown; otherwise the pool setting, argument
            // reading and run calls happen in that order.
            if (args.length > 0) {
                TSO008 tso008 = new TSO008();
                tso008.setConnectionPool(false);
                tso008.readArguments(args);
                tso008.run();
            } else {
                usage(TSO008.class);
            }
        } catch (Throwable e) {
            // Any Throwable is printed and not rethrown; an SQLException also reports its vendor
            // error code.
            e.printStackTrace(System.err);
            if (e instanceof SQLException)
                System.err.println("ERROR CODE : " + ((SQLException) e).getErrorCode());
        }
    }

    /**
     * All three connections and the map are ignored; rows use the keys orderno, account and name,
     * with orderno "1" repeated.
     */
    public Object processDataSource(Connection privateCon, Connection center_con, Connection global_con, Map map)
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
