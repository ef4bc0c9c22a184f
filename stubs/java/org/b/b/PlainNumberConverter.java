/*
 * Stand-in for the obfuscated number converter: full-width digits and plus become ASCII, and
 * spaces and brackets are dropped. null stays null.
 */
package org.b.b;

public class PlainNumberConverter implements NumberConverter {
	public String convert(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : number.toCharArray()) {
			if (c >= '０' && c <= '９') {
				sb.append((char) (c - '０' + '0'));
			} else if (c == '＋') {
				sb.append('+');
			} else if (!Character.isWhitespace(c) && c != '(' && c != ')') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
