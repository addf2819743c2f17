// Stand-in for Google Play services' Plus (Google+ people and account APIs): they answer for the
// account a test set with setAccount, once a GoogleApiClient has connected; otherwise no one.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus {

	private static String email, displayName;

	/** Sets (or with nulls clears) the signed-in Google account. */
	public static void setAccount(String accountEmail, String name) {
		email = accountEmail;
		displayName = name;
	}

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			if (AccountApi.getAccountName(client) == null) return null;
			return new Person() {
				public String getDisplayName() {
					return displayName;
				}

				public Image getImage() {
					return new Image() {
						// No image URL in this stub; a real profile gives its image's URL.
						public String getUrl() {
							return null;
						}
					};
				}

				public String getUrl() {
					return null;
				}
			};
		}
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client != null && client.isConnected() ? email : null;
		}

		/** The account must be chosen again: the next connect finds none. */
		public void clearDefaultAccount(GoogleApiClient client) {
			setAccount(null, null);
		}
	}
}
