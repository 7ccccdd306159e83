/*
 * Groups Friend objects into a HashList keyed by an uppercase initial taken from the first
 * character of each name. A character that pinyin4j can romanize uses the first letter of its
 * first reading. An ASCII letter uses itself, and anything else goes under "#". sort() adds the
 * friends, orders the keys with the English comparator, then sorts each group's friends with the
 * Chinese comparator. The hashList is created once per instance, so each sort call adds to the
 * groups already there.
 */
package net.calviza.contact.sort;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.calviza.core.contact.Friend;

/**
 * 按拼音分类
 */
public class AssortPinyinList {
	/**
	 * Orders the friends inside one group; applied per value list in sort().
	 */
	private LanguageComparator_CN mCnSort = new LanguageComparator_CN();
	private LanguageComparator_EN mEnSort = new LanguageComparator_EN();
    // 将对象加入到hashList中
    private HashList<String, Friend> hashList = new HashList<>(new KeySort<String, Friend>() {
        @Override
        public String getKey(Friend friend) {
            return getFirstChar(friend.getName());
        }
    });

    /**
     * Worked cases: "apple" gives 'a', which becomes "A"; "1abc" gives "#"; a Chinese character
     * whose first pinyin reading starts with 'w' gives "W"; an empty or null name gives "#".
     */
    public String getFirstChar(String value) {
    	String firstChar;
		
		if(TextUtils.isEmpty(value)){
			firstChar = "#";
		}else{
			char c = value.charAt(0);

			String[] strPinyin = null;
			
			// pinyin4j returns null for a character with no Hanyu Pinyin reading, which sends
			// ASCII and symbols to the branch below.
			strPinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			
			if(strPinyin == null){
				/* 提取首字符为大写 */
				if(c >='a' && c <= 'z'){
					c = (char) (c - ('a' - 'A'));
				}
				if(c >= 'A' && c <= 'Z'){
					firstChar = String.valueOf(c);
				}else{
					firstChar = "#";
				}
				
			}else{
				/* 提取拼音首字符为大写*/
				c = strPinyin[0].charAt(0);
				// Subtracting ('a' - 'A'), which is 32, turns the lowercase pinyin letter into its
				// uppercase form.
				c = (char) (c - ('a' - 'A'));
				firstChar = String.valueOf(c);
			}
			
			if(firstChar == null){
				firstChar = "#";
			}
		}
		return firstChar;
	}
    
    public AssortPinyinList() { }

    public HashList<String, Friend> getHashList() {
        return hashList;
    }

    public void sort(List<Friend> mFriendList) {
        for (Friend friend: mFriendList) {
            getHashList().add(friend);
        }
        
        // Keys compare case-insensitively, and "#" (code 35) sorts before every letter.
        hashList.sortKeyComparator(mEnSort);

        int length = hashList.size();
        for (int i = 0; i < length; i++) {
            Collections.sort(hashList.getValueListIndex(i), mCnSort);
        }
    }
}
