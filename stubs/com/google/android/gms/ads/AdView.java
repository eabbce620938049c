// Stand-in for the ad service's banner: an empty view that the screens add to ad_layout. No ad
// ever loads, so, like a banner still waiting for its ad, it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad is fetched. */
	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
