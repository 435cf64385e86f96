/*
 * Assembles the invite screen. The base factory gets its controller from the given controller
 * factory and its layout from the SDK's invite view description. Each controller is then prefilled
 * with the invitation held here.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCInviteFactory extends SCBaseFactory<IInviteController> {
    
	// ///////////////////////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////////////////////

	private final SCInvitation _invitation;
	   
	// ///////////////////////////////////////////////////////////////////////
    // Constructor
    // ///////////////////////////////////////////////////////////////////////

    public SCInviteFactory(){
        // The no-argument form uses a controller factory that has no activity-result dispatcher,
        // and sets no invitation.
        this(new SCInviteControllerFactory(null));
    }
    
    public SCInviteFactory(IControllerFactory<IInviteController> gf, SCInvitation invite){
        super(gf);
        // The invitation may be null, in which case setData leaves the fields as they are.
        _invitation = invite;
    }
    
    public SCInviteFactory(IControllerFactory<IInviteController> gf){
        this(gf, (SCInvitation)null);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Overwritten
    // ///////////////////////////////////////////////////////////////////////
    
    @Override
    protected void onInitController(IInviteController controller) {
    	// Hands the same stored invitation to every controller that this factory initializes.
    	controller.setData(_invitation);        
    }
       
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().invite();
	}
}
