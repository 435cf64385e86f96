/*
 * Holds the first name, last name, email and user id used for registration in public mutable
 * fields. toString renders them as a tab-indented, multi-line dump in which null fields appear as
 * "null".
 */
package com.belmevia.sdk.thirdparty.facebook;

public final class FbRegistrationData {
	public String firstName;
	public String lastName;
	public String email;
	public String userId;
	
	public FbRegistrationData(String fName, String lName, String email, String userId){
		this.firstName = fName; 
		this.lastName = lName; 
		this.email = email;
		this.userId= userId;
		}
	public String toString() {
		return new StringBuilder()
			.append("FbRegistrationData:\n")
			.append("\tFirst name: ").append(firstName).append("\n")
			.append("\tLast name: ").append(lastName).append("\n")
			.append("\tEmail: ").append(email).append("\n")
			.append("\tid: ").append(userId).append("\n")
			.toString();
	}
}
