/*
 * Mutable holder for a transfer or message state: a status code from the constants below, an
 * integer value and an optional description.
 */
package com.belmevia.sdk.pub.richmessage;

public class RichMessageStatus {
	public static final int ERROR 		= 0;
	public static final int START 		= 1;
	public static final int PROGESS 	= 2;
	public static final int FINISH 		= 3;
	public static final int THUMB 		= 4;
	public static final int STOPPED 	= 5;
	
	/**
	 * Set as the status of the temporary messages that RichMessageUploadRunnable creates before
	 * sending.
	 */
	public static final int NONE 		= -1;

	public int status;
	public int value;
	public String description;
	
	public RichMessageStatus(int status) {
		this(status, 0);
	}
	
	public RichMessageStatus(int status, int value) {
		this(status, value, null);
	}
	
	public RichMessageStatus(int status, int value, String description) {
		set(status, value, description);
	}
	
	/**
	 * Keeps the current value but, through the two-argument form, resets description to null.
	 */
	public void set(int status) {
		set(status, this.value);
	}
	
	public void set(int status, int value) {
		set(status, value, null);
	}
	
	public void set(int status, int value, String description) {
		this.status = status;
		this.value = value;
		this.description = description;		
	}

	@Override
	public String toString() {
		return "RichMessageStatus [status=" + status + ", value=" + value + ", description=" + description + "]";
	}	
}
