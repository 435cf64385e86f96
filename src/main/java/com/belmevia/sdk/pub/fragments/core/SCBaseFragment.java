/*
 * Supplies a generic Android Fragment base that builds one controller over its inflated layout and
 * relays that controller's events to the host Activity. Arguments read in onCreate pick the layout
 * and tag, onCreateView inflates it, and onAttach checks that the Activity implements the callback
 * type. onActivityCreated then asks the subclass for a view description and controller, wires the
 * controller to this fragment as request listener and starts it. Resume, configuration changes,
 * activity results and back presses are forwarded to that controller, which is dropped in
 * onDestroy.
 */
package com.belmevia.sdk.pub.fragments.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.ResourceIds;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.util.Validate;

/**
 * Base class of Fragments.
 * 
 * <em>A Fragment is a controller of the included components.</em>
 * 
 * Each Fragment has a layout and passes controller events to the parent Activity through its callbacks.<br/>
 * <br/>
 * 
 * @param <T> - Controller class associated for this Fragment - Controller of the actual view component.
 * @param <Callbacks> - Callback interface the parent Activity must implement to receive events from the controller.
 */
public abstract class SCBaseFragment< T extends IController, Callbacks extends IFragmentCallbacks> 
extends Fragment
implements IFragmentCommunication
, IControllerRequestListener{
	/**
	 * Layout resource id; 0 means none chosen yet, and onCreateView then falls back to
	 * getDefaultLayout().
	 */
	private int _layout = 0;
	private String _extraTag;
	/**
	 * Host Activity cast to the callback type in onAttach; stays null when no callback class is
	 * given or it is NoCallbacks.
	 */
	private Callbacks _callbacks;
	private IFragmentCommunication _communication;
	/**
	 * Created in onActivityCreated and cleared in onDestroy, so it is null before and after those
	 * points.
	 */
	private T _controller;
	/**
	 * Type the host Activity must implement; null or NoCallbacks.class turns off both the check
	 * and the binding.
	 */
	private Class<Callbacks> _callbacksClass;
	
	
	public SCBaseFragment(){
		this(null);
	}
	
	/**
	 * onCreateCommunication() runs here, inside the base constructor, so an override executes
	 * before the subclass's own field initializers and constructor body.
	 */
	public SCBaseFragment(final Class<Callbacks> callbacksClass){
		_callbacksClass = callbacksClass;
		_communication = onCreateCommunication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A layout from the arguments wins; the default is consulted only when onCreate found
		// none, since getInt yields 0 for a missing key.
		if(_layout == 0){
			_layout = getDefaultLayout();
		}
		
		if(_layout == 0){
			throw new IllegalStateException("No layout specified for " + this + ": You have override onCreateView(), or provide a layout by intent (key=ExtraData.BaseFragment.EXTRA_DATA_LAYOUT");
		}
		
		View view = inflater.inflate(_layout, null);
		
		return view;
	}
	
	protected int getDefaultLayout(){
		return 0;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them the layout stays 0 and the tag stays null.
		final Bundle args = getArguments();
			if(args != null){
			_layout = args.getInt("sc_extra_layout");
			_extraTag = args.getString("sc_extra_tag");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view description and the controller both come from the subclass, and the controller
		// is built over the view made in onCreateView.
		SCViewDescription vd = onCreateViewDescription();
		if(vd == null){
			throw new IllegalStateException("ViewDescription must not be null");
		}
		
		if(getView() == null){
			throw new IllegalStateException("No view created - override orCreateView() in " + getClass().getName());
		}		
		
		_controller = onCreateController(getView(), vd);
		
		Validate.notNull(_controller, "Controller must not be null!");
		Validate.isInstanceOf(SCBaseController.class, _controller, "Controller must extends BaseController");
		
		// The root view is forced to fill its parent in both directions, whatever the inflated
		// layout declared.
		ViewGroup.LayoutParams params = getView().getLayoutParams();
		params.height 	= ViewGroup.LayoutParams.MATCH_PARENT;
		params.width 	= ViewGroup.LayoutParams.MATCH_PARENT;
		
		getView().setLayoutParams(params);
		
		final SCActivityResultDispatcher dispatcher = onCreateResultDispactcher();
		
		// Order matters: the pre-create hook sees the controller before it has a listener, the
		// listener is then set so events raised from onCreate onward reach onControllerEvent, and
		// the post-create hook sees a started controller.
		onControllerPreCreate(_controller);
		_controller.setRequestListener(this);
		_controller.onCreate(this, dispatcher);
		onControllerPostCreate(_controller);
		// Rebuilds the options menu now that a controller exists.
		getActivity().invalidateOptionsMenu();
					
		super.onActivityCreated(savedInstanceState);
	}
	
		
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Skips forwarding when onActivityCreated has not produced a controller.
		if(_controller != null){
			_controller.onResume();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Ln.d("fc_tmp", "BaseFragment.onAttach(%s)", activity.getClass().getName());
		
		// Binding is skipped entirely when no callback type was given or it is NoCallbacks; the
		// Activity then need not implement anything.
		if(_callbacksClass != null && !(_callbacksClass == NoCallbacks.class)){		
			// Example: with IFragmentCallbacks as the type, an Activity implementing it passes,
			// while any other Activity makes the check below throw.
			boolean canCallback = _callbacksClass.isAssignableFrom(activity.getClass());
			Ln.d("fc_tmp", "BaseFragment.onAttach() - assignable: %b", canCallback);
			if(!canCallback){
				throw new IllegalStateException("Activity (" + activity.getClass().getSimpleName() + ") must implement fragment's callbacks: " + _callbacksClass.getName());
			}
			
			// The cast is unchecked but backed by the isAssignableFrom test above.
			_callbacks = (Callbacks)activity;
			onBindCommunication(_callbacks);
		}	
	}
	
	protected SCActivityResultDispatcher onCreateResultDispactcher(){
		return new SCActivityResultDispatcher();
	}
	
	protected void onBindCommunication(Callbacks callbacks){
		
	}
	
	protected IFragmentCommunication onCreateCommunication(){
		return null;
	}
	
	/**
	 * Both are called from onActivityCreated and must not return null; the view is the inflated
	 * root.
	 */
	protected abstract T onCreateController(View view, SCViewDescription vd);
	protected abstract SCViewDescription onCreateViewDescription();
	
	
	public T getController(){
		return _controller;
	}
	
	protected void onControllerPreCreate(T controller){
		
	}

	protected void onControllerPostCreate(T controller){
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "BaseFragment.onActivityResult() - %d / %d (%s)", requestCode, resultCode, this);
		
		// Results go to the controller's own dispatcher, if it has one; that dispatcher was handed
		// to the controller in onActivityCreated.
		if(_controller.getResultDispatcher() != null){
			_controller.getResultDispatcher().onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Clearing the controller makes later onResume and onConfigurationChanged calls skip
		// forwarding.
		_controller = null;
		super.onDestroy();
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Events reach the Activity only when onAttach bound callbacks; otherwise they are
		// ignored.
		if(_callbacks != null){
			_callbacks.onControllerEvent(event);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Ln.d("fc_tmp", "BaseFragment.onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		if(_controller != null){
			_controller.onConfigurationChanged(newConfig);
		}
	}
	
	public String getExtraTag(){
		return _extraTag;
	}
	
	/**
	 * Static lookup of a resource id by its name through ResourceIds.
	 */
	public static int getId(String resourceName) {
		return ResourceIds.getResourceId(resourceName);	
	}
	
	public Callbacks getCallbacks(){
		return _callbacks;
	}
	
	@Override
	public boolean onBackPressed() {
		// Back handling is delegated wholly to the controller, whose flag is returned as is.
		return getController().onBackPressed();
	}
	
	
}
