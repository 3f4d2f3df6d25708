/*
 * Stand-in for the ad SDK's banner AdView (ad services are not rebuilt here): a plain bar that
 * shows the word "Advertisement" once an ad is loaded. Nothing goes over the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Advertisement");
    }
}
