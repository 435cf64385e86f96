/*
 * Subclasses call super.onCreate first, which enters the screen in the static registry that
 * onDestroy clears, and then either setFragment or setController. The controller follows the
 * screen's resume and pause. A back press tries the registered communication or the content
 * fragment, then the controller, then the platform. Controller events arrive in onControllerEvent
 * because setController makes this screen the listener.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.lifecycle.VisibilityManager;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the SDK's screens. It hosts either one fragment (in the window's content frame) or one
 * controller over an inflated layout, passes activity results to the controllers through one
 * dispatcher, and reports its visibility to the {@link VisibilityManager}, which starts and stops
 * the services with the app's screens.
 * 
 * Controller events: Finish closes the screen; ShareAudio, ShareLocation and SharePlace become the
 * screen's result, under "fc_extra_data_controller_event", which the rich media result handler
 * reads.
 */
public abstract class SCBaseActivity extends Activity implements IControllerRequestListener, ILoaderHandlerContext {

	/**
	 * Every SDK screen between onCreate and onDestroy, so closeAllActivities can finish them.
	 */
	private static final Set<SCBaseActivity> __activities = new LinkedHashSet<SCBaseActivity>();

	/**
	 * Created with the screen and never replaced, so every controller that receives it sees the
	 * results forwarded by onActivityResult, including controllers that subclasses build through
	 * getResultDispatcher.
	 */
	private final SCActivityResultDispatcher _resultDispatcher = new SCActivityResultDispatcher();
	/**
	 * Set only by setController; it stays null on fragment screens, so each forward to it checks
	 * for null first.
	 */
	private IController<?> _controller;
	private IFragmentCommunication _communication;

	/**
	 * Finishes every open SDK screen, on the main thread of the given context.
	 */
	public static void closeAllActivities(Context context) {
		// Posting runs the finishing on the main thread even when this is called from another
		// thread; the registry is read when the Runnable runs, not when this is called.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final List<SCBaseActivity> open;
				synchronized (__activities) {
					// Copied under the lock so the loop neither holds the lock nor iterates a set
					// that onCreate and onDestroy change; finish only asks the screen to close, so
					// entries leave later in onDestroy.
					open = new ArrayList<SCBaseActivity>(__activities);
				}
				Ln.d("fc_tmp", "SCBaseActivity.closeAllActivities() - %d", open.size());
				for (SCBaseActivity activity : open) {
					activity.finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (__activities) {
			__activities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		VisibilityManager.getInstance().setVisibility(getClass(), true);
		if (_controller != null) {
			_controller.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (_controller != null) {
			// The controller pauses before visibility is withdrawn, which reverses the order used
			// in onResume.
			_controller.onPause();
		}
		VisibilityManager.getInstance().setVisibility(getClass(), false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		synchronized (__activities) {
			__activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, goes to the shared dispatcher that the
		// controllers were given.
		_resultDispatcher.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The hosted fragment or controller gets the first chance to consume the back press.
	 */
	@Override
	public void onBackPressed() {
		// A registered communication wins; otherwise the content-frame fragment is asked if it
		// implements the interface, and if it does not, nobody is asked.
		final IFragmentCommunication communication = _communication != null ? _communication
				: getFragment() instanceof IFragmentCommunication ? (IFragmentCommunication) getFragment() : null;
		if (communication != null && communication.onBackPressed()) {
			return;
		}
		if (_controller != null && _controller.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The action bar's home (up) button closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCBaseActivity.onControllerEvent() - %s / %s", event.getEventType(), this);
		switch (event.getEventType()) {
		case Finish:
			finish();
			break;
		case ShareAudio:
		case ShareLocation:
		case SharePlace: {
			final Intent data = new Intent();
			// The event itself is stored as the extra, so its type must be Parcelable or
			// Serializable for putExtra to accept it.
			data.putExtra(SCBaseControllerEvent.KEY_MEDITOR_EVENT, event);
			// setResult only records the result; the screen still has to finish to deliver it, as
			// the share-location actions do right after raising the event.
			setResult(RESULT_OK, data);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The layout the starter passed as "sc_extra_layout", or defaultLayout.
	 */
	protected int getLayout(int defaultLayout) {
		// Reads the same key that SCFriendsFragmentActivity writes when it opens the contact
		// detail screen.
		return getIntent().getIntExtra(SCExtraData.BaseFragmentData.EXTRA_DATA_LAYOUT, defaultLayout);
	}

	/**
	 * Shows the fragment in the window's content frame. After a restart the fragment manager has
	 * already restored the earlier one, so nothing is added then.
	 */
	protected void setFragment(Fragment fragment) {
		if (getFragment() == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	protected Fragment getFragment() {
		return getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Registered by a hosted fragment through its callbacks; used for the back press.
	 */
	protected void setCommunication(IFragmentCommunication communication) {
		_communication = communication;
	}

	/**
	 * Inflates layout as the content view and creates its controller with this screen as request
	 * listener and result dispatcher. The controller ends itself when its view is detached.
	 */
	protected <T extends IController<?>> T setController(int layout, IControllerFactory<T> factory, SCViewDescription vd) {
		final View view = getLayoutInflater().inflate(layout, null);
		setContentView(view);
		final T controller = factory.onCreateController(view, vd);
		// The listener is set before onCreate, so an event the controller raises while it is being
		// created already has a listener.
		controller.setRequestListener(this);
		controller.onCreate(this, _resultDispatcher);
		_controller = controller;
		return controller;
	}

	protected SCActivityResultDispatcher getResultDispatcher() {
		// Controllers built outside setController, like the board screen's input controller, take
		// this dispatcher so that results reach them too.
		return _resultDispatcher;
	}

	/** The list controllers of hosted screens load their cursors with this screen's loader manager. */
	@Override
	public Context getLoaderContext() {
		return this;
	}
}
