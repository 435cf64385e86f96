/*
 * Holds a country with a name, a numeric code, an optional ISO code and its areas keyed by area
 * code, and moves it between three forms: an XML element read by create, a byte array built by
 * toByteArray, and a stream read by desirialize. Calls to desirialize run one at a time under a
 * shared static lock. Another thread can abort the running call with stopDeserialization and be
 * woken on its own mutex when that call ends. Countries sort by name with a locale collator and
 * are equal when code and name both match.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.lib.util.IntBytes;
import com.belmevia.sdk.lib.util.StreamUtils;
import com.belmevia.sdk.lib.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCCountry implements Serializable, Comparable<SCCountry> {

	/**
	 * XML attribute names read by create: "N" holds the name and "C" the numeric code.
	 */
	private static final String										__attrName						= "N";
	private static final String										__attrCode						= "C";
	private String													_name;
	private int														_code;
	private String													_iso2;
	/**
	 * A TreeMap keyed by area code, so iteration runs in ascending code order and adding an area
	 * whose code is already present replaces the earlier one.
	 */
	private final Map<Integer, SCArea>								_areas							= Collections.synchronizedMap(
																											new TreeMap<Integer, SCArea>());
	/**
	 * Static state shared by all deserializations: this mutex makes desirialize calls run one at a
	 * time, the stop flag lets stopDeserialization abort the running call, the last code records
	 * the most recent country code read (-1 before any), and the stop mutex is the object notified
	 * when a run ends.
	 */
	private static final Object										__serializationMutex			= new Object();
	private static boolean											__stopDesrialization;
	private static int												__lastDeserialization			= -1;
	private static boolean											__isDeserializationRunning		= false;
	private static Object											__stopMutex						= null;
	
	/**
	 * Any failure, such as a missing or non-numeric "C" attribute that makes parseInt throw, is
	 * caught and printed, and the method returns null; child nodes that are not elements are
	 * skipped, and children for which SCArea.create returns null are dropped.
	 */
	public static SCCountry create(Element elem) {
		SCCountry result = null;
		try {
			String N = elem.getAttribute(__attrName);
			int C = Integer.parseInt(elem.getAttribute(__attrCode));
			result = new SCCountry(N, C);
			NodeList children = elem.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node areaNode = children.item(i);
				if (areaNode.getNodeType() == Node.ELEMENT_NODE) {
					SCArea area = SCArea.create((Element) areaNode);
					if ( area != null)
						result.addArea(area);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}

		return result;
	}

	public SCCountry() {

	}

	public SCCountry(String name, int code, String iso) {
		_name = name;
		_code = code;
		_iso2 = iso;
	}

	public SCCountry(String name, int code) {
		this(name, code, null);
	}

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public synchronized SCArea[] getSortedAreas() {
		Collection<SCArea> areas = getAreas();
		SCArea[] result = new SCArea[areas.size()];
		areas.toArray(result);

		// Orders by area name, then by ascending code for equal names: equal names with codes 5
		// and 3 give 5 - 3 = 2, so code 3 sorts first.
		Arrays.sort(result, new Comparator<SCArea>() {

			@Override
			public int compare(SCArea object1, SCArea object2) {
				int result = object1.getName().compareTo(object2.getName());
				if ( result == 0)
					result = object1.getCode() - object2.getCode();
				return result;
			}
		});

		return result;
	}

	public synchronized Collection<SCArea> getAreas() {
		// Returns the values view of the synchronized map in ascending code order rather than a
		// copy; the method lock is this object, not the map.
		return _areas.values();
	}

	public SCArea getArea( int code ) {
		return _areas.get(code);
	}
	
	public synchronized void addArea(SCArea area) {
		_areas.put(area.getCode(), area);
	}

	public void setCode(int code) {
		_code = code;
	}

	public int getCode() {
		return _code;
	}

	public void setIso2(String iso2) {
		_iso2 = iso2;
	}

	public String getIso2() {
		return _iso2;
	}

	/**
	 * Layout: the name in the platform default charset, a 0 terminator, 4 bytes of the code from
	 * IntBytes.intToBytes, then each area's bytes in ascending code order; for a 4-byte name the
	 * code fills offsets 5 to 8 and the first area starts at 9.
	 */
	public byte[] toByteArray() {
		Collection<SCArea> areas = getAreas();
		ArrayList<byte[]> data = new ArrayList<byte[]>();

		int len = 0;
		for (SCArea area : areas) {
			byte[] b = area.toByteArray();
			data.add(b);
			len += b.length;
		}

		byte[] nameBytes = _name.getBytes();
		int nameLen = nameBytes.length + 1;
		int codeLen = 4;

		int total = len + nameLen + codeLen;
		byte[] result = new byte[total];

		System.arraycopy(nameBytes, 0, result, 0, nameBytes.length);
		result[nameBytes.length] = 0;

		byte[] codeBytes = IntBytes.intToBytes(_code);
		System.arraycopy(codeBytes, 0, result, nameBytes.length + 1, 4);
		int total0 = nameBytes.length + 1 + 4;
		for (byte[] b : data) {
			System.arraycopy(b, 0, result, total0, b.length);
			total0 += b.length;
		}

		return result;
	}

	/**
	 * Reads the form written by toByteArray: a line for the name, an int code, then areas until
	 * SCArea.deserialize returns null. Returns null when the name is empty, on an IOException, or
	 * when stopDeserialization was called during the area loop.
	 */
	public static SCCountry desirialize(InputStream is) {
		SCCountry result = null;

		synchronized(__serializationMutex) {
			__isDeserializationRunning = true;
			try {
				// Reset on entry, so a stop requested before this call starts has no effect on it.
				__stopDesrialization = false;
				String name = StreamUtils.readLine(is);
				if (StringUtils.isEmpty(name))
					return result;
				int code = StreamUtils.readInt(is);
				// Recorded before the areas are read, so getLastDesrialization reports the country
				// still in progress.
				__lastDeserialization = code;
				result = new SCCountry(name, code);
	
				SCArea area = SCArea.deserialize(is);
				while (__stopDesrialization == false && area != null ) {
					// Areas rejected by isJunkArea are read past but not kept.
					if ( !isJunkArea(area) )
						result.addArea(area);
					area = SCArea.deserialize(is);
					
				}
				if(__stopDesrialization == true )
					result = null;
				
			} catch (IOException ex) {
				ex.printStackTrace();
				result = null;
			}
			finally {
				// The finally block runs on every exit, including the early return for an empty
				// name, so a thread waiting on a stop mutex is woken whenever one was set.
				__isDeserializationRunning = false;
				if ( __stopMutex != null ) {
					synchronized (__stopMutex) {
						__stopMutex.notifyAll();	
					}
				}
			}
		}

		return result;
	}

	/**
	 * An area counts as junk when it has no name or its name is exactly "3".
	 */
	private static boolean isJunkArea (SCArea area) {
		if ( area == null || area.getName() == null )
			return true;
		if ( area.getName().equals("3"))
			return true;
		return false;
	}
	
	/**
	 * Sets the flag the desirialize loop checks between areas, so it stops after the current area
	 * and returns null; the caller can wait on mutex, which is notified when that run finishes.
	 */
	public static void stopDeserialization (Object mutex) {
		__stopDesrialization = true;
		__stopMutex = mutex;
	}
	
	public static boolean isDeserializationRunning() {
		return __isDeserializationRunning;
	}
	
	public static int getLastDesrialization () {
		return __lastDeserialization;
	}
	
	public String toString(boolean complete) {
		// complete selects toString's name with "+code"; otherwise the ISO code is upper-cased in
		// the default locale.
		String result = complete ? toString() : _name + " (" + _iso2.toUpperCase(Locale.getDefault()) + ")";
		return result;
	}
	@Override
	public String toString() {
		// For code 7 this gives "Name (+7)".
		String result = _name + " (+" + _code + ")";
		return result;
	}

	@Override
	public int compareTo(SCCountry another) {
		 Collator collator = Collator.getInstance(Locale.getDefault());
		  // SECONDARY strength ignores case but keeps accent differences, so names differing only
		  // in case compare as equal.
		  collator.setStrength(Collator.SECONDARY);
		return collator.compare( _name, another._name);
	}

	@Override
	public boolean equals(Object o) {
		// Equal only to another SCCountry with the same code and a name equal by String.equals, so
		// case matters here, unlike in compareTo.
		boolean result = false;
		if ( o instanceof SCCountry) {
			SCCountry other = (SCCountry)o;
			if ( other.getCode() == _code) {
				if ( other.getName().equals(_name))
					result = true;
			}
		}
		
		return result;
	}
}
