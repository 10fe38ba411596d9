package com.fs.bean.misc;

import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the maker's trace (com.fs.bean.misc): hands the messages on to commons-logging,
 * under the owner's class when one is given.
 */
public class Trace {
	public static void info(String msg) {
		LogFactory.getLog(Trace.class).info(msg);
	}

	public static void info(Object owner, String msg) {
		LogFactory.getLog(owner.getClass()).info(msg);
	}

	public static void debug(String msg) {
		LogFactory.getLog(Trace.class).debug(msg);
	}

	public static void debug(Object owner, String msg) {
		LogFactory.getLog(owner.getClass()).debug(msg);
	}

	public static void error(Throwable ex) {
		LogFactory.getLog(Trace.class).error(ex.getMessage(), ex);
	}
}
