/*
 * Empty common base for the email, phone, organization and postal address detail types.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

public abstract class DataItem {

}
