/*
 * Loads countries once from an XML resource into a code-keyed map, plus a set of reversed twins
 * for slash-separated names, then serves lookups by code or ISO string. getCountries merges both
 * into one sorted set and, when split is set, keeps only the part before the slash. Loading is
 * lazy, and a failed load leaves loaded false so the next call tries again.
 */
package com.belmevia.sdk.lib.country;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;

public final class CountryRegistry {

	private static CountryRegistry instance = new CountryRegistry();
	final private Map<Integer, SCCountry> countries = Collections.synchronizedMap(new TreeMap<Integer, SCCountry>());
	/**
	 * Holds the reversed twin of each slash-separated entry under the same code; for example, name
	 * A/B with iso X/Y also yields B/A with Y/X.
	 */
	final private Set<SCCountry> isoCountries = new HashSet<SCCountry>();
	private boolean loaded = false;
	private final boolean closed = false;
	
	
	public static CountryRegistry getInstance(){
		return CountryRegistry.instance;
	}
	
	private CountryRegistry(){

	}
	
	private synchronized boolean loadCountries(final Context context){
		if(loaded)
			return true;
		
		try{
			countries.clear();
			isoCountries.clear();
			XmlResourceParser xml = context.getResources().getXml(R.xml.countrycodes);

			int eventType = xml.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG){
					String xmlTagName = xml.getName();

					if(xmlTagName.equals("country")){
						try{
							String name = xml.getAttributeValue(null, "name");
							String iso = xml.getAttributeValue(null, "iso");
							String code = xml.getAttributeValue(null, "code");
							// A missing or non-numeric code throws here, and the inner catch skips
							// only this country element.
							Integer nCountryCode = Integer.parseInt(code);
							if(name != null && nCountryCode != null){
								countries.put(nCountryCode, new SCCountry(name, nCountryCode, iso));
								
								
								//search for values w/ slash
								int index = name.indexOf("/");
								
								// Only a slash that is neither the first nor the last character
								// creates a twin; the main entry is already stored, so an
								// exception in this block loses only the twin.
								if(index > 0 && index < name.length() - 1){

									String[] names = name.split("/");
									String[] isos = iso.split("/");
									String revName = String.format("%s/%s", names[1], names[0]);
									String revIso = String.format("%s/%s", isos[1], isos[0]);

									isoCountries.add(new SCCountry(revName.trim(), nCountryCode, revIso));
								}
							} 
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					} 
					
				}

				eventType = xml.next();
			}	
			
			
		}			
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		loaded = true;
		return true;
	}

	
	public final synchronized SortedSet<SCCountry> getCountries(final Context context, boolean split){
		if(!loaded)
			loadCountries(context);
				
		SortedSet<SCCountry> result = new TreeSet<SCCountry>(countries.values());
		Iterator<SCCountry> isoIt = isoCountries.iterator();
		while(isoIt.hasNext())
			result.add(isoIt.next());
		
		if(split){
			Iterator<SCCountry> isoIt2 = result.iterator();			
			while(isoIt2.hasNext()){
				SCCountry country = isoIt2.next();
				
				final String name = country.getName();
				final String iso2 = country.getIso2();
				
				int index = name.indexOf("/");
				
				if(index > 0 && index < name.length() - 1){

					String[] names = name.split("/");
					String[] isos = iso2.split("/");

	
					// These setters change the same objects held in countries and isoCountries, so
					// the shortened values stay for later calls: A/B with X/Y becomes A with X,
					// and its twin becomes B with Y.
					country.setName(names[0].trim());
					country.setIso2(isos[0].trim());

				}
			}
		}
		return result;
	}
	
	
	public final SCCountry findByIso2(final Context context, String iso2){
		if(iso2 == null)
			return null;
		
		try{
			// Uses the split view, so only the part of an iso before the slash can match; in the
			// example above, Y finds the twin entry.
			Iterator<SCCountry> countryIt = getCountries(context, true).iterator();
			while(countryIt.hasNext()){
				SCCountry country = countryIt.next();
				if(country.getIso2().equals(iso2))
					return country;
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public final SCCountry findByCode(final Context context, int countryCode){
		if(!loaded)
			loadCountries(context);
		
		return countries.get(countryCode);
	}
}
