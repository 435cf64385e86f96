/*
 * Headers live only in _sectionsIndexer, keyed by list position. They are rebuilt from the cursor
 * in the constructor and on every notifyDataSetChanged. The position methods read that map to tell
 * header rows from item rows and to turn list positions into cursor positions before calling
 * CursorAdapter. The map must therefore match the current cursor, or rows and headers shift.
 */
package com.belmevia.sdk.lib.gui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;

import java.util.TreeMap;

/**
 * Cursor adapter that shows a section header before each group of rows, the cursor counterpart of
 * SectionArrayAdapter. Subclasses name each row's group in getGroupName; the group column is
 * looked up by name in every new cursor. List positions count the headers, cursor positions do
 * not; getGroupForPosition and getPositionOfCursorItem map between the two.
 */
public abstract class SectionCursorAdapter extends CursorAdapter {
	/**
	 * Header rows and item rows are recycled separately.
	 */
	public static final int TYPE_COUNT = 2;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;

	protected final LayoutInflater _layoutInflater;
	/**
	 * List position of each header and its title, in ascending position order.
	 */
	private final TreeMap<Integer, String> _sectionsIndexer = new TreeMap<Integer, String>();

	// custom ids for group headers
	protected int _headerLayout;
	protected int _headerTitleId;

	protected String _groupColumnName;
	protected int _groupColumn = -1;

	/**
	 * No content observer is registered; the loaders deliver new cursors through swapCursor.
	 */
	public SectionCursorAdapter(Context context, Cursor c, int headerLayout, int headerTitleId, String groupColumnName) {
		super(context, c, 0);
		Ln.d("fc_db", "SectionCursorAdapter()");
		_layoutInflater = LayoutInflater.from(context);
		_headerLayout = headerLayout;
		_headerTitleId = headerTitleId;
		_groupColumnName = groupColumnName;
		// Subclass overrides of onCreate and getGroupName run here, before the subclass's own
		// field initializers and constructor body.
		onCreate(c);
		calculateSectionHeaders(c);
	}

	/**
	 * Hook that runs once from the constructor, before the first headers are computed.
	 */
	protected void onCreate(Cursor c) {
	}

	/**
	 * Returns the group of the row the cursor stands on; column is the index of the group column,
	 * or -1 when the cursor has no such column.
	 */
	protected abstract String getGroupName(Cursor c, int column);

	protected void onPreCalculateSectionHeaders() {
	}

	/**
	 * A header goes before the first row of each group: for groups A,A,B the list reads
	 * H,A,A,H,B with headers at 0 and 3. A group that returns after another gets no second header.
	 */
	private synchronized void calculateSectionHeaders(Cursor c) {
		onPreCalculateSectionHeaders();
		_sectionsIndexer.clear();
		if (c == null || c.isClosed()) {
			return;
		}
		// The column is looked up for each cursor, since a new cursor may order its columns
		// differently; a missing name gives -1.
		_groupColumn = _groupColumnName != null ? c.getColumnIndex(_groupColumnName) : -1;

		final int oldPosition = c.getPosition();
		int headers = 0;
		String group = "";
		// moveToPosition returns false past the last row, which ends the loop.
		for (int i = 0; c.moveToPosition(i); i++) {
			final String iGroup = getGroupName(c, _groupColumn);
			// A null group adds no header, so its rows stay under the previous header.
			if (iGroup != null && !iGroup.equals(group) && !_sectionsIndexer.containsValue(iGroup)) {
				// The key adds the headers placed so far, which turns cursor row i into its list
				// position.
				_sectionsIndexer.put(i + headers, iGroup);
				++headers;
				group = iGroup;
			}
		}
		// Leaves the cursor where it was, since other readers may rely on its position.
		c.moveToPosition(oldPosition);
		Ln.d("fc_db", "SectionCursorAdapter.calculateSectionHeaders() - done. - %d", _sectionsIndexer.size());
	}

	@Override
	public void notifyDataSetChanged() {
		// Headers are recomputed before the list asks for the new count.
		calculateSectionHeaders(getCursor());
		// CursorAdapter.swapCursor calls this for a new cursor, so the headers follow each swapped
		// cursor.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		// With the map empty, getCount and the position mapping treat every row as an item.
		_sectionsIndexer.clear();
		super.notifyDataSetInvalidated();
	}

	/**
	 * A header title id of 0 means the inflated header layout itself is the TextView.
	 */
	public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = _layoutInflater.inflate(_headerLayout, parent, false);
		}
		TextView txtTitle = (_headerTitleId == 0 ? (TextView) v : (TextView) v.findViewById(_headerTitleId));
		// A position that holds no header gets a null title.
		txtTitle.setText(_sectionsIndexer.get(position));
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (internalGetItemViewType(position) == TYPE_HEADER) {
			return getHeaderView(position, convertView, parent);
		}
		// The cursor adapter binds the row at the cursor position behind this list position.
		return super.getView(getGroupForPosition(position), convertView, parent);
	}

	@Override
	public int getCount() {
		final int count = super.getCount();
		// Rows plus one row per section header; an empty or invalid cursor shows no headers.
		return count > 0 ? count + _sectionsIndexer.size() : 0;
	}

	/**
	 * Takes a list position and returns the cursor moved to the row behind it.
	 */
	@Override
	public Object getItem(int position) {
		// A header position yields the first row of its group: with headers at 0 and 3, position 3
		// gives row 2.
		return super.getItem(getGroupForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(getGroupForPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// True only when there are no headers, since headers are disabled rows.
		return _sectionsIndexer.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return internalGetItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every view type to be below this count, which TYPE_HEADER and TYPE_NORMAL
		// both are.
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return internalGetItemViewType(position);
	}

	public int internalGetItemViewType(int position) {
		// Example: with a header at 3, getPositionForGroup(3) is 4, so 3 is a header; for 4 it
		// stays 4, so 4 is an item.
		return position == getPositionForGroup(position) ? TYPE_NORMAL : TYPE_HEADER;
	}

	/**
	 * A header position is shifted by one, so the result differs from the input only for headers.
	 */
	public int getPositionForGroup(int group) {
		return _sectionsIndexer.containsKey(group) ? group + 1 : group;
	}

	/**
	 * Maps a list position to a cursor position by subtracting the headers strictly before it;
	 * with headers at 0 and 3, position 4 maps to row 2.
	 */
	public int getGroupForPosition(int position) {
		int sections = 0;
		// Keys come in ascending order, so the loop can stop at the first header that is not
		// before the position.
		for (Integer i : _sectionsIndexer.keySet()) {
			if (position > i) {
				++sections;
			}
			else {
				break;
			}
		}
		return position - sections;
	}

	/**
	 * Maps a cursor position to the list position including the section headers.
	 */
	public int getPositionOfCursorItem(int position) {
		int index;
		int items = 0;
		// Counts item positions until one more than the cursor position is reached; with headers
		// at 0 and 3, row 2 returns 4. A row past the end returns getCount().
		for (index = 0; index < getCount(); index++) {
			if (!_sectionsIndexer.containsKey(index)) {
				++items;
			}
			if (items > position) {
				break;
			}
		}
		return index;
	}
}
