package com.belmevia.sdk.pub.activities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the location to share: the device's most recent known position and, where the geocoder
 * knows it, its address. Confirming makes a ShareLocation event this screen's result (see
 * SCBaseActivity), which the rich media result handler turns into a location message. Without a
 * known position the button stays disabled. There is no map here: the map view of the
 * share-location layout needs a maps service this build doesn't have.
 */
public class SCShareLocationActivity extends SCBaseActivity {

	private final LocationAndPlaces _location = new LocationAndPlaces();
	private TextView _textAddress;
	private Button _buttonSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		_textAddress = new TextView(this);
		_buttonSend = new Button(this);
		_buttonSend.setText(android.R.string.ok);
		_buttonSend.setEnabled(false);
		_buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onControllerEvent(new SCShareLocationEvent(_location));
				finish();
			}
		});
		root.addView(_textAddress);
		root.addView(_buttonSend);
		setContentView(root);

		_location.addresses = new ArrayList<Address>();
		_location.location = getLastKnownLocation();
		if (_location.location != null) {
			_textAddress.setText(_location.location.getLatitude() + ", " + _location.location.getLongitude());
			_buttonSend.setEnabled(true);
			lookupAddress(_location.location);
		}
	}

	/**
	 * The newest fix of all enabled providers; null without one or without permission.
	 */
	private Location getLastKnownLocation() {
		Location best = null;
		try {
			final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				final Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			Ln.w("fc_tmp", "* * * Warning: SCShareLocationActivity - no location permission: %s", e.getMessage());
		}
		return best;
	}

	/**
	 * The geocoder may ask a server, so it runs off the UI thread.
	 */
	private void lookupAddress(final Location location) {
		new Thread() {
			@Override
			public void run() {
				try {
					final List<Address> addresses = new Geocoder(SCShareLocationActivity.this, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses == null || addresses.isEmpty())
						return;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_location.addresses.addAll(addresses);
							_textAddress.setText(toText(addresses.get(0)));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static String toText(Address address) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}
}
