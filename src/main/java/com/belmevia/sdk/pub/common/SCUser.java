/*
 * Maps a User XML element with Simple XML, ignoring unknown content since strict is false.
 */
package com.belmevia.sdk.pub.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="User", strict=false)
public class SCUser {
  /**
   * The only field bound to XML: the optional UserType element fills _title.
   */
  @Element(name="UserType", required=false)
  private String _title;
  private String _email;
  private String _country;
  private String _language;
  private String _status;
  private String _name;
  private String _firstname;
  private String _statusTStamp;
  private String _userid;
  private String _imageSmall;
  private String _imageLarge;
}
