/*
 * Shows a screen for one call-forwarding record. create stores a layout id and an SCCallForward in
 * the fragment arguments, and the base fragment builds an SCForwardController against the
 * forwardCalls view description. Before that controller is set up, the record is read back from
 * the arguments and handed to it. Input-validity changes from the controller rebuild the options
 * menu, and every other event goes to the base class.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardController;

public class SCForwardFragment extends SCBaseFragment<IForwardController, SCForwardFragment.Callbacks> { 
	
	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
    public static SCForwardFragment create(int layoutResourceId, SCCallForward data) {
    	Bundle args = new Bundle();
    	args.putInt("sc_extra_layout", layoutResourceId);	
    	// The key must match the one read in onControllerPreCreate, or the controller receives no
    	// record.
    	args.putParcelable("sc_extra_data_forward", data);
    	
    	SCForwardFragment f = new SCForwardFragment();
    	f.setArguments(args);
        
        return f;
    }

    public SCForwardFragment() {
       super(Callbacks.class);
    }
    
	@Override
    protected int getDefaultLayout() {
    	return R.layout.sc_forward;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this the fragment adds nothing to the options menu, so the rebuild done on
            // validity changes would have no items from this fragment to update.
            setHasOptionsMenu(true);
    }

	@Override
	protected IForwardController onCreateController(View view, SCViewDescription vd) {
		return new SCForwardController(view, vd);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().forwardCalls();
	}
	
	@Override
	protected void onControllerPreCreate(IForwardController controller) {
		super.onControllerPreCreate(controller);
		
		// This relies on the arguments set by create; if the fragment was built without them,
		// getArguments returns null and this line throws.
		SCCallForward callFoward = (SCCallForward) getArguments().get("sc_extra_data_forward");
		Ln.d("fc_tmp", "SCForwardFragment.onControllerPreCreate() - callFoward: %s", callFoward);
		controller.setData(callFoward);
	}
		
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCForwardFragment.onControllerEvent() - event: %s", event.getEventType());
		
		switch(event.getEventType()){
		case InputValidityChanged:
			// This asks the activity to recreate its options menu so the menu follows the new
			// validity state.
			getActivity().invalidateOptionsMenu();
			break;
		default:
			super.onControllerEvent(event);
		}
		
	}
}
