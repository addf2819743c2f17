// Stand-in for SocialAuth's Profile: the signed-in user's details.
package org.brickred.socialauth;

public class Profile {
	private final String displayName, email;

	public Profile(String displayName, String email) {
		this.displayName = displayName;
		this.email = email;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}
}
