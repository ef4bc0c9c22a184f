/*
 * An immutable value holding one rechargemenu row. Money and highlight stay text, as they are
 * stored in the table.
 */
package com.zalteza.android.base.db.provider;

/**
 * One row of the rechargemenu table: an amount, its description and "1" when highlighted.
 */
public class RechargeMenuItem {
	private final String money;
	private final String showText;
	private final String highlight;

	public RechargeMenuItem(String money, String showText, String highlight) {
		this.money = money;
		this.showText = showText;
		this.highlight = highlight;
	}

	public String getMoney() { return money; }
	public String getShowText() { return showText; }
	public String getHighlight() { return highlight; }
}
