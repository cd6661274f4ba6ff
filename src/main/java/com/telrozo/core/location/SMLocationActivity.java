/*
 * Finds the device's location, turns it into an address on a background thread and, in Australia,
 * stores the state's abbreviation through SettingsManager before running the consent flow. Code
 * that uses this activity calls startLocationServices after onCreate has built the fused client,
 * request and callback. If permission is missing, startLocationServices asks for it and is called
 * again from onRequestPermissionsResult once the user grants it. A location comes either from the
 * cached last location or from a live request that cancels itself after its first batch. Any
 * geocoded address then leads to getConsent and, if needed, loadForm on the main thread.
 */
package com.telrozo.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.SettingsManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SMLocationActivity extends BaseActivity {

    /**
     * Request code that links the dialog opened by requestPermissions to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_ID = 999;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Used only for the live request that startLocationServices starts when there is no cached
     * last location.
     */
    LocationRequest mLocationRequest;
    private LocationCallback callback;

    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //location code
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // High accuracy with a fastest interval of 0 lets a fix from any source reach the callback
        // without throttling.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(0);

        // Passes each location in a batch to getAddressFromLocation on a background thread,
        // because geocoding blocks.
        callback =  new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult != null) {
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            AsyncTask.execute(() -> getAddressFromLocation(location));
                        }
                        // The callback removes itself during the first pass of the loop, so the
                        // live request ends after its first batch; the other locations in that
                        // batch are still geocoded.
                        if(mFusedLocationClient!=null)
                        mFusedLocationClient.removeLocationUpdates(callback);
                    }
                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Live updates still waiting for a first fix end with the screen.
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(callback);
        super.onDestroy();
    }

    /**
     * Does nothing if Google Play services are not available or if both location providers are
     * off. Without permission it only opens the permission dialog and returns.
     */
    public void startLocationServices()
    {
        if (checkPermissions()) {
            if (checkGooglePlayServicesAvailability() && isLocationEnabled()) {

                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A null last location means no fix is cached, so a live request is
                        // started. Otherwise requestNewLocationData reads the last location again
                        // and geocodes it.
                        Location location = task.getResult();
                        if (location == null) {
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, callback,null);
                        } else {
                            requestNewLocationData();
                        }
                    }
                });
            }
        } else {
            requestPermissions();
        }

    }


    /**
     * Coarse (approximate) location is enough for the state; fine location alone also counts.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // Both permissions are asked for together; the user may grant coarse location only, which
        // checkPermissions accepts.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse location, is checked here; it is enough for
            // startLocationServices, which checks the permissions again before using location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationServices();
            }
        }
    }

    /**
     * Unlike the live path, a null last location here clears the stored state to null.
     */
    private void requestNewLocationData() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            AsyncTask.execute(() -> getAddressFromLocation(location));
                        }
                        else {
                            SettingsManager.setState(SMLocationActivity.this, null);
                        }
                    }
                });
    }

    /**
     * getFromLocation blocks the calling thread, so this runs off the main thread; consent is
     * requested on the main thread whenever at least one address comes back, whatever the region.
     * An IOException or no geocoder backend (null list) leaves the stored state unchanged and
     * skips consent.
     */
    private void getAddressFromLocation(Location location){
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<android.location.Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.d("Rowan", "@5454 Lat -- "+location.getLatitude()+" -- lon -- "+location.getLongitude());
            if (addressList != null && addressList.size() > 0) {
                android.location.Address address = addressList.get(0);

                // Only Australian builds store a state; in other regions the address only triggers
                // consent. An empty admin area leaves the stored state as it was.
                if(SMApplicationCore.isAustralia()) {
                    if (!TextUtils.isEmpty(address.getAdminArea())) {

                        Timber.d( "@5454 Admin area -- " + address.getAdminArea().toLowerCase());

                        // The admin area is lowercased to match the switch keys, for example "New
                        // South Wales" becomes "new south wales", maps to "NSW" and is stored as
                        // "nsw". An unrecognised name stores null, which clears any earlier state.
                        String stateAbbreviatedId = getAbbreviatedAUState(address.getAdminArea().toLowerCase());
                        SettingsManager.setState(SMLocationActivity.this, stateAbbreviatedId != null ? stateAbbreviatedId.toLowerCase() : null);
                    }
                }
               runOnUiThread(this::getConsent);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    private String getAbbreviatedAUState(String fullStateName)
    {
        // Keys are lowercased full names, so callers must lowercase first. Any other name returns
        // null.
        switch (fullStateName)
        {
            case "new south wales":
                return "NSW";
            case "australian capital territory":
                return "ACT";
            case "victoria":
                return "VIC";
            case "queensland":
                return "QLD";
            case "south australia":
                return "SA";
            case "western australia":
                return "WA";
            case "tasmania":
                return "TAS";
            case "northern territory":
                return "NT";
        }
        return null;
    }

    public boolean checkGooglePlayServicesAvailability()
    {
        GoogleApiAvailability googInst = GoogleApiAvailability.getInstance();
        int resultCode = googInst.isGooglePlayServicesAvailable(this);
        // Only SUCCESS counts. Any other result code, such as one that asks for an update, is
        // treated as unavailable.
        return  (resultCode == ConnectionResult.SUCCESS);

    }

    /**
     * Refreshes consent information with default parameters and keeps it in a field, so loadForm
     * can read the consent status. A form is loaded only when one is available; update failures
     * are only logged.
     */
    private void getConsent(){

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        Timber.e("@33 Consent form available.");
                        loadForm();
                    }
                },
                e -> {
                    Timber.e("@33 Update Failure- "+e.getMessage());
                });


    }

    /**
     * Keeps the loaded form in a field and shows it only while the consent status is REQUIRED.
     * When the form is dismissed, its callback loads the form again, and that new form is shown
     * only if consent is still required.
     */
    private void loadForm(){
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        SMLocationActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SMLocationActivity.this,
                                    formError -> {
                                        Timber.e("@33 Load Consent form.");
                                        loadForm();
                                    }
                            );
                        }
                    }
                },
                e -> {Timber.e("@33 error --"+e.getMessage());
                  }
        );
    }

}
