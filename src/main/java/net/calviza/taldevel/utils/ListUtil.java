/*
 * Converts between delimited strings and lists. getString joins a list with a separator, and the
 * get...List methods split a string with String.split and convert each piece to the element type.
 * The separator passed to the splitting methods is a regular expression, so the constants pair a
 * literal form for joining with an escaped form for splitting. Empty inner pieces become 0 in the
 * numeric lists and a space in the character list. When Tools.isEmpty reports the string or the
 * separator empty, the result is an empty ArrayList.
 */
package net.calviza.taldevel.utils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {

	public static final String REGEX_COLON = ":";
	public static final String REGEX_LOGIC = "&";
	/**
	 * ADD_DOLLAR is the literal separator for joining. CROP_DOLLAR escapes it because split treats
	 * a bare "$" as an end-of-input anchor, not as a character.
	 */
	public static final String ADD_DOLLAR = "$";
	public static final String CROP_DOLLAR = "\\$";

	/**
	 * Appends the separator after every item, then deletes its last occurrence, so [a, b] with ":"
	 * gives "a:b:" and then "a:b". Null items are appended as "null". A null or empty separator
	 * concatenates the items directly, and a null or empty list returns "".
	 */
	public static <T> String getString(List<T> list, String regex) {
		String result = "";
		if (list != null && !list.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (T item : list) {
				if (regex != null && regex.length() > 0) {
					sb.append(item + regex);
				} else {
					sb.append(String.valueOf(item));
				}
			}
			if (regex != null && regex.length() > 0) {
				sb = sb.delete(sb.lastIndexOf(regex), sb.lastIndexOf(regex)
						+ regex.length());
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Adds a space after a trailing separator, so "1:2:" with ":" becomes "1:2: ". A later split
	 * then keeps a final " " element instead of dropping the trailing empty piece.
	 */
	public static String addSpace(String str, String regex) {

		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			if (str.endsWith(regex)) {
				str += " ";
			}
		}
		return str;
	}

	public static <T> List<T> getList(String str, String regex, Class<T> obj) {
		List<T> result = new ArrayList<T>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			// The pieces are serialised to a JSON string array, and fastjson's parseArray converts
			// every element to obj, so the conversion rules for the target class come from
			// fastjson.
			String json = JSONArray.toJSONString(array);
			result = JSONArray.parseArray(json, obj);
		}
		return result;
	}

	public static List<String> getStringList(String str, String regex) {
		List<String> result = new ArrayList<String>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			// Arrays.asList returns a fixed-size list backed by the array, so a non-empty result
			// cannot be added to or removed from, unlike the empty ArrayList returned otherwise.
			result = Arrays.asList(array);
		}

		return result;
	}

	public static List<Integer> getIntList(String str, String regex) {
		List<Integer> result = new ArrayList<Integer>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			// split drops trailing empty pieces but keeps inner ones: "1,,3" gives ["1", "", "3"]
			// and then [1, 0, 3], while "1,2," gives [1, 2].
			String[] array = str.split(regex);
			if (array != null && array.length > 0) {
				for (String s : array) {
					if (Tools.isEmpty(s)) {
						s = "0";
					}
					// A piece that is not a valid int, including one with surrounding spaces,
					// makes parseInt throw NumberFormatException out of this method.
					Integer i = Integer.parseInt(s);
					result.add(i);
				}
			}
		}
		return result;
	}

	/**
	 * Same splitting and empty-piece rule as getIntList, but Float.parseFloat accepts surrounding
	 * whitespace.
	 */
	public static List<Float> getFloatList(String str, String regex) {
		List<Float> result = new ArrayList<Float>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			if (array != null && array.length > 0) {
				for (String s : array) {
					if (Tools.isEmpty(s)) {
						s = "0";
					}
					Float i = Float.parseFloat(s);
					result.add(i);
				}
			}
		}
		return result;
	}

	public static List<Double> getDoubleList(String str, String regex) {
		List<Double> result = new ArrayList<Double>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			if (array != null && array.length > 0) {
				for (String s : array) {
					if (Tools.isEmpty(s)) {
						s = "0";
					}
					Double i = Double.parseDouble(s);
					result.add(i);
				}
			}
		}
		return result;
	}

	public static List<Long> getLongList(String str, String regex) {
		List<Long> result = new ArrayList<Long>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			if (array != null && array.length > 0) {
				for (String s : array) {
					if (Tools.isEmpty(s)) {
						s = "0";
					}
					Long i = Long.parseLong(s);
					result.add(i);
				}
			}
		}
		return result;
	}

	public static List<Character> getCharList(String str, String regex) {
		List<Character> result = new ArrayList<Character>();
		if (!Tools.isEmpty(str) && !Tools.isEmpty(regex)) {
			String[] array = str.split(regex);
			if (array != null && array.length > 0) {
				for (String s : array) {
					if (Tools.isEmpty(s)) {
						s = " ";
					}
					// Only the first character of each piece is kept, so "ab" yields 'a'; an empty
					// piece becomes ' ' through the substitution above.
					Character i = s.charAt(0);
					result.add(i);
				}
			}
		}
		return result;
	}

}
