/*
 * Serves as the key comparator for the initial-letter groups; a null argument makes
 * compareToIgnoreCase throw.
 */
package net.calviza.taldevel.sort;

import java.util.Comparator;

/**
 * 类名称：LanguageComparator_EN   
 * 类描述：英文排序，忽略大小写
 */
public class LanguageComparator_EN implements Comparator<String>{

	@Override
	public int compare(String ostr1, String ostr2) {
		// The comparison folds the case of each character, so "a" and "A" compare as 0.
		return ostr1.compareToIgnoreCase(ostr2);
	}
}
