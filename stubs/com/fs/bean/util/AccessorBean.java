package com.fs.bean.util;

/**
 * Stand-in for the maker's signed-in user (com.fs.bean.util), which the hosting web application's
 * sign-in keeps in the session under "fsAccessor". Sign-in is not rebuilt here: this plain bean
 * knows no user; the host hands in its own.
 */
public class AccessorBean {
	public String getFsUser() {
		return null;
	}

	public String getFsBranch() {
		return null;
	}

	public String getFsPassword() {
		return null;
	}
}
