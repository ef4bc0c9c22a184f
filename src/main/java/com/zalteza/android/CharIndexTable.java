/*
 * Maps a keypad digit to its letters; for example, key '5' gives index 3, which is "jklJKL".
 */
package com.zalteza.android;

/**
 * The letters of the keypad keys 2 to 9 (index = key - '2'), in both cases, as they stand inside
 * a regular-expression character class.
 */
public class CharIndexTable {
	public static final String[] letterGroups = {
		"abcABC", "defDEF", "ghiGHI", "jklJKL", "mnoMNO", "pqrsPQRS", "tuvTUV", "wxyzWXYZ" };
}
