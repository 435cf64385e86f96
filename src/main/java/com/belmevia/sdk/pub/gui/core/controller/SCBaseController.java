/*
 * Abstract base for a controller wrapping one inflated view. The constructor registers the
 * controller as that view's attach-state listener. onCreate binds it to an Activity, or to a
 * Fragment's Activity, then builds and binds the view holder through the two abstract hooks and
 * joins the result dispatcher. Detaching the view from its window runs onDestroy, which
 * unregisters the controller and nulls its references, after which a reattach throws. Events go
 * out through an optional request listener, either at once via fireEvent or as a delayed finish
 * event on the Handler created in onCreate. The static helpers at the end tolerate a null view by
 * doing nothing.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.core.common.IActivityResultListener;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.util.Validate;

public abstract class SCBaseController<T extends IViewHolder> implements View.OnAttachStateChangeListener, IActivityResultListener, IController<T> {
	
	private Activity _context;
	private Handler _handler;
	private Fragment _fragment;
	private final SCViewDescription _viewDescription;
	private View _view;
	private T _viewHolder;
	private SCActivityResultDispatcher _resultDispatcher;
	/**
	 * At most one dialog is tracked, and showProgressDialog replaces it once it stops showing.
	 */
	private ProgressDialog _progressDialog;
	private IControllerRequestListener _requestListener;
	/**
	 * Cleared in onCreate, set in onDestroy, and checked when the view is attached again.
	 */
	private boolean _isDestroyed = false;
			
	/**
	 * Called from onCreate with the constructor's view; the result is stored before
	 * onBindViewHolder receives it.
	 */
	protected abstract T onCreateViewHolder(View view, SCViewDescription vd);
	protected abstract void onBindViewHolder(T holder);
		
	public SCBaseController(View view, SCViewDescription viewDescription) {
		this(view, viewDescription, null);
	}
	
	/**
	 * View and description are required, while the listener may be null and set later.
	 */
	public SCBaseController(View view, SCViewDescription viewDescription, IControllerRequestListener requestListener) {
		super();
		Validate.notNull(view, "view must not be null");
		Validate.notNull(viewDescription, "viewDescription must not be null");
		_view = view;
	    _viewDescription = viewDescription;
	    // This registration is what makes a window detach tear the controller down.
	    _view.addOnAttachStateChangeListener(this);
	    _requestListener = requestListener;
	}
	
	public void reset() {
	}
	
	public void setRequestListener(IControllerRequestListener listener) {
		_requestListener = listener;
	}
	
	public IControllerRequestListener getRequestListener() {
		return _requestListener;
	}
	

    /**
     * Returns whatever ConnectionGuard.showOfflineToast returns. Before onCreate, or after
     * onDestroy, the context is null, so it logs a warning and still passes the nulls on.
     */
    public boolean handleMustBeOnline() {
        if (_context == null || _handler == null) {
            Ln.e("fc_error", "* * * Warning - BaseMediator.handleMustBeOnline() - Mediator is not initialized correctly");
        }
        return ConnectionGuard.showOfflineToast(_context, _handler);
    }
    
    public View getView() {
    	return _view;
    }

	protected SCViewDescription getViewDescription() {
		return _viewDescription;
	}
	
	public Handler getHandler() {
		return _handler;
	}

	public Activity getContext(boolean strict) {
		return strict ? getContext() : _context;
	}

	public Activity getContext() {
		if (_context == null) {
			throw new IllegalStateException("context must not be null! Mediator: " + this);
		}
		return _context;
	}
	
	public Fragment getFragment() {
		return _fragment;
	}
	
	public T getViewHolder() {
		return _viewHolder;
	}
		
	public SCActivityResultDispatcher getResultDispatcher() {
		return _resultDispatcher;
	}
	
	/**
	 * The fragment is recorded before delegating, so that startActivityForResult later routes
	 * through it.
	 */
	public final void onCreate(Fragment fragment, SCActivityResultDispatcher resultDispatcher) {
		if (fragment == null) {
			throw new IllegalStateException("Fragment must not be null!");
		}
		_fragment = fragment;
		onCreate(fragment.getActivity(), resultDispatcher);
	}

	/**
	 * Handler and context are set before onCreateViewHolder, so subclass hooks can already call
	 * getContext(). The dispatcher listener is added after binding, and onPostCreate runs last.
	 */
	public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
		Ln.d("fc_tmp", "BaseMediator.onCreate() - %s", this);
		if (activity == null) {
			throw new IllegalArgumentException("context must not be null!");
		}
		_handler = new Handler();
		_context = activity;
		_resultDispatcher = resultDispatcher;
		_viewHolder = onCreateViewHolder(_view, _viewDescription);
		onBindViewHolder(_viewHolder);
		if(_resultDispatcher != null)
		    _resultDispatcher.addListener(this);
		
		// Clears the flag onViewAttachedToWindow checks.
		_isDestroyed = false;
		
		onPostCreate();
	}
	
	public void onPostCreate() {}

	@Override
	public synchronized void onDestroy() {
		if (_view != null) {
			_view.removeOnAttachStateChangeListener(this);
		}
		_fragment = null;
		_context = null;
		_viewHolder = null;
		_view = null;
		_requestListener = null;
		
		if(_resultDispatcher != null)
		    _resultDispatcher.removeListener(this);
		
		// AdManager.reset() runs on every controller teardown.
		AdManager.getInstance();
		AdManager.reset();
		
		_isDestroyed = true;
	}

	public void onStart() {		
	}
	
	public void onStop() {		
	}
	
	public void onResume() {
		Ln.d("fc_tmp", "BaseMediator.onResume()");
		// Callbar and video-call controllers skip this block. For others, getContext() throws
		// IllegalStateException if onResume runs before onCreate.
		if(!(this instanceof ICallbarController) && !(this instanceof IVideoCallController)) {
			AdManager.getInstance();
			getContext();
			AdManager.isEnabled();
		}
		
	}	

	public void onPause() {		
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void showProgressDialog(boolean visible) {
		// A new dialog opens only when none exists or the previous one is no longer showing, so
		// repeated true calls don't stack dialogs. getContext() throws if the controller has no
		// context.
		if (visible) {
			if(_progressDialog == null || !_progressDialog.isShowing()) {
				_progressDialog = ProgressDialog.show(this.getContext(), 
						null, getContext().getString(R.string.sc_msg_std_please_wait));
			}
		} else {
			// Cancelling also drops the reference, so the next true call creates a fresh dialog.
			if(_progressDialog != null) {
				_progressDialog.cancel();
				_progressDialog = null;
			}
			
		}
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// Once destroyed, the controller cannot be reused by attaching its old view again.
		if (_isDestroyed == true) {
			throw new IllegalStateException("Mediator is already destroyed!");
		}
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Detach is treated as the end of the controller's life.
		onDestroy();
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// getContext() throws without a context, so this requires onCreate first. A fragment host
		// takes precedence so the result is delivered to the fragment.
		final Activity context = getContext();
		final Fragment fragment = getFragment();
		
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);	
		} else if (context != null) {
			context.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
	}
	
	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
		return false;
	}
	
	protected void finish() {
		this.finish(0);
	}
	
	/**
	 * Negative delays are clamped, so finish(-500) posts with delay 0. Nothing is posted when no
	 * listener exists at call time. The runnable checks the listener again when it runs, so one
	 * cleared by onDestroy meanwhile gets no event. Any exception is printed and swallowed.
	 */
	protected synchronized void finish(long delay) {
		try {
			final long d = Math.max(0, delay);
			if (this.getRequestListener() != null) {
				this.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (_requestListener != null) {
							Ln.d("fc_tmp", "BaseMediator.finish() - %s", this);
							_requestListener.onControllerEvent(new SCFinishEvent());
						}
					}
					
				}, d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void fireEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "BaseMediator.fireEvent() - listener: %s", getRequestListener());
		if (getRequestListener() != null) {
			getRequestListener().onControllerEvent(event);
		}
	}
	
	/** Convenience Methods **/
	static public void requestFocus(View view) {
		if(view != null) {
			view.requestFocus();
		}
	}

	/**
	 * A non-null text shows the invalid-validation icon as the right-hand compound drawable, and
	 * null removes it; the text itself is never displayed. Icons are ordered left, top, right,
	 * bottom, and the other three are kept. Example: "x" adds the icon, null removes it, and a
	 * second null finds icons[2] empty and changes nothing. The icon is resized to the view's
	 * current height.
	 */
	static public void setError(TextView view, String text) {
		if (view != null) {
			final Drawable[] icons = view.getCompoundDrawables();
			final boolean areEqual = text == null
					&& icons[2] == null;
			if (!areEqual) {
				final Drawable icon = text != null ? view
						.getContext()
						.getResources()
						.getDrawable(
								R.drawable.sc_std_validation_icon_invalid)
						: null;
				FlagDrawables
						.setDrawableHeight(icon, view.getHeight());
				view.setCompoundDrawablesWithIntrinsicBounds(icons[0],
						icons[1], icon, icons[3]);
			}
		}
	}
	
	static public void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
			
	}

	static public void setEnabled(View view, boolean enabled) {
		if(view != null) {
			view.setEnabled(enabled);
		}			
	}
	
	static public void setChecked(CompoundButton view, boolean checked) {
		if(view != null) {
			view.setChecked(checked);
		}
	}

	/**
	 * false maps to GONE rather than INVISIBLE, so the hidden view also stops taking layout space.
	 */
	static public void setVisibility(View view, boolean visible) {
		if(view != null) {
			if(visible) {
				setVisibility(view, View.VISIBLE);
			} else {
				setVisibility(view, View.GONE);
			}
		}			
	}
	
	/**
	 * A null view counts as not visible.
	 */
	static public boolean isVisibile(View view) {
		return view != null ? view.getVisibility() == View.VISIBLE : false;
	}
	
	static public void setImageResource(ImageView view, int resId) {
		if(view != null) {
			view.setImageResource(resId);
		}			
	}

	static public void setImageBitmap(ImageView view, Bitmap bm) {
		if(view != null) {
			view.setImageBitmap(bm);
		}			
	}

	static public void setText(TextView view, CharSequence text) {
		if(view != null) {
			view.setText(text);
		}			
	}
	
	static public String getText(TextView view) {
		// A null view yields "", the same as an empty field.
		return view != null ? view.getText().toString() : "";			
	}
	
	static public void setAdapter(ListView view, ListAdapter adapter) {
		if(view != null) {
			view.setAdapter(adapter);
		}			
	}
	
	static public void setProgress(ProgressBar progressBar, int progress) {
		if(progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	/**
	 * Returns whether a listener was bound, so a null view or null listener leaves the view
	 * untouched.
	 */
	static public boolean bindClickListener(View view, View.OnClickListener l) {
		if(view != null && l != null) {
			view.setOnClickListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean bindLongClickListener(View view, View.OnLongClickListener l) {
		if(view != null && l != null) {
			view.setOnLongClickListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean bindTextWacther(TextView tv, TextWatcher watcher) {
		if(tv != null && watcher != null) {
			tv.addTextChangedListener(watcher);
			return true;
		}
		return false;
	}

	static public boolean bindCheckChangedListener(CompoundButton btn,
			CompoundButton.OnCheckedChangeListener l) {
		if(btn != null && l != null) {
			btn.setOnCheckedChangeListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean bindFocusChangeListener(View view, View.OnFocusChangeListener l) {
		if(view != null && l != null) {
			view.setOnFocusChangeListener(l);
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the click, long-click, text, check and focus binders, this and the touch, item-click
	 * and recycler binders pass a null listener through to the view, which clears it.
	 */
	static public boolean bindEditActionListener(TextView edit, TextView.OnEditorActionListener l) {
		if (edit != null) {
			edit.setOnEditorActionListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean bindTouchListener(View view, View.OnTouchListener l) {
		if (view != null) {
			view.setOnTouchListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean bindItemClickListener(ListView view, AdapterView.OnItemClickListener l) {
		if(view != null) {
			view.setOnItemClickListener(l);
			return true;
		}
		return false;
	}

	static public boolean bindRecyclerListener(ListView view, AbsListView.RecyclerListener l) {

		if (view != null) {
			view.setRecyclerListener(l);
			return true;
		}
		return false;
	}
	
	static public boolean isChecked(CompoundButton cb) {
		return cb != null ? cb.isChecked() : false;
	}
	
	static public int getId(View v) {
		// Returns 0 for a null view.
		return v != null ? v.getId() : 0;
	}

}
