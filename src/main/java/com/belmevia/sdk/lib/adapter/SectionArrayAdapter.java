/*
 * Shows items grouped under header rows in one ListView by counting inserted headers into the list
 * positions. calculateSectionHeaders walks the backing list, asks the subclass for each item's
 * group through getGroupName, and records a header position for each group change. getView,
 * getCount, isEnabled and the SectionIndexer methods all read that position map to tell headers
 * from items and to turn list positions into item indexes. Every notifyDataSetChanged recomputes
 * the map from the list given to the constructor, so headers follow the adapter contents.
 */
package com.belmevia.sdk.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter for displaying sections in a list view
 * Implementations have to implement getGroupName only
 * If custom group headers are needed, inherit subclasses
 * could override getHeaderView and the following custom header IDs
 * @see setHeaderLayout()
 * @see setHeaderTitleId()
 */
public abstract class SectionArrayAdapter<T>  extends ArrayAdapter<T> implements SectionIndexer{
    public static final int TYPE_COUNT = 2;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private final List<T> _items;
    protected final LayoutInflater _layoutInflater;
    /**
     * Maps list positions that include headers to group names. Keys go in ascending order, and the
     * lookups below rely on that.
     */
    private final LinkedHashMap<Integer, String> _sectionsIndexer;

    // custom ids for group headers
    protected int _headerLayout;
    protected int _headerTitleId;

    protected String _groupColumnName;
    protected int _groupColumn;

    public SectionArrayAdapter(final Context context, List<T> items, final int layoutId, final int titleId)  {
        // The resource id is 0 because getView is final here and builds every row itself. The
        // given list becomes the superclass's backing list, so _items follows its clear and add
        // calls.
        super(context, 0, items);

        _items = items;
        Ln.d("fc_db", "SCSectionArrayAdapter()");

        _sectionsIndexer = new LinkedHashMap<Integer, String>();

        _headerLayout = layoutId;
        _headerTitleId = titleId;

        _layoutInflater = LayoutInflater.from(context);
        if (items != null) {
            onCreate(items);
            calculateSectionHeaders(items);
        }
    }

    public void setHeaderLayout(final int headerLayoutId) {
        _headerLayout = headerLayoutId;
    }

    public void setHeaderTitleId(final int headerTitleId) {
        _headerTitleId = headerTitleId;
    }

    protected abstract String getGroupName(final T t);

    protected void onCreate(final List<T> items) {

    }

    public void setData(List<T> items) {

        // The copy is needed because items may be the backing list itself, which clear() would
        // empty before addAll reads it.
        List<T> copy = new ArrayList<T>(items);
        super.clear();
        super.addAll(copy);
        notifyDataSetChanged();
    }


    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // This runs after the superclass notifies, so headers are recomputed from _items on every
        // change, including the ones that clear and addAll trigger.
        calculateSectionHeaders(_items);
    }

    private synchronized void calculateSectionHeaders(List<T> items) {
        Ln.d("fc_filter", "SCSectionArrayAdapter.calculateSectionHeaders()...");


        int pos = 0;
        String group = "";
        // Insert the section headers into the position indexer
        synchronized (items) {
            onPreCalculateSectionHeaders();
            _sectionsIndexer.clear();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                String iGroup = getGroupName(item);
                if (!iGroup.equals(group) && !_sectionsIndexer.containsKey(iGroup)) {
                    // pos counts headers placed so far, so each header moves later positions down
                    // by one. For groups A, A, B: i=0 puts (0, "A") and i=2 puts (3, "B"). The
                    // items then sit at 1, 2 and 4.
                    int tmpPos = i + pos;
                    _sectionsIndexer.put(tmpPos, iGroup);
                    ++pos;
                    group = iGroup;
                }
            }
        }
        Ln.d("fc_filter", "SCSectionArrayAdapter.calculateSectionHeaders() - done. - %d", _sectionsIndexer.size());
    }

    protected void onPreCalculateSectionHeaders() {
    }

    public String getGroupCustomFormat(Object obj) {
        return null;
    }

    public abstract View getItemView(final int position, final View convertView, final ViewGroup parent);


    public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = _layoutInflater.inflate(_headerLayout, parent, false);
        }

        // A title id of 0 means the inflated root view is itself the TextView.
        TextView txtTitle = (_headerTitleId == 0 ? (TextView)v : (TextView)v.findViewById(_headerTitleId));
        String obj = _sectionsIndexer.get(position);
        String groupName = getGroupCustomFormat(obj);
        if (groupName == null) {
            groupName = obj;
        }
        txtTitle.setText(groupName);
        return v;
    }

    @Override
    public final synchronized View getView(int position, View convertView, ViewGroup parent) {

        View v;
        int type = getItemViewType(position);
        switch(type) {
            case TYPE_HEADER:
                v = getHeaderView(position, convertView, parent);
                break;
            default:
                // Item rows get the index into the data list rather than the list position. With
                // headers at 0 and 3, position 4 passes 2.
                v = getItemView(getGroupForPosition(position), convertView, parent);
                break;
        }

        return v;
    }

    @Override
    public synchronized int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public synchronized int getCount() {
        // The row count is items plus headers, for example 3 + 2 = 5.
        return super.getCount() + _sectionsIndexer.size();
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        boolean ret = true;
        switch(type) {
            case TYPE_HEADER: ret = false; break;
        }

        return ret;
    }

    public int getPositionForGroup(int group) {
        // A header position maps to the row after it. Any other position maps to itself, which is
        // how internalGetItemViewType detects headers.
        int ret = group;
        if (_sectionsIndexer.containsKey(group)) {
            ret = group + 1;
        }

        return ret;
    }

    public int getGroupForPosition(int position) {
        int sections = 0;

        // Counts the headers that come before position and subtracts them. For position 4 with
        // headers at 0 and 3, that gives 4 - 2 = 2.
        for(Integer i : _sectionsIndexer.keySet()) {
            if (position > i) {
                ++sections;
            }
            else {
                break;
            }
        }

        return position - sections;
    }

    public int internalGetItemViewType(int position) {
        return position == getPositionForGroup(position) ? TYPE_NORMAL : TYPE_HEADER;
    }

    @Override
    public synchronized int getItemViewType(int position){
        return internalGetItemViewType(position);
    }

    @Override
    public Object[] getSections() {
        return _sectionsIndexer.values().toArray();
    }

    @Override
    public int getSectionForPosition(int position) {
        int index = 0;

        for(final Map.Entry<Integer, String> entry : _sectionsIndexer.entrySet()) {
            if (entry.getKey() <= position) {
                ++index;
            }
            else {
                break;
            }
        }

        // Counts headers at or before position, then steps back one to get a 0-based section.
        // Position 4 counts 2 and returns section 1, "B". Positions before any header give 0.
        return index > 0 ? index - 1 : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        int pos = 0;
        int index = 0;
        // Walks the headers in order to the section-th one. A section beyond the last header
        // returns 0.
        for(final Map.Entry<Integer, String> entry : _sectionsIndexer.entrySet()) {
            if (section == index) {
                pos = entry.getKey();
                break;
            }
            ++index;
        }

        return  pos;
    }

    /**
     * Get the position of the corresponding CursorItem. In some cases the position fetched
     * as specified in the onContextItemSelected is the position in the list view ignoring
     * the sections headers inside the list view. This method maps such a position to the
     * list position including the section headers.
     */
    public int getPositionOfCursorItem(int position) {
        int index = 0;
        int headers = 0;
        // The counter counts non-header rows and stops once it passes position. With headers at 0
        // and 3, position 2 stops at index 4. A position past the end returns getCount().
        for(index = 0; index < this.getCount(); index++) {
            if (_sectionsIndexer.containsKey(index) == false) {
                ++headers;
            }
            if (headers > position) {
                break;
            }
        }
        return index;
    }
}
