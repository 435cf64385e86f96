/*
 * One shared instance keeps the totals from the last read of /proc/stat. Each toString call reads
 * the file again and reports the busy share of the interval since the previous call, so all
 * callers share one baseline.
 */
package com.belmevia.sdk.lib.core;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU load of the device, read from /proc/stat. toString gives the core count and the load since
 * the previous reading.
 */
public final class CpuStats {

	private static final CpuStats __instance = new CpuStats();

	private long _lastTotal = 0;
	private long _lastIdle = 0;

	public static CpuStats getInstance() {
		return __instance;
	}

	private CpuStats() {
	}

	/**
	 * The share of busy time since the last call, from 0 to 1; -1 when /proc/stat cannot be read.
	 */
	private synchronized float readLoad() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/stat"));
			// first line: "cpu  user nice system idle iowait irq softirq ..."
			final String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			// All fields after the "cpu" label are summed, iowait and irq included, and parts[4]
			// is the idle field.
			for(int i = 1; i < parts.length; i++) {
				total += Long.parseLong(parts[i]);
			}
			final long idle = Long.parseLong(parts[4]);
			final long dTotal = total - _lastTotal;
			final long dIdle = idle - _lastIdle;
			_lastTotal = total;
			_lastIdle = idle;
			// Example: going from total 1000 and idle 800 to total 1100 and idle 860 gives (100 -
			// 60) / 100 = 0.40; the first call measures from boot.
			return dTotal > 0 ? (float)(dTotal - dIdle) / dTotal : 0f;
		} catch (Exception e) {
			return -1f;
		} finally {
			try {
				if(reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	@Override
	public String toString() {
		return String.format("cores: %d, load: %.2f", Runtime.getRuntime().availableProcessors(), readLoad());
	}
}
