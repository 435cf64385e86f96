/*
 * Hands out random ints that never repeat within one generator. It redraws on a collision and
 * remembers every id it has returned.
 */
package com.belmevia.sdk.lib.common;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class UniqueIdGenerator {
	private Random random = new Random();
	private Set<Integer> usedIds = new HashSet<Integer>();
	
	public final int nextUniqueId(){
		int result;
		do{
			result = random.nextInt();
		} while(usedIds.contains(result));
		usedIds.add(result);
		return result;
	}
}
