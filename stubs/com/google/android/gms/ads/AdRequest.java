// Stand-in for the ad service's AdRequest: it only carries what the app asks for.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private final int gender;

	private AdRequest(int gender) {
		this.gender = gender;
	}

	public static final class Builder {
		private int gender;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(gender);
		}
	}
}
