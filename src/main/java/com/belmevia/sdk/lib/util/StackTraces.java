/*
 * Formats the current thread's stack as text. Each frame becomes "class.method:line" followed by a
 * blank line, and the first three frames of the captured array are skipped.
 */
package com.belmevia.sdk.lib.util;

public final class StackTraces {
	public static String getStackTraceText() {
		StringBuilder out = new StringBuilder();
		StringBuilder text = new StringBuilder();
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		final int start = 3;
		// With three or fewer frames there is nothing left to list, so an explanatory message is
		// returned instead of an empty string.
		if(start <= stackTrace.length - 1) {
			boolean showAll = false;
			for(int i = start; i < stackTrace.length; ++i) {
				final StackTraceElement element = stackTrace[i];
				final String classname = element.getClassName();
				final String method = element.getMethodName();
				int ln = element.getLineNumber();
				text.setLength(0);
				text.append(classname).append(".").append(method).append(":").append(ln).append("\n\n");
				final String line = text.toString();
				// When set, frames are only listed from the first one that contains stopClass on.
				final String stopClass = null;
				// stopClass is null, so this filter is skipped and every frame from start onward
				// is listed.
				if(!StringUtils.isEmpty(stopClass)) {
					if(showAll || line.contains(stopClass)) {
						showAll = true;
					}
					else {
						if(i == start) {
							out.append(" ... ");
						}
						continue;
					}
					
				}
				out.append(classname).append(".").append(method).append(":").append(ln).append("\n\n");				
					
			}
		}		
		else {
			return "ThreadExtra.stackTraceToString() - invalid parameter: " + start + " / " + (stackTrace.length-1);
		}
		
		return out.toString();
	}

	
}
