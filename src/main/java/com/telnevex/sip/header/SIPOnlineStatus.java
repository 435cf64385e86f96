package com.telnevex.sip.header;

import java.text.ParseException;

import javax.sip.header.ExtensionHeader;

/**
 * {@link ExtensionHeader} for X-OnlineStatus
 */
public class SIPOnlineStatus implements ExtensionHeader {

	private static final long serialVersionUID = 24568200309L;

	public static final int OS_OFFLINE = 0;

	public static final int OS_ONLINE = 1;

	public static final int OS_FORWARDED = 2;

	public static final int OS_INVISIBLE = 3;

	public static final int OS_AWAY = 4;
	
	public static final int OS_BUSY = 5;
	
	public static final int OS_CALLME = 6;
	
	public static final int OS_ONLINEVIDEO = 7;
	
	public static final int OS_PUSHCALL = 9;

	/**
	 * Header name; getName always returns it regardless of the value.
	 */
	public static final String NAME = "X-OnlineStatus";

	/**
	 * Null until a value is set; getValue then returns null.
	 */
	private Integer onlineStatus;

	public SIPOnlineStatus() {
		super();
	}

	/**
	 * Creates new OnlineStatus header with the given value.
	 * 
	 * @param onlineStatus
	 *            integer with the status value
	 */
	public SIPOnlineStatus(int onlineStatus) {
		super();
		setOnlineStatus(onlineStatus);
	}

	/**
	 * Creates new OnlineStatus header with the given value.
	 * 
	 * @param onlineStatus
	 *            Integer with the status value
	 */
	public SIPOnlineStatus(Integer onlineStatus) {
		super();
		setOnlineStatus(onlineStatus);
	}

	/**
	 * Creates new OnlineStatus header with the given value.
	 * 
	 * @param onlineStatus
	 *            String with the status value
	 * @throws ParseException 
	 * 				if string can not be parsed
	 */
	public SIPOnlineStatus(String onlineStatus) throws ParseException {
		super();
		setValue(onlineStatus);
	}

	public String getValue() {
		return (onlineStatus != null) ? onlineStatus.toString() : null;
	}

	public void setValue(String value) throws ParseException {
		// A non-numeric string raises NumberFormatException, not the declared ParseException, so
		// callers must catch that too.
		this.onlineStatus = new Integer(value);
	}

	public String getName() {
		return NAME;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		Integer status = new Integer(onlineStatus);
		setOnlineStatus(status);
	}

	/**
	 * Accepts null, which clears the status.
	 */
	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	
	public Object clone() {
		// Shares the same Integer, which is immutable, so the copy is independent.
		return new SIPOnlineStatus(this.onlineStatus);
	}
}
