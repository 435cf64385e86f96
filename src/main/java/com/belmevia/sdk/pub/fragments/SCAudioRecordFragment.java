/*
 * Hosts the audio recording screen and hands the recording controller an output path that must be
 * present. The factory puts the path and the layout id into the arguments. onCreate reads the path
 * back and throws IllegalStateException when it is null or empty. The post-create hook then passes
 * the path to the controller through setOutputFile. If that hook ran before onCreate, _output
 * would still be null when it is handed over.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordFragment extends
		SCBaseFragment<IAudioRecordController, SCAudioRecordFragment.Callbacks> {
	//===========================================================
	// Fields
	//===========================================================
	private String _output;
	//===========================================================
	// Static
	//===========================================================
	public static SCAudioRecordFragment create(int layout, String output){
		SCAudioRecordFragment fragment = new SCAudioRecordFragment();
		Bundle data = new Bundle();
		// The key is spelled "etxra"; onCreate reads the same spelling, so both places must change
		// together.
		data.putString("sc_etxra_data_audio_record_output_path", output);
		data.putInt("sc_extra_layout", layout);
		fragment.setArguments(data);
		return fragment;
	}
	//===========================================================
	// Constructors
	//===========================================================
	public SCAudioRecordFragment(){
		super(Callbacks.class);
	}

	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_audio_record;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null when the fragment was built without create(), and this line would
		// then throw before the path check is reached.
		_output = getArguments().getString("sc_etxra_data_audio_record_output_path");
		// Empty strings are rejected as well as null; for example, create(layout, "") builds a
		// fragment that throws in its first onCreate.
		if(StringExtra.isNullOrEmpty(_output)){
			throw new IllegalStateException("Extra data EXTRA_DATA_OUTPUT must not be null!");
		}
	}
	
	@Override
	protected void onControllerPostCreate(IAudioRecordController controller) {
		super.onControllerPostCreate(controller);
		// super runs first, so the base post-create work is done before the output path is set;
		// _output was already checked in onCreate.
		controller.setOutputFile(_output);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().audioRecord();
	}

	@Override
	protected IAudioRecordController onCreateController(View view, SCViewDescription vd) {
		return new SCAudioRecordController(view, vd);
	}

	//===========================================================
	// Inner and Anonymous Classes
	//===========================================================
	public static interface Callbacks extends IFragmentCallbacks{
		// no callbacks at the moment
	}

}
