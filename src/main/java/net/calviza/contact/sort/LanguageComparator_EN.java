/*
 * Orders strings alphabetically ignoring case, so "#" (35) precedes "A" (65).
 */
package net.calviza.contact.sort;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {
	
    @Override
    public int compare(String ostr1, String ostr2) {
    	return ostr1.compareToIgnoreCase(ostr2);   
    }   
    
}
