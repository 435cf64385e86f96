/*
 * Holds a person's contact details: first and last name, a postal address, an email and four phone
 * numbers, with plain getters and setters and no validation. As a subclass of the AIDL stub, each
 * instance is also an Android Binder object serving the IParticulars interface. Instances sort by
 * first name joined to last name and are equal when every field matches. The copy constructor
 * duplicates the address, so the copy's address can be changed without touching the source.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.common.aidl.IParticulars;

public class SCParticulars extends IParticulars.Stub implements Comparable<SCParticulars>{
	private String _firstName;
	private String _lastName;
	private Address _address;
	private String _email;
	private String _phoneHome;
	private String _phoneWork;
	private String _phoneMobile;
	private String _phoneOther;
	
	/**
	 * Only the address is created here; names, email and phones start as null.
	 */
	public SCParticulars(){
		_address = new Address();
	}
	
	public SCParticulars(String firstName, String lastName, Address address, String email, String phoneHome, String phoneWork, String phoneMobile, String phoneOther){
		// The full constructor expects a non-null address and stores it as given, without copying
		// it.
		assert(address != null);
		setFirstName(firstName);
		setLastName(lastName);
		setAddress(address);
		setEmail(email);
		setPhoneHome(phoneHome);
		setPhoneWork(phoneWork);
		setPhoneMobile(phoneMobile);
		setPhoneOther(phoneOther);
	}
	
	public SCParticulars(SCParticulars particulars){
		// The address goes through Address's copy constructor while the strings are shared, which
		// is harmless because strings are immutable; a null source throws NullPointerException.
		this(particulars.getFirstName(), particulars.getLastName(), new Address(particulars.getAddress()), particulars.getEmail(), particulars.getPhoneHome(), particulars.getPhoneWork(), particulars.getPhoneMobile(), particulars.getPhoneOther());
	}

	public void setFirstName(String _firstName) {
		this._firstName = _firstName;
	}

	public String getFirstName() {
		return _firstName;
	}

	public void setLastName(String _lastName) {
		this._lastName = _lastName;
	}

	public String getLastName() {
		return _lastName;
	}

	public void setAddress(Address _address) {
		this._address = _address;
	}

	public Address getAddress() {
		return _address;
	}

	public void setEmail(String _email) {
		this._email = _email;
	}

	public String getEmail() {
		return _email;
	}

	public void setPhoneHome(String _phoneHome) {
		this._phoneHome = _phoneHome;
	}

	public String getPhoneHome() {
		return _phoneHome;
	}

	public void setPhoneWork(String _phoneWork) {
		this._phoneWork = _phoneWork;
	}

	public String getPhoneWork() {
		return _phoneWork;
	}

	public void setPhoneMobile(String _phoneMobile) {
		this._phoneMobile = _phoneMobile;
	}

	public String getPhoneMobile() {
		return _phoneMobile;
	}

	public void setPhoneOther(String _phoneOther) {
		this._phoneOther = _phoneOther;
	}

	public String getPhoneOther() {
		return _phoneOther;
	}
	
	public String getFullName(){
		// Null parts print as the word null, so a first name of Ann with no last name gives "Ann
		// null".
		return _firstName + " " + _lastName;
	}
	
	@Override
	public int compareTo(SCParticulars another) {
		// The names are joined without a separator and compared case-sensitively, so Ann Lee is
		// compared as "AnnLee"; a null part becomes the text null rather than failing.
		String thisName = getFirstName() + getLastName();
		String anotherName = another.getFirstName() + another.getLastName();
		return thisName.compareTo(anotherName);
	}
	
	@Override
	public String toString(){
		return getFullName();
	}
	
	@Override
	public boolean equals(Object other){
		if(other instanceof SCParticulars){
			SCParticulars p = (SCParticulars)other;
			// Fields are compared null-safely; two null fields count as equal.
			// hashCode is not overridden to match.
			return (fieldEquals(this.getFirstName(), p.getFirstName())
					&& fieldEquals(this.getLastName(), p.getLastName())
					&& fieldEquals(this.getAddress(), p.getAddress())
					&& fieldEquals(this.getEmail(), p.getEmail())
					&& fieldEquals(this.getPhoneHome(), p.getPhoneHome())
					&& fieldEquals(this.getPhoneWork(), p.getPhoneWork())
					&& fieldEquals(this.getPhoneMobile(), p.getPhoneMobile())
					&& fieldEquals(this.getPhoneOther(), p.getPhoneOther()));
		}
		
		return false;
	}
	
	private static boolean fieldEquals(Object a, Object b){
		return a == null ? b == null : a.equals(b);
	}
	
}
