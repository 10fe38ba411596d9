package com.fs.dev.report;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

/**
 * An in-memory stand-in database made from the shipped schema.sql, for user sa, password sa.
 */
public class StandInDatabase {
	public static Connection create(String url) throws Exception {
		Connection conn = DriverManager.getConnection(url, "sa", "sa");
		RunScript.execute(conn, new InputStreamReader(StandInDatabase.class.getResourceAsStream("/schema.sql"), "UTF-8"));
		return conn;
	}
}
