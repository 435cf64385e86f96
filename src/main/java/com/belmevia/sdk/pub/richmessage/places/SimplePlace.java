/*
 * Turns one Places search result into a small Parcelable value so it can be passed between Android
 * components. create copies the fields of a parsed Results entry and takes the coordinates from
 * its geometry. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * because a Parcel is read back in the order it was written.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.richmessage.places.json.search.Results;

import java.util.List;

public class SimplePlace implements Parcelable {
	public String icon;
	public String id;
	public String name;
	public String reference;
	public List<String> types;
	public String vicinity;
	public double latitude;
	public double longitude;
	
	/**
	 * Returns null for a null entry, or when any getter throws, since the exception is only
	 * printed. latitude and longitude stay at 0.0 when the geometry, its location or either value
	 * is missing.
	 */
	public static SimplePlace create(Results entry) {
		try {
			if(entry == null) {
				return null;
			}
			SimplePlace result = new SimplePlace();
			result.icon = entry.getIcon();
			result.id = entry.getId();
			result.name = entry.getName();
			result.reference = entry.getReference();
			result.types = entry.getTypes();
			result.vicinity = entry.getVicinity();
			// Every level is checked, so an entry with partial geometry still yields a place, just
			// without coordinates.
			if(entry.getGeometry() != null && entry.getGeometry().getLocation() != null) {
				Number lat = entry.getGeometry().getLocation().getLat();
				Number lon = entry.getGeometry().getLocation().getLng();
				if(lat != null) {
					result.latitude = lat.doubleValue();
				}
				if(lon != null) {
					result.longitude = lon.doubleValue();
				}
			}
			return result;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public SimplePlace() {
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
	 * later field.
	 */
	private SimplePlace(Parcel in) {
		icon = in.readString();
		id = in.readString();
		name = in.readString();
		reference = in.readString();
		// Pairs with writeStringList in writeToParcel.
		types = in.createStringArrayList();
		vicinity = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(reference);
		dest.writeStringList(types);
		dest.writeString(vicinity);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<SimplePlace> CREATOR = new Parcelable.Creator<SimplePlace>() {
        @Override
        public SimplePlace createFromParcel(Parcel in) {
            return new SimplePlace(in);
        }

        @Override
        public SimplePlace[] newArray(int size) {
            return new SimplePlace[size];
        }
    };
}
