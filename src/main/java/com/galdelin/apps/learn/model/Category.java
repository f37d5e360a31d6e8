/*
 * Holds one category row as plain fields with getters and setters. CategoryArrayAdapter reads
 * name, thumbnail as a drawable name, tips for the tips button, and id for the highlight.
 */
package com.galdelin.apps.learn.model;

/**
 * A row of the category table. Only status 1 opens in the lite edition.
 */
public class Category {
	/**
	 * An Integer, so the id is null until setId is called.
	 */
	private Integer id;
	private String name;
	private String thumbnail;
	private int status;
	/**
	 * CategoryArrayAdapter treats both null and an empty string as "no tips" and hides the button
	 * in either case.
	 */
	private String tips;
	/**
	 * weight has a setter only; no getter reads it back.
	 */
	private int weight;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
