/*
 * Holds red, green and blue integers parsed from a colour string. Unrecognised or null input
 * leaves all three at 0.
 */
package com.telnevex.util;

import java.util.StringTokenizer;

public class RGBColor { 
	int r = 0;
	int g = 0;
	int b = 0;

	public RGBColor(String col){
		if(col != null){
			// "#FF8000" gives 255, 128, 0. "10, 20" goes through the comma branch and gives 10,
			// 20, 0. A bare six-character string is read as hex.
			if(col.startsWith("#")){ // WEB
				setWebColor(col.substring(1));
			} else if(col.indexOf(",") != -1){
				setIntColor(col);
			} else if(col.length() == 6){
				setWebColor(col);
			}
		}
	}

	protected void setWebColor(String col){
		// Needs at least six characters. Shorter input throws StringIndexOutOfBoundsException, and
		// non-hex digits throw NumberFormatException.
		String rs = col.substring(0,2);
		String gs = col.substring(2,4);
		String bs = col.substring(4,6);
		r = Integer.parseInt(rs,16);
		g = Integer.parseInt(gs,16);
		b = Integer.parseInt(bs,16);
	}

	protected void setIntColor(String col){
		StringTokenizer tok = new StringTokenizer(col,",");		
		String rs = tok.nextToken().trim();
		String gs = "0";
		String bs = "0";
		if(tok.hasMoreTokens()){
			gs = tok.nextToken().trim();
		}
		if(tok.hasMoreTokens()){
			bs = tok.nextToken().trim();
		}
		
		// Values are not clamped, so "300,0,0" sets r to 300.
		r = Integer.parseInt(rs);
		g = Integer.parseInt(gs);
		b = Integer.parseInt(bs);
	}

	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getG() {
		return g;
	}
	public void setG(int g) {
		this.g = g;
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}

}
