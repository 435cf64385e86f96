/*
 * Static logging facade over android.util.Log. It filters each call against a minimum level held
 * in a shared BaseConfig and routes accepted messages through a replaceable Print object. Each
 * level has three overloads: a bare throwable, a message with optional String.format arguments,
 * and both together, where the stack trace is appended on a new line. The message overloads also
 * obey a global on/off switch, while the x methods bypass both the switch and the level. Config is
 * static and shared, so changing it through getConfig affects every caller at once.
 */
package com.belmevia.lib.androidlog;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Ln {
	
	/**
	 * Starts at VERBOSE with an empty scope via the protected constructor. Replacing it with a
	 * BaseConfig built from an Application sets the level and scope from the package.
	 */
	protected static BaseConfig config = new BaseConfig();
	
	
	protected static Print print = new Print();
	
	/**
	 * Checked only by the message overloads; the throwable-only overloads and the x methods log
	 * even when this is false.
	 */
	private static boolean __enableLogging = true;
	
	public static void enableLogging(boolean enabled){
		__enableLogging = enabled;
	}
	
	public static class Print{
		/**
		 * Builds the tag from getScope. The message passes through processMessage here and again
		 * in the three-argument overload, so an overriding hook runs twice on this path.
		 */
		public int println(int priority, String msg) {
	        return println(priority, getScope(), processMessage(msg));
	    }
		
	    public int println(int priority, String tag, String msg) {
	        // Returns what Log.println returns; the level methods of Ln return 0 instead when a
	        // message is filtered out.
	        return Log.println(priority, tag, processMessage(msg));
	    }
	    
	    /**
         * Hook method to process message before sent to log. Subclasses may overwrite.
         */
        protected String processMessage (String msg) {
            return msg;
        }
        
        protected static String getScope(){
            // With Android's constants VERBOSE=2 and DEBUG=3, a configured level of INFO (4) skips
            // the stack lookup and returns the bare scope.
            if(Ln.config.minimumLogLevel <= Log.DEBUG){
                // Takes a fixed frame index, so the reported file and line depend on the exact
                // number of calls between the logging caller and this method. Adding or removing a
                // wrapper shifts which frame appears.
                StackTraceElement trace = Thread.currentThread().getStackTrace()[5];
                return (Ln.config.scope + "/" + trace.getFileName() + ":" + trace.getLineNumber());
            }else{
                return Ln.config.scope;
            }
        }
	}
	
	private Ln(){}
	
    // VERBOSE
	public static int v(final String tag, Throwable exception){
		// Levels are compared numerically: a call logs only when its level is at or above
		// config.minimumLogLevel.
		int res = 0;
		if(config.minimumLogLevel <= Log.VERBOSE){
			res = print.println(Log.VERBOSE, tag, Log.getStackTraceString(exception));
		}
		
		return res;
	}	
	
	public static int v(String tag, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.VERBOSE){
			String mess = Strings.toString(msg);
			
			// Formatting is skipped without arguments, so a message such as "100%" with no args is
			// logged literally rather than raising a format error.
			if(args.length > 0){
				mess = String.format(mess, args);
			}
			
			res = print.println(Log.VERBOSE, tag, mess);
		}
		
		return res;
	}	
	
	public static int v(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.VERBOSE){
			String message = Strings.toString(msg);
			
			if(args.length > 0){
				message = String.format(message, args);
			}
			
			// The stack trace follows the formatted text after a newline, so both land in one log
			// entry under one tag.
			message += '\n' + Log.getStackTraceString(exception);
			
			res = print.println(Log.VERBOSE, tag, message);
		}
		
		return res;
	}	
	
	
	
	public static int d(final String tag, Throwable exception){
		int res = 0;
		if(config.minimumLogLevel <= Log.DEBUG){
			res = print.println(Log.DEBUG, tag, Log.getStackTraceString(exception));
		}
		
		return res;
	}	
	
	
	public static int d(String tag, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.DEBUG){
			String mess = Strings.toString(msg);
			
			if(args.length > 0){
				mess = String.format(mess, args);
			}
			
			res = print.println(Log.DEBUG, tag, mess);
		}
		
		return res;
	}	
	
	
	public static int d(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.DEBUG){
			String message = Strings.toString(msg);
			
			if(args.length > 0){
				message = String.format(message, args);
			}
			
			message += '\n' + Log.getStackTraceString(exception);
			
			res = print.println(Log.DEBUG, tag, message);
		}
		
		return res;
	}	
	
	
	
	
	
	
	// INFO
	public static int i(final String tag, Throwable exception){
		int res = 0;
		if(config.minimumLogLevel <= Log.INFO){
			res = print.println(Log.INFO, tag, Log.getStackTraceString(exception));
		}
		
		return res;
	}	
	
	public static int i(String tag, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.INFO){
			String mess = Strings.toString(msg);
			
			if(args.length > 0){
				mess = String.format(mess, args);
			}
			
			res = print.println(Log.INFO, tag, mess);
		}
		
		return res;
	}	
	
	public static int i(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.INFO){
			String message = Strings.toString(msg);
			
			if(args.length > 0){
				message = String.format(message, args);
			}
			
			message += '\n' + Log.getStackTraceString(exception);
			
			res = print.println(Log.INFO, tag, message);
		}
		
		return res;
	}	
	
	
	// WARNING
	public static int w(final String tag, Throwable exception){
		int res = 0;
		if(config.minimumLogLevel <= Log.WARN){
			res = print.println(Log.WARN, tag, Log.getStackTraceString(exception));
		}
		
		return res;
	}	
	
	public static int w(String tag, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.WARN){
			String mess = Strings.toString(msg);
			
			if(args.length > 0){
				mess = String.format(mess, args);
			}
			
			res = print.println(Log.WARN, tag, mess);
		}
		
		return res;
	}	
	
	public static int w(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.WARN){
			String message = Strings.toString(msg);
			
			if(args.length > 0){
				message = String.format(message, args);
			}
			
			message += '\n' + Log.getStackTraceString(exception);
			
			res = print.println(Log.WARN, tag, message);
		}
		
		return res;
	}	
	
	
	// ERROR
	public static int e(final String tag, Throwable exception){
		int res = 0;
		if(config.minimumLogLevel <= Log.ERROR){
			res = print.println(Log.ERROR, tag, Log.getStackTraceString(exception));
		}
		
		return res;
	}	
	
	public static int e(String tag, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.ERROR){
			String mess = Strings.toString(msg);
			
			if(args.length > 0){
				mess = String.format(mess, args);
			}
			
			res = print.println(Log.ERROR, tag, mess);
		}
		
		return res;
	}
	
	
	public static int e(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		
		if(__enableLogging && config.minimumLogLevel <= Log.ERROR){
			String message = Strings.toString(msg);
			
			if(args.length > 0){
				message = String.format(message, args);
			}
			
			message += '\n' + Log.getStackTraceString(exception);
			
			res = print.println(Log.ERROR, tag, message);
		}
		
		return res;
	}
	
	
	// always logged at ERROR level, regardless of configuration
	public static int x(String tag, Object msg, Object... args){
		int res = 0;
		
		final String mess;
		if(args.length > 0){
			mess = String.format(Strings.toString(msg), args);
		}else{
			mess = Strings.toString(msg);
		}
		
		res = print.println(Log.ERROR, tag, mess);
		
		return res;
	}
	
	
	public static int x(String tag, Throwable exception, Object msg, Object... args){
		int res = 0;
		final String message;
		if(args.length > 0){
			message = String.format(Strings.toString(msg), args) + '\n' + Log.getStackTraceString(exception);
		}else{
			message = Strings.toString(msg) + '\n' + Log.getStackTraceString(exception);
		}
		
		res = print.println(Log.ERROR, tag, message);
		return res;
	}
	
	
	
	
	/**
	 * Reflects only the level, not the enable flag; useful to skip building costly debug messages.
	 */
	public static boolean isDebugEnabled(){
		return Ln.config.minimumLogLevel <= Log.DEBUG;
	}
	
	public static boolean isVerboseEnabled(){
		return Ln.config.minimumLogLevel <= Log.VERBOSE;
	}
	
	/**
	 * Returns the live shared instance, so setLoggingLevel on it takes effect for all following
	 * calls.
	 */
	public static Config getConfig(){
		return config;
	}
	
	public static interface Config {
    	public int getLoggingLevel();
    	public void setLoggingLevel(int logLevel);
    }
	
	public static class BaseConfig implements Config{

		/**
		 * Holds Android priority values, where lower means more verbose; the default VERBOSE lets
		 * every level through.
		 */
		protected int minimumLogLevel = Log.VERBOSE;
		protected String packageName = "";
		protected String scope = "";
		
		protected BaseConfig(){}
		
		public BaseConfig(Application app) {
			super();
		
			try{
				packageName = app.getPackageName();
				
				ApplicationInfo ai = app.getPackageManager().getApplicationInfo(packageName, 0);
				// Debuggable builds log everything from VERBOSE and others start at INFO, so
				// VERBOSE and DEBUG calls return 0 there.
				boolean debug = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
				minimumLogLevel = (debug ? Log.VERBOSE : Log.INFO);
				
				scope = packageName.toUpperCase();
				
				// This call resolves to d(tag, msg, args), with the sentence as the tag and the
				// level name as the message. It is filtered by the current static config rather
				// than this instance.
				d("Configuring Logging, minimum log level is %s" , Ln.logLevelToString(minimumLogLevel));
				
			}catch(Exception ex){
				// On failure, fields not yet set keep their defaults of VERBOSE and empty strings.
				Log.e(packageName, "Error configuring logger", ex);
			}
		}

		@Override
		public int getLoggingLevel() {
			 return minimumLogLevel;
		}
		
		@Override
		public void setLoggingLevel(int logLevel){
		    this.minimumLogLevel = logLevel;
		}

	}
	
	
	public static String logLevelToString(int loglevel){
		String res=null;
		
		// Any value outside the six Android priorities yields "UNKNOWN", so the result is never
		// null.
		switch(loglevel){
			case Log.ASSERT : res = "ASSERT"; break;
			case Log.DEBUG : res = "DEBUG"; break;
			case Log.ERROR : res = "ERROR"; break;
			case Log.INFO : res = "INFO"; break;
			case Log.VERBOSE : res = "VERBOSE"; break;
			case Log.WARN : res = "WARN"; break;
			default : res = "UNKNOWN"; break;
		}
		
		return res;
	}
	

}
