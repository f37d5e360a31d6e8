/*
 * Holds one entry's id, package name, title, icon and promote text. Only packagename and icon have
 * getters, so the other fields can be set but are not readable from outside.
 */
package com.galdelin.apps.learn.model;

/**
 * One app of the our_apps service reply, as OurAppsHelper.parseJson reads it.
 */
public class OurApp {
	private int id;
	private String packagename;
	private String title;
	private String icon;
	private String promote;

	public void setId(int id) {
		this.id = id;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPromote(String promote) {
		this.promote = promote;
	}
}
