/*
 * Static logging front end that forwards each message to the installed LogHandler, or to LOG under
 * the tag SipHandler when none is set.
 */
package com.telnevex.logger;

import com.telnevex.util.LOG;

/**
 * Der Sip Logger
 * 
 *
 */

public class SipLogger {
	static LogHandler  logHandler = null;
	/**
	 * Gates every level, info and error included, not just debug; it starts on, so output flows
	 * until enableDebug(false).
	 */
	static boolean     debug      = true;

	
	public static void enableDebug(boolean value){
		debug = value;
	}
	
	public static void debug(String message) {
		if(debug){
			if(logHandler != null) {
				logHandler.debug(message);
			}else {
				LOG.i("SipHandler", message);
			}
		}
	}

	public static void error(String message) {
		if(debug){
			if(logHandler != null) {
				logHandler.debug(message);
			}else {
				LOG.i("SipHandler", message);
			}
		}
	}
	
	public static void error(String message, Throwable e) {
		if(debug){
			if(logHandler != null) {
				logHandler.error(message, e);
			} else{
				LOG.e("SipHandler", message + " : " + e.toString());
				// Without a handler, LOG only receives the exception's toString, so the stack
				// trace is printed separately.
				e.printStackTrace();
			}
		}
	}

	public static void info(String message) {
		if(debug){
			if(logHandler != null) {
				logHandler.info(message);
			}else {
				LOG.i("SipHandler", message);
			}
		}
	}

	public static void setLogHandler(LogHandler logHandler){
		SipLogger.logHandler = logHandler;
	}
}
