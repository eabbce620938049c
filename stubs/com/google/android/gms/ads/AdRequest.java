// Stand-in for the ad service's AdRequest: no ad is fetched, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	public static final class Builder {
		public Builder setGender(int gender) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
