package com.zalteza.android.settings;

/**
 * Holder for one telephony carriers row. Fields without setters (user, server, password, mmsc,
 * mmsproxy, mmsport, type) always stay null.
 */
public class ApnNode {

	private String name; // apn配置名

	private String apn; // apn

	/**
	 * -1 until set; also what remains when the provider id fails to parse.
	 */
	private int id = -1;

	private String proxy;

	/**
	 * 0 until set; insertApn stores it as given.
	 */
	private int port;

	private String user;

	private String server;

	private String password;

	private String mmsc;

	private String mmsproxy;

	private String mmsport;

	private String mcc;

	private String mnc;

	private String numeric;

	private String type;

	private int current;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the apn
	 */
	public String getApn() {
		return apn;
	}

	/**
	 * @param apn
	 *            the apn to set
	 */
	public void setApn(String apn) {
		this.apn = apn;
	}

	/**
	 * @return the proxy
	 */
	public String getProxy() {
		return proxy;
	}

	/**
	 * @param proxy
	 *            the proxy to set
	 */
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the mcc
	 */
	public String getMcc() {
		return mcc;
	}

	/**
	 * @param mcc
	 *            the mcc to set
	 */
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	/**
	 * @return the mnc
	 */
	public String getMnc() {
		return mnc;
	}

	/**
	 * @param mnc
	 *            the mnc to set
	 */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * @return the numeric
	 */
	public String getNumeric() {
		return numeric;
	}

	/**
	 * @param numeric
	 *            the numeric to set
	 */
	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param current
	 *            the current to set
	 */
	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public String toString() {
		// Leaves out current; every other field is printed, nulls included.
		return "ApnNode [name=" + name + ", apn=" + apn + ", id=" + id
				+ ", proxy=" + proxy + ", port=" + port + ", user=" + user
				+ ", server=" + server + ", password=" + password + ", mmsc="
				+ mmsc + ", mmsproxy=" + mmsproxy + ", mmsport=" + mmsport
				+ ", mcc=" + mcc + ", mnc=" + mnc + ", numeric=" + numeric
				+ ", type=" + type + "]";
	}
}
