/*
 * Splits a millisecond count into hours, minutes, seconds and milliseconds, then formats them as
 * zero-padded clock text.
 */
package com.belmevia.sdk.lib.util.model;

public final class TimeSpan {
	private long millis, seconds, minutes, hours;
	
	/**
	 * For example, 3723004 ms gives 1 h, 2 min, 3 s and 4 ms. A negative value leaves all four
	 * fields at 0.
	 */
	public TimeSpan(long timeMs) {
		if(timeMs >= 0) {
              this.hours = timeMs / 3600000L;
              long rem = timeMs % 3600000L;

              this.minutes = rem / 60000L;
              rem = rem % 60000L;

              this.seconds = rem / 1000L;
              
              this.millis = rem % 1000L;
		}
	}
	
	@Override
	public final String toString() {
		return format(false, false);
	}
	
	public final String formatClock(boolean milliseconds) {
		return format(true, false);
	}
	
	/**
	 * Fields under 10 get one leading zero, and hours of 100 or more print in full. For the span
	 * above, format(true, true) gives 01:02:03004, because the three-digit milliseconds follow the
	 * seconds directly.
	 */
	public final String format(boolean showHours, boolean showMillis) {
		String h = this.hours < 10 ? "0" + this.hours : "" + this.hours;
		String m = this.minutes < 10 ? "0" + this.minutes : "" + this.minutes;
		String s = this.seconds < 10 ? "0" + this.seconds : "" + this.seconds;
		
		StringBuilder sb = new StringBuilder();
		if(showHours) {
			sb.append(h)
			.append(":");
		}
		sb.append(m)
		.append(":")
		.append(s);
	
	if(showMillis) {
		String ms = "";
		if(this.millis < 10)
			ms = "00" + this.millis;
		else if(this.millis < 100)
			ms = "0" + this.millis;
		else
			ms += this.millis;
		
		sb.append(ms);
	}
	
	return sb.toString();
	}
}
