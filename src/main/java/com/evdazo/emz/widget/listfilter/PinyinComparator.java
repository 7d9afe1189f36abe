/*
 * Sorts SortModel rows so that any row whose letter is "#" goes after all others, other rows by
 * their letter string, and rows with equal letters by name with a Chinese-locale Collator.
 */
package com.evdazo.emz.widget.listfilter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders rows by section letter, "#" last, then by name.
 */
public class PinyinComparator implements Comparator<SortModel> {

	private final Collator mCollator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// Both letters must be non-null by this point.
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		return c != 0 ? c : mCollator.compare(o1.getName(), o2.getName());
	}
}
