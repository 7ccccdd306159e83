/*
 * Builds paged emoji lists once and converts between emoji characters and bracketed text codes.
 * The private constructor cuts People.DATA into pages of 21 and GlassBoy.DATA into pages of 8
 * through getPageData. getInstance keeps the single instance in a static field and creates it
 * lazily without locking. getConverEmojiText walks a Spannable code point by code point and swaps
 * emoji that EmojiconHandler knows for their descriptions. getExpressionString goes the other way,
 * replacing bracketed tokens the handler maps with emoji strings.
 */
package net.calviza.chat.emoji;

import android.text.Spannable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calviza.chat.emoji.ui.EmojiconHandler;

public class EmojiTools {
	
	/**
	 * Not final, so it can be reassigned, but pages are cut only once in the constructor; a change
	 * after the first getInstance call leaves the stored lists as they were.
	 */
	public static int PAGE_SIZE_21 = 21;
	
	public static int PAGE_SIZE_8 = 8;
	
	private static EmojiTools mEmojiTools;
	
	private List<List<Emojicon>> peopleEmojiLists = null;
	
	private List<List<Emojicon>> glassBoyEmojiLists = null;
	
	private EmojiTools(){
		initPeopleList();
		initGlassBoyList();
	}
	
	public static EmojiTools getInstance(){
		if(mEmojiTools == null){
			mEmojiTools = new EmojiTools();
		}
		return mEmojiTools;
	}
	
	
	
	private void initPeopleList(){
		if(peopleEmojiLists == null){
			peopleEmojiLists = new ArrayList<List<Emojicon>>();
			// The cast to double is needed, because plain int division would floor and drop a
			// short last page; for 50 entries, ceil(50 / 21.0) gives 3 pages of 21, 21 and 8.
			int mod = (int)Math.ceil((double)People.DATA.length / PAGE_SIZE_21);
			for(int i = 0; i < mod; i++){
				peopleEmojiLists.add(getPageData(People.DATA, i, PAGE_SIZE_21));
			}
		}
	}
	
	private void initGlassBoyList(){
		if(glassBoyEmojiLists == null){
			glassBoyEmojiLists = new ArrayList<List<Emojicon>>();
			int mod = (int)Math.ceil((double)GlassBoy.DATA.length / PAGE_SIZE_8);
			for(int i = 0; i < mod; i++){
				glassBoyEmojiLists.add(getPageData(GlassBoy.DATA, i, PAGE_SIZE_8));
			}
		}
	}
	
	
	/**
	 * pageNum is zero-based and the end is clamped to the array length: 48 entries, page 5 and
	 * size 8 give items 40 to 47. A page past the end returns an empty list, and a negative
	 * pageNum indexes below zero and throws.
	 */
	public static List<Emojicon> getPageData(Emojicon[] data, int pageNum, int pageSize){
		int pos = pageNum * pageSize;
		int endPos = pos + pageSize;
		if(endPos > data.length){
			endPos = data.length;
		}
		List<Emojicon> list = new ArrayList<Emojicon>();
		for(int i = pos; i < endPos; i++){
			list.add(data[i]);
		}
		return list;
	}

	/**
	 * Returns the stored list itself, so every caller shares the same pages.
	 */
	public List<List<Emojicon>> getPeopleEmojiLists() {
		return peopleEmojiLists;
	}

	public List<List<Emojicon>> getGlassBoyEmojiLists() {
		return glassBoyEmojiLists;
	}
	
	
	public static String getConverEmojiText(Spannable text){
		String str = "";
		int offset = 0;
		int sstart = 0;
		int subCount = -1;
		
		int end = text.length();

		int newend = end - offset;
		// limit text max length = subCount
		end = (subCount >= 0 && subCount < (newend - sstart)) ? -1 : end;

		for (int i = sstart; i < end;) {
			// A supplementary character spans two chars, so i advances by charCount rather than by
			// 1.
			int codepoint = Character.codePointAt(text, i);
			char temp = text.charAt(i);
			int count = Character.charCount(codepoint);
			i += count;
			// Code points up to 0xff are copied as their single char. Higher ones become the
			// handler's description when it reports a drawable id above 0, and are otherwise
			// re-encoded unchanged.
			if (codepoint > 0xff) {
				int drawableId = EmojiconHandler.getEmojiResource(codepoint);
				if (drawableId > 0) {
					String s = EmojiconHandler.getEmojiDes(codepoint).toString();
					str += s.toString();
				} else {
					str += new String(Character.toChars(codepoint));
				}
			}else{
				str += temp;
			}
		}
		
		return str;
	}
	/**
     * 解析含有表情的文本并转换
     * @param str  需要处理的文本
     */
    public static String getExpressionString(String str) {

        // The pattern matches "[" followed by one or more non-"]" chars and then "]", such as
        // "[smile]" in "hi [smile]". Any exception is logged and an empty string is returned.
        try{
            Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);  
            String emotion = dealExpression(str,p);            
            return emotion;
        }catch (Exception e){
            Log.e("dealExpression", e.getMessage());
        }
        return "";
    }
    
    /**
     * position marks how far str has been copied. A mapped token is replaced by its emoji, and an
     * unmapped token is kept with the text before it. For "a[x]b" with [x] mapped, the match spans
     * 1 to 4, giving "a" + emoji, then the tail "b".
     */
    private static String dealExpression(String str, Pattern patten) throws Exception{
    	String emotion = "";
        Matcher matcher = patten.matcher(str);  
          
        int position = 0;
    	
        while(matcher.find()) {
        	
            String error =  matcher.group();
            int start = matcher.start();
            int end = matcher.start() + error.length();
            
            Integer emojiCode = EmojiconHandler.getTransEmoji(error);
            if(emojiCode != null){
            	String emoji = Emojicon.newString(emojiCode);
            	emotion += str.substring(position, start) + emoji;
            }else{
            	emotion += str.substring(position, end); 
            }
            position = end;
        }
        
        // Appends whatever follows the last match, or the whole string when nothing matched.
        if(position != str.length())
        	emotion += str.subSequence(position,str.length());
        return emotion;
    }
    
    
	/**
	 * Returns true for NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. A char cannot exceed
	 * 0xFFFF, so the last range never matches, and surrogate halves and other control chars return
	 * false.
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	/**
	 * True at the first char that isEmojiCharacter rejects, such as either half of a surrogate
	 * pair. An empty string returns false, and null throws.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		boolean isEmoji = false;
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				isEmoji = true;
				break;
			}
		}
		return isEmoji;
	}
}
