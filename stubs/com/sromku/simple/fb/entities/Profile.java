// Stand-in for the Simple Facebook library's Profile: the signed-in user's details.
package com.sromku.simple.fb.entities;

public class Profile {
	private final String id, name, firstName, email;

	public Profile(String id, String name, String firstName, String email) {
		this.id = id;
		this.name = name;
		this.firstName = firstName;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getEmail() {
		return email;
	}
}
