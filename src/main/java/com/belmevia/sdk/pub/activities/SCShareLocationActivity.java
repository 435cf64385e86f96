/*
 * Works in three stages: onCreate wires the views and reads the last known position, lookup
 * fetches the address, places and map on a background thread, and a UI-thread callback fills the
 * views. The results land in one shared LocationAndPlaces object, which both share actions read
 * when tapped. Each share action raises its event through onControllerEvent and then finishes the
 * screen.
 */
package com.belmevia.sdk.pub.activities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.richmessage.places.json.search.Results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the location to share (layout sc_share_location, views through SCShareLocationViewHolder):
 * the device's most recent known position with its address, a map picture of it and the places
 * around it from the places service. The send button shares the position (a ShareLocation event),
 * a click on a place shares that place (a SharePlace event); either becomes this screen's result
 * (see SCBaseActivity), which the rich media result handler turns into a location message. Without
 * a known position the button stays disabled and no places are looked up.
 */
public class SCShareLocationActivity extends SCBaseActivity {

	/** Radius of the places search, in metres. */
	private static final int PLACES_RADIUS = 1000;
	/**
	 * The size requested for the map picture from GooglePlaces.getLocationBitmap.
	 */
	private static final int MAP_WIDTH = 320;
	private static final int MAP_HEIGHT = 160;

	/**
	 * Filled in stages: the position in onCreate, places and the map on the worker thread, and
	 * addresses on the UI thread.
	 */
	private final LocationAndPlaces _location = new LocationAndPlaces();
	private SCShareLocationViewHolder _viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View root = getLayoutInflater().inflate(getLayout(R.layout.sc_share_location), null);
		setContentView(root);
		_viewHolder = new SCShareLocationViewHolder(root, C2CallSdk.instance().getVD().shareLocation());

		_viewHolder.getItemButtonSend().setEnabled(false);
		_viewHolder.getItemButtonSend().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base class stores the event as this screen's result; finish then returns it
				// to the starter.
				onControllerEvent(new SCShareLocationEvent(_location));
				finish();
			}
		});
		_viewHolder.getItemListPlaces().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPlaceClicked(position);
			}
		});

		_location.addresses = new ArrayList<Address>();
		_location.location = getLastKnownLocation();
		if (_location.location != null) {
			// Raw coordinates show at once, for example "48.1, 11.5", and are replaced by the
			// first address's lines when geocoding succeeds.
			_viewHolder.getItemTextAddress().setText(_location.location.getLatitude() + ", " + _location.location.getLongitude());
			_viewHolder.getItemButtonSend().setEnabled(true);
			lookup(_location.location);
		}
	}

	private void onPlaceClicked(int position) {
		// Results may still be null before the lookup ends; a click then does nothing.
		final List<Results> results = _location.places == null ? null : _location.places.getResults();
		// The position indexes the results directly, which works because onShowPlaces builds one
		// row per result in the same order.
		if (results == null || position < 0 || position >= results.size()) {
			return;
		}
		final SimplePlace place = SimplePlace.create(results.get(position));
		Ln.d("fc_tmp", "SCShareLocationActivity.onPlaceClicked() - %s / %s", place.name, place.reference);
		onControllerEvent(new SCSharePlaceEvent(place));
		finish();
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
				// The newest fix wins across providers: for example, a fix at time 2000 beats one
				// at time 1000, whichever provider gave each.
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			// The catch wraps the whole loop, so when a provider is denied, the best fix found
			// before it is returned.
			Ln.w("fc_tmp", "* * * Warning: SCShareLocationActivity - no location permission: %s", e.getMessage());
		}
		return best;
	}

	/**
	 * The geocoder, the places service and the map picture ask servers, so they run off the UI
	 * thread; the views are filled on it afterwards.
	 */
	private void lookup(final Location location) {
		new Thread() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					// At most one address is requested; any exception leaves addresses null, and
					// only the coordinates stay on screen.
					addresses = new Geocoder(SCShareLocationActivity.this, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Address> found = addresses;
				// places and mapView are written on this worker thread and drawn only in the
				// posted callback; the send button may read _location in between.
				_location.places = GooglePlaces.getPlaces(location.getLatitude(), location.getLongitude(), PLACES_RADIUS);
				_location.mapView = GooglePlaces.getLocationBitmap(location.getLatitude(), location.getLongitude(), MAP_WIDTH, MAP_HEIGHT, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (found != null && !found.isEmpty()) {
							// All returned addresses are kept in the shared object, but only the
							// first one is shown.
							_location.addresses.addAll(found);
							_viewHolder.getItemTextAddress().setText(toText(found.get(0)));
						}
						onShowPlaces();
						onShowMap();
					}
				});
			}
		}.start();
	}

	private void onShowPlaces() {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (_location.places != null && _location.places.getResults() != null) {
			for (Results r : _location.places.getResults()) {
				final Map<String, String> row = new HashMap<String, String>();
				// These keys must match the from-array below, which maps name to text1 and
				// vicinity to text2.
				row.put("name", r.getName());
				row.put("vicinity", r.getVicinity());
				rows.add(row);
			}
		}
		_viewHolder.getItemListPlaces().setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "vicinity" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private void onShowMap() {
		if (_location.mapView != null && _viewHolder.getItemMap() instanceof ViewGroup) {
			final ImageView image = new ImageView(this);
			image.setImageBitmap(_location.mapView);
			((ViewGroup) _viewHolder.getItemMap()).addView(image);
		}
	}

	private static String toText(Address address) {
		final StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex is the last index, hence the <=; for an address without lines it
		// is -1, and the text stays empty.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(address.getAddressLine(i));
		}
		return sb.toString();
	}
}
