/*
 * Plain holder for one country's name, ISO code and dialing-prefix string, filled by NAMCountries.
 */
package com.quanovan.android.neveralonemessenger.country;

public class NAMCountry
{
  public String m_sCountryName;
  public String m_sCountryIso;
  public String m_sCountryPrefix;

}
