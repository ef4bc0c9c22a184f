/*
 * Plain record of one phone contact, with public fields that start as empty strings or lists
 * rather than null. The search filters write the match fields on the same object they return.
 */
package org.contacts.model;

import java.util.ArrayList;

/**
 * One contact of the phone, as the contact lists, the dial-pad search and the call bar use it.
 */
public class CallRecord {
	/** Contact id of the phone's contacts provider. */
	public String lookupKey = "";
	public String name = "";
	/** Primary number, digits only. */
	public String phone = "";
	/**
	 * All of the contact's numbers; locals holds the area of each at the same index.
	 */
	public ArrayList<String> numbers = new ArrayList<String>();
	/** Area of the primary number, and of each number in numbers. */
	public String location = "";
	public ArrayList<String> locals = new ArrayList<String>();
	/** Index letter A-Z or "#". */
	public String sortLetter = "";
	/** Full pinyin ("ZhangSan") and its keypad digits. */
	public String pinyin = "";
	public String pinyinDigits = "";
	/** Pinyin initials ("ZS") and their keypad digits. */
	public String shortPinyin = "";
	public String shortPinyinDigits = "";
	/** Set by the search filters: the typed key, how it matched and where. */
	public String searchKey = "";
	/**
	 * Stays -10 until a search filter sets it.
	 */
	public int matchType = -10;
	public int matchIndex = 0;
}
