/*
 * Holds one phrase row as plain fields. Each text that depends on the voice comes as a male and a
 * female field, and a caller picks one of the pair, as PresentationFragment does for the native
 * and phonetic text. id is an Integer, so it stays null until set.
 */
package com.galdelin.apps.learn.model;

/**
 * A row of the phrase table with its male and female texts. voiceOver names the audio clips.
 */
public class Phrase {
	private Integer id;
	/**
	 * categoryId, like status, has a setter only; no getter reads it back.
	 */
	private int categoryId;
	private String title;
	private String maleTips;
	private String femaleTips;
	private String malePhonetic;
	private String femalePhonetic;
	private String maleNative;
	private String femaleNative;
	/**
	 * An int rather than a boolean; FavouritesTest marks a favourite by writing 1 through
	 * DatabaseAdapter.updateFavorite.
	 */
	private int favorite;
	private String voiceOver;
	private int status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMaleTips() {
		return maleTips;
	}

	public void setMaleTips(String maleTips) {
		this.maleTips = maleTips;
	}

	public String getFemaleTips() {
		return femaleTips;
	}

	public void setFemaleTips(String femaleTips) {
		this.femaleTips = femaleTips;
	}

	public String getMalePhonetic() {
		return malePhonetic;
	}

	public void setMalePhonetic(String malePhonetic) {
		this.malePhonetic = malePhonetic;
	}

	public String getFemalePhonetic() {
		return femalePhonetic;
	}

	public void setFemalePhonetic(String femalePhonetic) {
		this.femalePhonetic = femalePhonetic;
	}

	public String getMaleNative() {
		return maleNative;
	}

	public void setMaleNative(String maleNative) {
		this.maleNative = maleNative;
	}

	public String getFemaleNative() {
		return femaleNative;
	}

	public void setFemaleNative(String femaleNative) {
		this.femaleNative = femaleNative;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getVoiceOver() {
		return voiceOver;
	}

	public void setVoiceOver(String voiceOver) {
		this.voiceOver = voiceOver;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
