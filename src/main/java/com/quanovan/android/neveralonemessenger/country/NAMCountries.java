/*
 * Loads a country table from the raw JSON resource country_code and indexes it by country name and
 * by ISO code, keeping insertion-order lists beside the maps. Call order matters: construct with a
 * Context, call loadCountries before any getter, and call dismiss last, because dismiss sets the
 * Context and every collection to null and later calls would then fail. The expected JSON shape is
 * {"countries":{"country":[{"name":…,"-iso":…,"code":…},…]}}.
 */
package com.quanovan.android.neveralonemessenger.country;

import android.content.Context;

import com.quanovan.android.neveralonemessenger.NAMBuild;
import com.quanovan.android.neveralonemessenger.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NAMCountries
{
  /**
   * Country lookup keyed by m_sCountryName; when two entries share a name, put overwrites, so the
   * later one wins.
   */
  protected HashMap<String, NAMCountry> m_Countries = null;
  /**
   * Country lookup keyed by m_sCountryIso; duplicate ISO codes resolve the same way, with the last
   * entry kept.
   */
  protected HashMap<String, NAMCountry> m_CountryISOs = null;
  /**
   * Countries in file order, duplicates included, filled in the same loop as the maps.
   */
  protected ArrayList<NAMCountry> m_aCountries = null;
  /**
   * Country names in file order; getCountryNamesArray returns this list itself.
   */
  protected ArrayList<String> m_asCountries = null;
  protected Context m_Context = null;

  public NAMCountries(Context i_Context)
  {
    this.m_Context = i_Context;
    this.m_Countries = new HashMap<String, NAMCountry>();
    this.m_CountryISOs = new HashMap<String, NAMCountry>();
    this.m_aCountries = new ArrayList<NAMCountry>();
    this.m_asCountries = new ArrayList<String>();
  }

  public boolean loadCountries()
  {
    // Clearing first lets a second call rebuild the table instead of appending to it.
    this.m_Countries.clear();
    this.m_CountryISOs.clear();
    this.m_aCountries.clear();
    this.m_asCountries.clear();

    InputStream is = this.m_Context.getResources().openRawResource(R.raw.country_code);
    Writer writer = new StringWriter();
    char[] buffer = new char[1024];
    try
    {
      // Decodes the resource as UTF-8 in 1024-char chunks into the StringWriter until read returns
      // -1.
      Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      int n;
      while((n = reader.read(buffer)) != -1)
        writer.write(buffer, 0, n);

      is.close();
    }
    catch(Exception e)
    {
      // A read failure returns false with all four collections left empty, since they were cleared
      // above.
      return(false);
    }
    String jsonString = writer.toString();

    try
    {
      // making object of JSONObject
      JSONObject jsonObject = new JSONObject(jsonString);
      JSONObject tmpobject = jsonObject.getJSONObject("countries");
      // A missing "countries" object or "country" array throws JSONException and returns false.
      JSONArray listCategory = tmpobject.getJSONArray("country");

      NAMCountry tmpcountry = null;
      JSONObject entry = null;
      for (int i = 0; i < listCategory.length(); i++)
      {
        // Each entry must have "name", "-iso" and "code", or getString throws. Entries added
        // before the failing one stay in the collections even though false is returned.
        entry = listCategory.getJSONObject(i);
        tmpcountry = new NAMCountry();
        tmpcountry.m_sCountryName = entry.getString("name");
        tmpcountry.m_sCountryIso = entry.getString("-iso");
        NAMBuild.NAMLog(tmpcountry.m_sCountryName);
        tmpcountry.m_sCountryPrefix = entry.getString("code");
        this.m_Countries.put(tmpcountry.m_sCountryName, tmpcountry);
        this.m_CountryISOs.put(tmpcountry.m_sCountryIso, tmpcountry);
        this.m_aCountries.add(tmpcountry);
        // With file entries "X","Y","X" this list holds three names, while m_Countries maps "X" to
        // the third entry.
        this.m_asCountries.add(tmpcountry.m_sCountryName);
      }
    }
    catch (JSONException e)
    {
      return(false);
    }

    return(true);
  }

  /**
   * Callers get the internal list, so any change they make alters this object's state.
   */
  public ArrayList<String> getCountryNamesArray()
  {
    return(this.m_asCountries);
  }

  public NAMCountry getCountryByIso(String i_sISO)
  {
    return(this.m_CountryISOs.get(i_sISO));
  }

  public NAMCountry getCountryByName(String i_sName)
  {
    return(this.m_Countries.get(i_sName));
  }

  /**
   * Final call: every field becomes null, so the object can't be loaded or queried again.
   */
  public void dismiss()
  {
    this.m_Countries.clear();
    this.m_CountryISOs.clear();
    this.m_aCountries.clear();
    this.m_asCountries.clear();
    
    this.m_Context = null;
    this.m_Countries = null;
    this.m_CountryISOs = null;
    this.m_aCountries = null;
    this.m_asCountries = null;
  }
}
