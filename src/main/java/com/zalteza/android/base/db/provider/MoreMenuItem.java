/*
 * An immutable value holding one row of more_menu. All fields are set in the constructor and only
 * read through getters.
 */
package com.zalteza.android.base.db.provider;

/**
 * One row of the more_menu table: id, title, tips, url, icon path, icon url and the time window
 * (start and end, in seconds) in which the row is shown.
 */
public class MoreMenuItem {
	private final int id;
	private final String title;
	private final String tips;
	private final String url;
	private final String iconPath;
	private final String iconUrl;
	/**
	 * The start of the display window in seconds; the row is meant to be shown between startTime
	 * and endTime.
	 */
	private final long startTime;
	private final long endTime;

	public MoreMenuItem(int id, String title, String tips, String url, String iconPath,
			String iconUrl, long startTime, long endTime) {
		this.id = id;
		this.title = title;
		this.tips = tips;
		this.url = url;
		this.iconPath = iconPath;
		this.iconUrl = iconUrl;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getTips() { return tips; }
	public String getUrl() { return url; }
	public String getIconPath() { return iconPath; }
	public String getIconUrl() { return iconUrl; }
	public long getStartTime() { return startTime; }
	public long getEndTime() { return endTime; }
}
