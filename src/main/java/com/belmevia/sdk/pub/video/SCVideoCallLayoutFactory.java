/*
 * Supplies video call screen layouts as lists of quads, with one quad per participant tile. Each
 * quad is twelve floats: four corners in lt, lb, rb, rt order, each given as x, y, z with z always
 * 0, in a space running from -1 to 1 where y = 1 is the top. The static block groups the quads
 * into layouts once, at class load. getLayoutForGroup then picks the smallest layout with enough
 * tiles for the requested orientation.
 */
package com.belmevia.sdk.pub.video;

import java.util.ArrayList;

public class SCVideoCallLayoutFactory implements IVideoCallLayoutFactory {

	/**
	 * All four corners sit at the origin, so a tile drawn with this quad covers no area.
	 */
	public static float[] INVISIBLE = {
		0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f
	};

	public static float[] FULL_SCREEN = {
		-1.0f, 1.0f, 0.0f, // lt
		-1.0f, -1.0f, 0.0f, //lb
		1.0f, -1.0f, 0.0f, //rb
		1.0f, 1.0f, 0.0f //rt
	};

	private static float[] group_2_1 = {
		-1.0f, 1.0f, 0.0f, // lt
		-1.0f, 0.0f, 0.0f, //lb
		1.0f, 0.0f, 0.0f, //rb
		1.0f, 1.0f, 0.0f //rt
	};

	private static float[] group_2_2 = {
		-1.0f, 0.0f, 0.0f, // lt
		-1.0f, -1.0f, 0.0f, //lb
		1.0f, -1.0f, 0.0f, //rb
		1.0f, 0.0f, 0.0f //rt
	};

	/**
	 * Four-tile layout made of screen quarters, ordered top-right, top-left, bottom-left,
	 * bottom-right.
	 */
	private static float[] group_4_1 = {
		0.0f, 1.0f, 0.0f, // lt
		0.0f, 0.0f, 0.0f, //lb
		1.0f, 0.0f, 0.0f, //rb
		1.0f, 1.0f, 0.0f //rt
	};

	private static float[] group_4_2 = {
		-1.0f, 1.0f, 0.0f, // lt
		-1.0f, 0.0f, 0.0f, //lb
		0.0f, 0.0f, 0.0f, //rb
		0.0f, 1.0f, 0.0f //rt
	};

	private static float[] group_4_3 = {
		-1.0f, 0.0f, 0.0f, // lt
		-1.0f, -1.0f, 0.0f, //lb
		0.0f, -1.0f, 0.0f, //rb
		0.0f, 0.0f, 0.0f //rt
	};

	private static float[] group_4_4 = {
		0.0f, 0.0f, 0.0f, // lt
		0.0f, -1.0f, 0.0f, //lb
		1.0f, -1.0f, 0.0f, //rb
		1.0f, 0.0f, 0.0f //rt
	};

	/**
	 * The tile edges of the seven-tile layouts fall on -1, -1/3, 1/3 and 1.
	 */
	private static float oneThird = 1.0f / 3.0f;

	/**
	 * Portrait seven-tile layout: two half-width tiles across the top third, three third-width
	 * tiles across the middle third, and two half-width tiles across the bottom third.
	 */
	private static float[] pGroup_7_2 ={
			-1.0f, 1.0f, 0.0f, // lt
			-1.0f, oneThird, 0.0f, // lb
			0.0f, oneThird, 0.0f, // rb
			0.0f, 1.0f, 0.0f // rt
	};

	private static float[] pGroup_7_6 = { 
			-1.0f, oneThird, 0.0f, // lt
			-1.0f, -oneThird, 0.0f, // lb
			-oneThird, -oneThird, 0.0f, // rb
			-oneThird, oneThird, 0.0f // rt
	};

	private static float[] pGroup_7_4 = { 
			-1.0f, -oneThird, 0.0f, // lt
			-1.0f, -1.0f, 0.0f, // lb
			0.0f, -1.0f, 0.0f, // rb
			0.0f, -oneThird, 0.0f // rt
	};

	private static float[] pGroup_7_5 = { 
			0.0f, -oneThird, 0.0f, // lt
			0.0f, -1.0f, 0.0f, // lb
			1.0f, -1.0f, 0.0f, // rb
			1.0f, -oneThird, 0.0f // rt
	};

	private static float[] pGroup_7_1 = { 
			oneThird, oneThird, 0.0f, // lt
			oneThird, -oneThird, 0.0f, // lb
			1.0f, -oneThird, 0.0f, // rb
			1.0f, oneThird, 0.0f // rt
	};

	private static float[] pGroup_7_3 = { 
			0.0f, 1.0f, 0.0f, // lt
			0.0f, oneThird, 0.0f, // lb
			1.0f, oneThird, 0.0f, // rb
			1.0f, 1.0f, 0.0f // rt
	};

	private static float[] pGroup_7_7 = { 
			-oneThird, oneThird, 0.0f, // lt
			-oneThird, -oneThird, 0.0f, // lb
			oneThird, -oneThird, 0.0f, // rb
			oneThird, oneThird, 0.0f // rt
	};

	/**
	 * Landscape seven-tile layout: the left and right thirds of the width are each split into top
	 * and bottom halves, and the centre column is split into three stacked tiles.
	 */
	private static float[] lGroup_7_1 = { 
			-oneThird, 1.0f, 0.0f, // lt
			-oneThird, oneThird, 0.0f, // lb
			oneThird, oneThird, 0.0f, // rb
			oneThird, 1.0f, 0.0f // rt
	};

	private static float[] lGroup_7_2 = { 
			-1.0f, 1.0f, 0.0f, // lt
			-1.0f, 0.0f, 0.0f, // lb
			-oneThird, 0.0f, 0.0f, // rb
			-oneThird, 1.0f, 0.0f // rt
	};

	private static float[] lGroup_7_3 = { 
			oneThird, 1.0f, 0.0f, // lt
			oneThird, 0.0f, 0.0f, // lb
			1.0f, 0.0f, 0.0f, // rb
			1.0f, 1.0f, 0.0f // rt
	};

	private static float[] lGroup_7_4 = { 
			-1.0f, 0.0f, 0.0f, // lt
			-1.0f, -1.0f, 0.0f, // lb
			-oneThird, -1.0f, 0.0f, // rb
			-oneThird, 0.0f, 0.0f // rt
	};

	private static float[] lGroup_7_5 = { 
			oneThird, 0.0f, 0.0f, // lt
			oneThird, -1.0f, 0.0f, // lb
			1.0f, -1.0f, 0.0f, // rb
			1.0f, 0.0f, 0.0f // rt
	};

	private static float[] lGroup_7_6 = { 
			-oneThird, oneThird, 0.0f, // lt
			-oneThird, -oneThird, 0.0f, // lb
			oneThird, -oneThird, 0.0f, // rb
			oneThird, oneThird, 0.0f // rt
	};

	private static float[] lGroup_7_7 = { 
			-oneThird, -oneThird, 0.0f, // lt
			-oneThird, -1.0f, 0.0f, // lb
			oneThird, -1.0f, 0.0f, // rb
			oneThird, -oneThird, 0.0f // rt
	};

	
	private static ArrayList<float[]> __pGroup2 = new ArrayList<float[]>(2);
	private static ArrayList<float[]> __pGroup4 = new ArrayList<float[]>(4);
	private static ArrayList<float[]> __pGroup7 = new ArrayList<float[]>(7);
	
	private static ArrayList<float[]> __lGroup7 = new ArrayList<float[]>(7);
	
	private static ArrayList<ArrayList<float[]>> __portaitGroups = new ArrayList<ArrayList<float[]>>();
	private static ArrayList<ArrayList<float[]>> __landscapeGroups = new ArrayList<ArrayList<float[]>>();
	
	static {
		__pGroup2.add(group_2_1);
		__pGroup2.add(group_2_2);

		__pGroup4.add(group_4_1);
		__pGroup4.add(group_4_2);
		__pGroup4.add(group_4_3);
		__pGroup4.add(group_4_4);

		// List order follows the numeric suffix, not screen position, so index 0 is the
		// middle-right tile rather than the top-left one.
		__pGroup7.add(pGroup_7_1);
		__pGroup7.add(pGroup_7_2);
		__pGroup7.add(pGroup_7_3);
		__pGroup7.add(pGroup_7_4);
		__pGroup7.add(pGroup_7_5);
		__pGroup7.add(pGroup_7_6);
		__pGroup7.add(pGroup_7_7);
		
		
		__lGroup7.add(lGroup_7_1);
		__lGroup7.add(lGroup_7_2);
		__lGroup7.add(lGroup_7_3);
		__lGroup7.add(lGroup_7_4);
		__lGroup7.add(lGroup_7_5);
		__lGroup7.add(lGroup_7_6);
		__lGroup7.add(lGroup_7_7);
		
		// Each orientation list must run from fewest to most tiles, because getLayoutForGroup
		// returns the first list that is large enough.
		__portaitGroups.add(__pGroup4);
		__portaitGroups.add(__pGroup7);
		
		// Both orientations share the same four-quarter list.
		__landscapeGroups.add(__pGroup4);
		__landscapeGroups.add(__lGroup7);
	}
	
	@Override
	public ArrayList<float[]> getLayoutForGroup(int numGuest, boolean isLandscape) {
		// Example: 3 guests get the four-tile list, 5 guests get the seven-tile list for the
		// orientation, and 0 or fewer get the first list.
		ArrayList<ArrayList<float[]>> groups = isLandscape ? __landscapeGroups : __portaitGroups; 
		
		for(ArrayList<float[]> group : groups){
			if(group.size() >= numGuest)
				return group;
		}
		// More than seven guests get the portrait seven-tile list in either orientation. The
		// shared static list is returned as is, so any change a caller makes to it reaches every
		// later call.
		return __portaitGroups.get(__portaitGroups.size() - 1);
	}

}
