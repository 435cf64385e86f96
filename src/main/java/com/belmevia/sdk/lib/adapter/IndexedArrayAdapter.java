/*
 * Wraps a list in an ArrayAdapter and builds a fast-scroll index from the first character of each
 * item's toString. setItems refills the adapter, maps each distinct first character to the lowest
 * position where it occurs, and stores the sorted characters as the sections array.
 * getPositionForSection reads that map back. The index is rebuilt only by setItems, so it reflects
 * the last list passed there.
 */
package com.belmevia.sdk.lib.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;
import java.util.TreeMap;

public class IndexedArrayAdapter <T> extends ArrayAdapter<T> implements SectionIndexer {
    private List<T> items;
    /**
     * A TreeMap keeps keys in String natural order, so sections come out sorted by character code;
     * for example "B" comes before "a".
     */
    private TreeMap<String, Integer> index;
    private String [] sections;
    public IndexedArrayAdapter(final Context context, final int textViewResourceId,  List<T> items) {
        super(context, textViewResourceId);
        setItems(items);
    }
    public final synchronized void setItems(List<T> items) {
        if (items == null) {
            throw new IllegalArgumentException();
        }

        clear();

        for(final T s : items) {
            add(s);
        }
        this.items = items;
        this.index = new TreeMap<String, Integer>();
        // iterate backwards so each first letter maps to its first position
        for (int i = items.size() - 1; i >= 0; i--) {
            String name =  items.get(i).toString();
            // Later puts overwrite earlier ones, so for "Ann", "Bob", "Amy" the key "A" ends at 0,
            // not 2. Each item's toString must be non-empty, or substring throws.
            index.put(name.substring(0, 1), i);
        }
        this.sections = new String[index.size()];
        index.keySet().toArray(sections);
        notifyDataSetChanged();
    }
    public final synchronized int indexOf(final T item) {
        if (item != null) {
            for(int i = 0; i < items.size(); i++) {
                T it = items.get(i);
                if (it != null && it.equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }
    public final synchronized List<T> getItems() {
        return items;
    }
    @Override
    public synchronized int getPositionForSection(int section) {
        String key = sections[section];
        return index.get(key);
    }
    @Override
    public synchronized int getSectionForPosition(int position) {
        return 0;
    }
    @Override
    public synchronized Object[] getSections() {
        return sections;
    }
}
