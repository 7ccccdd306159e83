/*
 * Builds a lazily created singleton that splits the People and GlassBoy emoji arrays into
 * fixed-size pages, and offers static helpers that convert text between emoji code points and
 * bracketed keys. The constructor fills both page lists once, and getInstance then returns the
 * same lists on every call. getConverEmojiText walks a Spannable one code point at a time,
 * replacing each emoji that EmojiconHandler knows with its description. getExpressionString goes
 * the other way: it finds [key] tokens and swaps each known key for its emoji string.
 */
package com.pelrevia.emoji;

import android.text.Spannable;
import android.util.Log;

import com.pelrevia.emoji.ui.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTools {
	/**
	 * These are public and not final, but changing them after getInstance has run does not
	 * repaginate lists that were already built.
	 */
	public static int PAGE_SIZE_21 = 21;
	public static int PAGE_SIZE_8 = 8;

	private static EmojiTools mEmojiTools = null;
	private List<List<Emojicon>> peopleEmojiLists = null;
	private List<List<Emojicon>> glassBoyEmojiLists = null;

	private EmojiTools() {
		initPeopleList();
		initGlassBoyList();
	}

	/**
	 * The first call builds both page lists through the constructor, and later calls reuse that
	 * instance.
	 */
	public static EmojiTools getInstance() {
		if (mEmojiTools == null) {
			mEmojiTools = new EmojiTools();
		}

		return mEmojiTools;
	}

	/**
	 * 初始化People表情数据
	 */
	private void initPeopleList() {
		if (peopleEmojiLists == null) {
			peopleEmojiLists = new ArrayList<List<Emojicon>>();
			// People.DATA has 84 entries, so 84 / 21.0 = 4.0 gives exactly four full pages.
			int pageNumer = (int) Math.ceil((double) People.DATA.length
					/ PAGE_SIZE_21);

			for (int i = 0; i < pageNumer; i++) {
				peopleEmojiLists.add(getPageData(People.DATA, i, PAGE_SIZE_21));
			}
		}
	}

	private void initGlassBoyList() {
		if (glassBoyEmojiLists == null) {
			glassBoyEmojiLists = new ArrayList<List<Emojicon>>();
			// GlassBoy.DATA has 48 entries, so 48 / 8.0 gives six pages of eight.
			int pageNumer = (int) Math.ceil((double) GlassBoy.DATA.length
					/ PAGE_SIZE_8);

			for (int i = 0; i < pageNumer; i++) {
				glassBoyEmojiLists.add(getPageData(GlassBoy.DATA, i,
						PAGE_SIZE_8));
			}
		}
	}

	/**
	 * 根据游标返回页面数据
	 */
	public static List<Emojicon> getPageData(Emojicon[] data, int page,
			int pageSize) {
		// For example, page 3 with size 21 gives start 63 and end 84. A page past the data leaves
		// start >= end, so the loop never runs and an empty list is returned.
		int startIndex = page * pageSize;// page的开始索引
		int endIndex = startIndex + pageSize;// page的结束索引
		if (endIndex > data.length) {// 如果超出有效索引的最大值，则将结束索引位置设置为最大的索引位置
			endIndex = data.length;
		}

		List<Emojicon> list = new ArrayList<Emojicon>();
		for (int i = startIndex; i < endIndex; i++) {
			list.add(data[i]);
		}
		return list;
	}

	public List<List<Emojicon>> getPeopleEmojiLists() {
		return peopleEmojiLists;
	}

	public List<List<Emojicon>> getGlassBoyEmojiLists() {
		return glassBoyEmojiLists;
	}

	/**
	 * 将含表情的text，转换成原来的text
	 */
	public static String getConverEmojiText(Spannable text) {
		String valueMsg = "";

		int start = 0;
		int textLengthToProcess = -1;

		int i = start;// loop from start to end
		final int textLength = text.length();
		int charCount; // the number of chars this codepoint represents
		// if we were given a textLengthToProcess, we use it to limit the loop
		// iterations
		final int numberOfIterations = ((textLengthToProcess >= 0) && (textLengthToProcess < textLength - i)) ? textLengthToProcess
				: textLength - i;
		while (i < numberOfIterations + start) {
			char firstChar = text.charAt(i);
			// codePointAt joins a surrogate pair into one code point, and charCount is then 2, so
			// i skips both halves.
			int codePoint = Character.codePointAt(text, i);
			char singleChar = firstChar;
			charCount = Character.charCount(codePoint);
			if (codePoint > 255) {
				
				// Only code points with a positive resource ID are replaced by their description.
				// Other code points above 255 are re-encoded unchanged.
				if(EmojiconHandler.getEmojiResource(codePoint) > 0){
					Object fontTxt = EmojiconHandler.getEmojiDes(codePoint);
					valueMsg += fontTxt.toString();
				} else{
					valueMsg += new String(Character.toChars(codePoint));
				}
				
			}else{
				valueMsg += singleChar;
			}
			i += charCount;
		}

		return valueMsg;
	}

	/**
	 * 将文本中的[xxx]表情标记转换成emoji
	 */
	public static String getExpressionString(String msg) {
		// This matches '[' followed by one or more non-']' characters and then ']'; for example,
		// "hi[smile]!" yields "[smile]".
		String strReg = "\\[[^\\]]+\\]";
		String valueMsg = "";
		Pattern patten = Pattern
				.compile(strReg, Pattern.CASE_INSENSITIVE);
		try {
			// If any exception is thrown during conversion, it is logged and the empty string is
			// returned.
			valueMsg = dealExpression(msg, patten);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return valueMsg;
	}

	/**
	 * 将content通过pattern解析出表情来, 遍历出所有的表情集合
	 */

	private static String dealExpression(String content, Pattern patten)
			throws Exception {
		// Index just past the text already copied into valueMsg.
		int matchBegin = 0;
		String valueMsg = "";

		Matcher matcher = patten.matcher(content);
		while (matcher.find()) {

			String strKey = matcher.group();
			int begin = matcher.start();
			int end = matcher.start() + strKey.length();

			// A null result means the key is unknown, so the bracketed text is kept verbatim.
			Integer codePoint = EmojiconHandler.getTransEmoji(strKey);
			if (codePoint != null) {
				String strTransValue = Emojicon.newString(codePoint);
				valueMsg += content.substring(matchBegin, begin) + strTransValue;
			} else {
				valueMsg += content.substring(matchBegin, end);
			}
			matchBegin = end;

		}

		// Copies whatever text follows the last match. When nothing matched, this copies the whole
		// content.
		if (matchBegin != content.length()) {
			valueMsg += content.subSequence(matchBegin, content.length());
		}

		return valueMsg;
	}
}
