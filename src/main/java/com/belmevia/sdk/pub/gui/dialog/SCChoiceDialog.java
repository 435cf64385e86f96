/*
 * Shows a dialog with no title that lists items, each with a title, a summary and an image;
 * tapping a row runs that row's Runnable and then closes the dialog. The nested Builder collects
 * items into two parallel lists, one of row data maps and one of actions, kept at the same index.
 * It either builds the dialog from those lists or binds them to a ListView the caller owns. The
 * dialog records whether it closed through its cancel button, and show clears that record, so
 * isCancelClicked reflects only the most recent showing.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.adapter.TwoLineAdapter;
import com.belmevia.sdk.pub.util.Validate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SCChoiceDialog extends Dialog {
	
	private class OnButtonCancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onCancelClicked();
		}

	}

	private class OnChoiceClickedListener implements  android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The cast relies on TwoLineAdapter returning, for a row, the Runnable stored at the
			// same index as that row's data. A row whose action is null just closes the dialog.
			Runnable runnable = (Runnable)((TwoLineAdapter)_list.getAdapter()).getItem(position);
			if(runnable != null){
				runnable.run();
			}
			SCChoiceDialog.this.dismiss();
		}

	}

	public SCChoiceDialog(Context context,  ArrayList<HashMap<String,Object>> listData, List<Runnable> listAction) {
		super(context);
		// Window features must be requested before setContentView, because Android rejects a
		// feature request once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Closing with the back key skips onCancelClicked, so isCancelClicked stays false in that
		// case.
		setCancelable(true);
		setContentView(R.layout.sc_dialog_choice);
		// initChildren assigns _list, which initList needs before it can attach the adapter.
		initChildren();
		initList(listData, listAction);	
		
	}

	private void initChildren() {
		_buttonCancel = (Button)findViewById(R.id.view_dialog_choice_button_cancel);
		_sectionButton = (ViewGroup)findViewById(R.id.view_dialog_choice_section_button); 
		_list = (ListView)findViewById(R.id.view_dialog_choice_list);
		
		initActionListeners();
	}
	
	
	private void initList(ArrayList<HashMap<String,Object>> listData, List<Runnable> listAction){
		if(_list == null){
			assert(false);
			return;
		}
		
		_list.setAdapter(new TwoLineAdapter(getContext(), listData, listAction));
	}
	
	private void initActionListeners(){
		_buttonCancel.setOnClickListener(new OnButtonCancelClickListener());
		_list.setOnItemClickListener(new OnChoiceClickedListener());
	}
	
	/**
	 * GONE, unlike INVISIBLE, removes the button section from the layout entirely, so it takes no
	 * space.
	 */
	public void showButtonSection(boolean show){
		if(show)
			_sectionButton.setVisibility(View.VISIBLE);
		else
			_sectionButton.setVisibility(View.GONE);
	}

	public boolean isCancelClicked(){
		return _cancelClicked;
	}
	
	@Override
	public void show() {
		// Clearing the flag here means a dialog shown again after a cancel starts out not
		// cancelled.
		_cancelClicked = false;
		super.show();
	}

	/**
	 * The flag is set before dismiss, so anything reacting to the dismissal already sees
	 * isCancelClicked as true.
	 */
	protected void onCancelClicked(){
		_cancelClicked = true;
		dismiss();
	}

	
	private ViewGroup _sectionButton;
	private Button _buttonCancel;
	private ListView _list;
	private boolean _cancelClicked = false;
	private final Set<Integer> _itemMask = new TreeSet<Integer>();
	
	
	
	
	/**
	 * Holds the context only through a WeakReference. Once that context has been collected, every
	 * addItem call silently drops its item and build returns null.
	 */
	public static class Builder{
		private final WeakReference<Context> _context;
		private final ArrayList<HashMap<String,Object>> _listData;
		/**
		 * _listData and _runnables each gain exactly one entry per added item, so a row and its
		 * action always share an index.
		 */
		private final List<Runnable> _runnables;
		
		
		public Builder(Context context){
			Validate.notNull(context, "Context must not be null!");
			_listData = new ArrayList<HashMap<String,Object>>();
			_runnables = new ArrayList<Runnable>(); 
			_context = new WeakReference<Context>(context);
		}
		
		public Builder addItems(SCDialogItem[] items){
			for(SCDialogItem i : items){
				addItem(i.title, i.summary, i.image, i.runnable);
			}
			return this;
		}
		
		public Builder addItem(SCDialogItem item){
			addItem(item.title, item.summary, item.image, item.runnable);
			return this;
		}

		/**
		 * A title or summary resource id of 0 stores null instead of calling getString. The image
		 * id is stored as an Integer under "image", while the Drawable overloads store the
		 * Drawable object itself.
		 */
		public Builder addItem(int title, int summary, int image, Runnable runnable){
			Context context = _context.get();
			if(context != null){
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("title", title != 0 ? context.getString(title) : null);
				newItem.put("summary", summary != 0 ? context.getString(summary) : null);
				newItem.put("image", image);
				_listData.add(newItem);
				_runnables.add(runnable);
			}
			return this;
		}
		
		public Builder addItem(int title, int summary, Drawable image, Runnable runnable){
			Context context = _context.get();
			if(context != null){
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("title", title != 0 ? context.getString(title) : null);
				newItem.put("summary", summary != 0 ? context.getString(summary) : null);
				newItem.put("image", image);
				_listData.add(newItem);
				_runnables.add(runnable);
			}
			return this;
		}

		
		/**
		 * The String overloads store the texts exactly as given, null included, and use the
		 * context only to check that it is still alive.
		 */
		public Builder addItem(String title, String summary, int image, Runnable runnable){
			Context context = _context.get();
			if(context != null){
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("title", title);
				newItem.put("summary", summary);
				newItem.put("image", image);
				_listData.add(newItem);
				_runnables.add(runnable);
			}
			return this;
		}

		public Builder addItem(String title, String summary, Drawable image, Runnable runnable){
			Context context = _context.get();
			if(context != null){
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("title", title);
				newItem.put("summary", summary);
				newItem.put("image", image);
				_listData.add(newItem);
				_runnables.add(runnable);
			}
			return this;
		}

		
		/**
		 * Passes the Builder's own lists as they are, so each call to build produces a dialog over
		 * the same item entries.
		 */
		public SCChoiceDialog build(){
			Context context = _context.get();
			return context != null ? new SCChoiceDialog(context, _listData, _runnables) : null;
		}

		public void bindList(Context context, final ListView listView){
			bindList(context, listView, R.layout.sc_std_two_line_row);
		}
		
		
		/**
		 * Binds the same items to a ListView the caller owns, using the given row layout. A tap
		 * runs the row's action, but since no dialog is involved, nothing is dismissed.
		 */
		public void bindList(Context context, final ListView listView, int rowRes){
			TwoLineAdapter adapter = new TwoLineAdapter(context, rowRes,  _listData, _runnables);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TwoLineAdapter listAdapter = (TwoLineAdapter)listView.getAdapter();
					Runnable r = (Runnable)listAdapter.getItem(position);
					if(r != null)
						r.run();
				}
			});

		}
		
	}

	
}
