/*
 * Holds a set of numeric video statistics both as int and long fields and as child elements of an
 * XML tree, so they can be read from a parsed message or built up and printed back out. The
 * parsing constructor fills the fields from the tree once, and each setter then writes the field
 * and the matching element together. The tree is reached only through XMLObject, which does the
 * parsing, lookup and printing.
 */
package com.belmevia.lib.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VStat {

	/**
	 * The fields mirror the element text only through the parsing constructor and the setters;
	 * editing the tree in any other way leaves them unchanged.
	 */
	protected XMLObject xmlobj;
	protected int vPLost;
	protected int vPRecv;
	protected int vPSent;
	protected int fPSRecv;
	protected int fPSSent;
	protected int vDRRecv;
	protected int vDRSent;
	protected int vResW;
	protected int vResH;
	/**
	 * Parsed as a long, unlike the int counters, and left at its default of 0 when no TStamp
	 * element exists.
	 */
	protected long tStamp;

	public VStat(String xmlstring) throws ParserConfigurationException,
			SAXException, IOException {
		// Parsing happens first, so malformed XML throws out of the constructor before any field
		// is read.
		xmlobj = new XMLObject(xmlstring);
		vPLost = 0;
		vPRecv = 0;
		vPSent = 0;
		fPSRecv = 0;
		fPSSent = 0;
		vDRRecv = 0;
		vDRSent = 0;
		vResW = 0;
		vResH = 0;
		// getElementString returns "" for a missing element
		String value = xmlobj.getElementString("VPSent");
		// The null check covers an empty element such as <VPSent/>, where getElementString returns
		// the Element's own node value, which DOM defines as null. Text that is not a plain
		// integer, such as " 5", throws NumberFormatException.
		if (value != null && value.length() > 0)
			vPSent = Integer.parseInt(value);
		value = xmlobj.getElementString("VPRecv");
		if (value != null && value.length() > 0)
			vPRecv = Integer.parseInt(value);
		value = xmlobj.getElementString("VPLost");
		if (value != null && value.length() > 0)
			vPLost = Integer.parseInt(value);
		value = xmlobj.getElementString("FPSSent");
		if (value != null && value.length() > 0)
			fPSSent = Integer.parseInt(value);
		value = xmlobj.getElementString("FPSRecv");
		if (value != null && value.length() > 0)
			fPSRecv = Integer.parseInt(value);
		value = xmlobj.getElementString("VDRSent");
		if (value != null && value.length() > 0)
			vDRSent = Integer.parseInt(value);
		value = xmlobj.getElementString("VDRRecv");
		if (value != null && value.length() > 0)
			vDRRecv = Integer.parseInt(value);
		value = xmlobj.getElementString("VResW");
		if (value != null && value.length() > 0)
			vResW = Integer.parseInt(value);
		value = xmlobj.getElementString("VResH");
		if (value != null && value.length() > 0)
			vResH = Integer.parseInt(value);
		value = xmlobj.getElementString("TStamp");
		if (value != null && value.length() > 0)
			tStamp = Long.parseLong(value);
	}

	public VStat() {
		try {
			// Starting from an empty root lets each setter append its own child, so setVPSent(5)
			// followed by toString gives <VStat ><VPSent >5</VPSent></VStat>.
			xmlobj = new XMLObject("<VStat />");
		} catch (Exception e) {
		}
	}

	public String toString() {
		return xmlobj.toString();
	}

	public int getVPSent() {
		return vPSent;
	}

	public void setVPSent(int vPSent) {
		this.vPSent = vPSent;
		// The value is written as decimal text, the same form the parsing constructor reads back
		// with Integer.parseInt.
		xmlobj.setElementString("VPSent", "" + vPSent);
	}

	public int getVPRecv() {
		return vPRecv;
	}

	public void setVPRecv(int vPRecv) {
		this.vPRecv = vPRecv;
		xmlobj.setElementString("VPRecv", "" + vPRecv);
	}

	public int getVPLost() {
		return vPLost;
	}

	public void setVPLost(int vPLost) {
		this.vPLost = vPLost;
		xmlobj.setElementString("VPLost", "" + vPLost);
	}

	public int getFPSSent() {
		return fPSSent;
	}

	public void setFPSSent(int fPSSent) {
		this.fPSSent = fPSSent;
		xmlobj.setElementString("FPSSent", "" + fPSSent);
	}

	public int getFPSRecv() {
		return fPSRecv;
	}

	public void setFPSRecv(int fPSRecv) {
		this.fPSRecv = fPSRecv;
		xmlobj.setElementString("FPSRecv", "" + fPSRecv);
	}

	public int getVDRSent() {
		return vDRSent;
	}

	public void setVDRSent(int vDRSent) {
		this.vDRSent = vDRSent;
		xmlobj.setElementString("VDRSent", "" + vDRSent);
	}

	public int getVDRRecv() {
		return vDRRecv;
	}

	public void setVDRRecv(int vDRRecv) {
		this.vDRRecv = vDRRecv;
		xmlobj.setElementString("VDRRecv", "" + vDRRecv);
	}

	public int getVResW() {
		return vResW;
	}

	public void setVResW(int vResW) {
		this.vResW = vResW;
		xmlobj.setElementString("VResW", "" + vResW);
	}

	public int getVResH() {
		return vResH;
	}

	public void setVResH(int vResH) {
		this.vResH = vResH;
		xmlobj.setElementString("VResH", "" + vResH);
	}

	public long gettStamp() {
		return tStamp;
	}

	public void settStamp(long tStamp) {
		this.tStamp = tStamp;
		xmlobj.setElementString("TStamp", "" + tStamp);
	}

	public XMLObject getGroupCall() {
		// Returns a deep copy held in its own document, or null when no GroupCall element exists,
		// so edits to the result never reach this VStat.
		return xmlobj.getElementForName("GroupCall");
	}

	public void setGroupCall(XMLObject obj) {
		// Each call adds another child, and getGroupCall then returns only the first one in
		// document order.
		xmlobj.appendChild(obj);
	}

}
