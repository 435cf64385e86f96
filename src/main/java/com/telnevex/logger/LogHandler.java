/*
 * Sink that SipLogger forwards its debug, info and error messages to, once one is installed.
 */
package com.telnevex.logger;

public interface LogHandler {
	void debug(String message);
	void info(String message);
	
	void error(String message);
	void error(String message, Throwable e);
}
