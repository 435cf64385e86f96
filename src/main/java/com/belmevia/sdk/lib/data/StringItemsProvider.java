package com.belmevia.sdk.lib.data;

/**
 * Utility class implementing IItemsProvider.
 * 
 * Use that for implementation of custom data providers of the type 
 * IItemsProvider&lt;String, V&gt; where V is the value type of the data 
 *  map (Type IItemsProvider&lt;String, V&gt;).
 *  
 * @param <V> Value type in the data map (Type IItemsProvider&lt;String, V&gt;)
 */
public class StringItemsProvider<V> extends SortedItemsProvider<String, V> {
}
