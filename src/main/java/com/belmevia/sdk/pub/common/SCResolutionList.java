/*
 * Keeps resolutions in either ascending or descending order and translates index steps so callers
 * move toward higher or lower resolution without caring which. The order flag changes only in
 * updateSortOder, so that must run after the list is filled or reordered.
 */
package com.belmevia.sdk.pub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SCResolutionList extends ArrayList<SCResolution>{

	private static final long serialVersionUID = -1995146675815781473L;

	public enum SortOrder{
		None, Ascending, Descending
	}
	
	/**
	 * Not updated by add or remove; stays Ascending until updateSortOder runs.
	 */
	private SortOrder _sortOrder = SortOrder.Ascending;
	
		
	public SCResolutionList(){
		super();
	}
	
	public SCResolutionList(int capacity) {
		super(capacity);
	}

	public SCResolutionList(Collection<? extends SCResolution> c) {
		super(c);
	}

	/**
	 * With size 5 in descending order, index 0 maps to ascending position 4.
	 */
	public int getAscendingIdx(int idx){
		return isAscending() ? idx : size() - idx - 1;
	}
	
	public int getLowIdx(){
		return size() == 0 || isAscending() ? 0 : size() -1;
	}
	
	public int getHighIdx(){
		return size() == 0 || !isAscending() ? 0 : size() -1;
	}
	
	/**
	 * Compares only the first two elements, so lists shorter than two count as ascending.
	 */
	public SortOrder updateSortOder(){
		_sortOrder = SortOrder.Ascending;
		if (size() < 2 ){
			return _sortOrder;
		}
		SCResolution first = get(0);
		SCResolution second = get(1);
		if (first.compareTo(second) > 0){
			_sortOrder = SortOrder.Descending;
		}
		return _sortOrder;
	}
	
	public boolean isAscending(){
		return _sortOrder == SortOrder.Ascending;
	}
	
	public boolean isMaxResolutionIndex(int idx){
		if (isAscending()){
			return idx >= size() - 1;
		}
		else{
			return idx == 0;
		}
	}

	public int increaseResolutionIndex(int index) {
		if (!isMaxResolutionIndex(index)){
			if (isAscending()){
				index++;
			}
			else{
				index--;
			}
		}
		return index;
	}

	public int decreaseResolutionIndex(int index) {
		if (!isMinResolutionIndex(index)){
			if (isAscending()){
				index--;
			}
			else{
				index++;
			}
		}
		return index;
	}

	public boolean isMinResolutionIndex(int index) {
		if (isAscending()){
			return index == 0;
		}
		else{
			return index >= size() - 1;
		}
	}

	/**
	 * Picks the largest entry whose width times height does not exceed maxRes, or the smallest
	 * entry when all exceed it; an empty list gives 0.
	 */
	public int getMaxResolutionIdx(long maxRes) {
		if (size() <= 0){
			return 0;
		}
		
		if (isAscending()){
			return getMaxResolutionIdxAsc(maxRes);
		}
		else{
			return getMaxResolutionIdxDesc(maxRes);
		}
	}

	private int getMaxResolutionIdxAsc(long maxRes) {
		for(int i = 0; i < size(); ++i){
			SCResolution res = get(i);
			long val = res.width * res.height;
			// Areas 100, 200, 400 with maxRes 300 return index 1; with maxRes 50 the result is
			// clamped to 0.
			if (val >= maxRes){
				//Compare with the previous
				if (val > maxRes){
					return Math.max(0, i-1);
				}
				else{
					return Math.max(0, i);
				}
			}
			
		}
		
		return size() - 1;
	}

	
	private int getMaxResolutionIdxDesc(long maxRes) {
		for(int i = 0; i < size(); ++i){
			SCResolution res = get(i);
			long val = res.width * res.height;
			if (val <= maxRes){
				return i;
			}
		}
		
		return size() - 1;
	}

	@Override
	public String toString() {
		return "SCResolutionList [sortOrder=" + _sortOrder + ", " + Arrays.toString(toArray()) + "]";
	}

	
}
