package com.obrira.ane.android.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IABActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Needs IABExtension's context to be set and initialized before this activity starts.
        IABExtension.getContext().startPurchaseIntent(this);
    }      

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!IABExtension.getContext().onActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);

        }
        // Finishes whether or not the helper handled the result, so this activity lives for
        // exactly one purchase round trip.
        finish();
	}
	
}
