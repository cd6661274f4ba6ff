// Stand-in for Google's User Messaging Platform (com.google.android.ump): a consent form. The
// stand-in never has one to show, so show() only reports that the form was dismissed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
