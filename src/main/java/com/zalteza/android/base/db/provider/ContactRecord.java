package com.zalteza.android.base.db.provider;

/**
 * One row of the more_menu table: id, title, tips, url, icon path, icon url and the time window
 * (start and end, in seconds) in which the row is shown.
 */
public class ContactRecord {
	private final int type;
	private final String name;
	private final String address;
	private final String phone;
	private final String email;
	private final String extraText;
	private final long createdTime;
	private final long updatedTime;

	public ContactRecord(int type, String name, String address, String phone, String email,
			String extraText, long createdTime, long updatedTime) {
		this.type = type;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.email = email;
		this.extraText = extraText;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
	}

	public int getType() { return type; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public String getPhone() { return phone; }
	public String getEmail() { return email; }
	public String getExtraText() { return extraText; }
	public long getCreatedTime() { return createdTime; }
	public long getUpdatedTime() { return updatedTime; }
}
