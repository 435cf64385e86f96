/*
 * Builds the audio-record fragment from the layout extra (0 when absent) and the output path extra
 * (null when absent), then hands it to setFragment, which adds it only when the content frame is
 * empty.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCAudioRecordFragment;

/**
 * Hosts {@link SCAudioRecordFragment}, recording to the path in "sc_etxra_data_audio_record_output_path". Submitting the recording makes its ShareAudio event this screen's result (see SCBaseActivity).
 */
public class SCAudioRecordFragmentActivity extends SCBaseActivity implements SCAudioRecordFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCAudioRecordFragment.create(getLayout(0),
				getIntent().getStringExtra(SCExtraData.AudioRecord.EXTRA_DATA_OUTPUT_PATH)));
	}
}
