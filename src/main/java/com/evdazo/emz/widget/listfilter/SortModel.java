/*
 * Plain holder for one list row; nothing is checked, so any field may be null.
 */
package com.evdazo.emz.widget.listfilter;

/**
 * One row of a letter-sorted list: a name, its code and the section letter ("A"-"Z" or "#").
 */
public class SortModel {

	private String name;
	private String code;
	/**
	 * PinyinComparator compares this field and puts "#" last, so it must be set on every row
	 * before sorting.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
