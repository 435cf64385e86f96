/*
 * Plain holder of one value for each of the work, mobile, home and other phone number types.
 */
package com.belmevia.sdk.pub.gui.contactdetail.decorator;

/* package */ class NumberStruct<T> {

	public NumberStruct(){
	}
	
	public NumberStruct(T work, T mobile, T home, T other){
		this.work = work;
		this.mobile = mobile;
		this.home = home;
		this.other = other;
		
	}
	
	public T work;
	public T mobile;
	public T home;
	public T other;
	
	
}
