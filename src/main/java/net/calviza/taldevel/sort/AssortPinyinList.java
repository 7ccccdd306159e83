/*
 * Groups people under a capital initial taken from the first character of their name, then sorts
 * those groups. A Chinese character contributes the first letter of its pinyin, and anything else
 * that is not a Latin letter falls under "#". Each of the three HashList fields derives its key
 * through getFirstChar. sort fills and orders only the friend list, and it adds to that list
 * without clearing it first. The session and room-member lists are only handed out through their
 * getters.
 */
package net.calviza.taldevel.sort;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import net.calviza.contact.sort.HashList;
import net.calviza.contact.sort.KeySort;
import net.calviza.contact.sort.LanguageComparator_CN;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.bean.SessionAdd;

public class AssortPinyinList {
	private LanguageComparator_CN mCnSort = new LanguageComparator_CN();
	private LanguageComparator_EN mEnSort = new LanguageComparator_EN();


	/**
	 * KeySort here means the imported net.calviza.contact.sort type, because a single-type import
	 * takes precedence over the interface of the same name in this package.
	 */
	private HashList<String, Friend> hashList = new HashList<String, Friend>(
			new KeySort<String, Friend>() {

				@Override
				public String getKey(Friend v) {
					return getFirstChar(v.getName());
				}
			});

	private HashList<String, SessionAdd> hashLists = new HashList<String, SessionAdd>(
			new KeySort<String, SessionAdd>() {

				@Override
				public String getKey(SessionAdd v) {
					return getFirstChar(v.getName());
				}
			});

	private HashList<String, RoomMember> hashRoomMemberList = new HashList<String, RoomMember>(
			new KeySort<String, RoomMember>() {

				@Override
				public String getKey(RoomMember v) {
					// Room members are keyed by the nickname of their nested member, not by a name
					// field of their own.
					return getFirstChar(v.getMember().getNick());
				}
			});

	/**
	 * 获取拼音的首字符
	 * @param pinyin
	 * @return
	 */
	public String getFirstChar(String pinyin) {
		String first;
		// A null or empty name goes under "#".
		if (TextUtils.isEmpty(pinyin)) {
			first = "#";
		} else {
			char char1 = pinyin.charAt(0);

			// pinyin4j returns null for a character that is not Chinese. For a Chinese character
			// it returns its readings, and only the first reading is used, e.g. '张' gives
			// "zhang1", so the key is 'z' - 32 = 'Z'.
			String print[] = PinyinHelper.toHanyuPinyinStringArray(char1);
			if (print == null) {
				// ASCII lowercase is turned into uppercase by subtracting 32, e.g. 'b' (98)
				// becomes 'B' (66). Digits and punctuation then fail the A–Z test and go under
				// "#".
				if (char1 >= 'a' && char1 <= 'z') {
					char1 = (char) (char1 - 32);
				}
				if (char1 >= 'A' && char1 <= 'Z')
					first = String.valueOf(char1);
				else {
					first = "#";
				}
			} else {
				char1 = (char) (print[0].charAt(0) - 32);
				first = String.valueOf(char1);
			}

			if (first == null)
				first = "#";
		}
		return first;
	}

	public HashList<String, Friend> getHashList() {
		return hashList;
	}
	
	public HashList<String, SessionAdd> getHashLists() {
		return hashLists;
	}
	
	public HashList<String, RoomMember> getHashRoomMemberList() {
		return hashRoomMemberList;
	}

	/**
	 * The groups are ordered by key with the case-insensitive comparator, so "#" (35) comes ahead
	 * of "A" (65). The members of each group are then ordered with the Chinese comparator.
	 */
	public void sort(List<Friend> mfriendlist) {
		// 得到hashlist
		for (Friend p : mfriendlist) {
			getHashList().add(p);
		}
		// 根据拼音首字母排序
		hashList.sortKeyComparator(mEnSort);
		int size = hashList.size();
		// 再根据中文名称排序
		for (int i = 0; i < size; i++) {
			// Collections.sort reorders, in place, whichever list getValueListIndex returns for
			// group i.
			Collections.sort(hashList.getValueListIndex(i), mCnSort);
		}
	}
}
