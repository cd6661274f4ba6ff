/*
 * Robolectric tests of how HomeActivity turns the device location into a stored state code, and of
 * how that code then decides which ads a region gets. Shadows stand in for Play services
 * availability, the fused location client and the Geocoder. The fused client is a dynamic proxy:
 * it records each method called on it, and its getLastLocation answers with the GPS last known
 * location that the test set on the shadow location manager. Each test sets permissions and the
 * GPS provider before building the activity. It then idles the main looper and drains the
 * AsyncTask serial executor, so geocoding results are posted back before the assertions run.
 */
package com.telrozo.core.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.telrozo.core.ui.HomeActivity;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host has no Play services nor a geocoder: these shadows stand for them, the fused client
 * answering with the location manager's last known location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SMLocationActivityTest.ShadowPlayServices.class, SMLocationActivityTest.ShadowLocationServices.class,
        SMLocationActivityTest.ShadowAddressGeocoder.class})
public class SMLocationActivityTest {

    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Every availability check reports ConnectionResult.SUCCESS, whatever the context.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Names of the methods invoked on any proxy client, in call order; the closing test clears
         * it and then compares the exact sequence.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // The manager is looked up when the client is created, so the answer reflects whatever
            // last known location the test set on it.
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Every interface method lands in this handler and gets an already completed task.
            // getLastLocation carries the GPS last known location, or null when none was set (as
            // in the closing test). Every other method carries null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName());
                        return Tasks.forResult(method.getName().equals("getLastLocation")
                                ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null);
                    });
        }
    }

    /** Answers with the address, or with null as a device without a geocoder backend does. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * The answer to the next lookup; null makes getFromLocation return null instead of a list.
         */
        static Address address;
        /**
         * The thread of the latest lookup; locationAvailable resets it to null, so a non-null
         * value proves a lookup ran.
         */
        static Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            thread = Thread.currentThread();
            return address == null ? null : Collections.singletonList(address);
        }
    }

    /** Waits for the geocoding queued off the main thread, then runs what it posted back. */
    static void finishGeocoding() throws Exception {
        // The serial executor runs its tasks one at a time, in order, so waiting for this no-op
        // task means everything queued before it has finished. get throws a TimeoutException after
        // 10 s, which fails the test.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get(10, TimeUnit.SECONDS);
        Thread.sleep(100);
        // Runs the callbacks that the finished background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Grants the given permissions and enables GPS with an empty Location as its last fix. It also
    // sets the geocoder's answer: a default-locale Address with this admin area, or null when
    // adminArea is null.
    static void locationAvailable(String adminArea, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        ShadowAddressGeocoder.address = adminArea == null ? null : new Address(Locale.getDefault());
        if (adminArea != null) ShadowAddressGeocoder.address.setAdminArea(adminArea);
        // Cleared so the thread assertions see only lookups made after this setup.
        ShadowAddressGeocoder.thread = null;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheStateOfTheLocationAndAdsFollowIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        ShadowAddressGeocoder.address = new Address(Locale.getDefault());
        ShadowAddressGeocoder.address.setAdminArea("Victoria");

        // The order matters. Setup creates the activity, idling delivers the fused client's
        // completed task, and only then is geocoding queued and ready to be drained.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        finishGeocoding();

        // The admin area "Victoria" is stored as "vic". So an "include" restriction listing "vic"
        // passes and one listing "nsw" fails.
        assertEquals("vic", SettingsManager.getState(app));
        assertTrue(Utils.checkIsRegionAllowed("include", Arrays.asList("vic"), false));
        assertFalse(Utils.checkIsRegionAllowed("include", Arrays.asList("nsw"), false));
    }

    @Test
    public void withoutPermissionAsksForItAndStoresNothing() {
        // No permission is granted here, so the activity must ask for one and has no location to
        // geocode.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertNull(SettingsManager.getState(app));
        // With the region unknown, the banner's own setting decides.
        assertTrue(Utils.checkIsRegionAllowed("include", Arrays.asList("vic"), true));
        assertFalse(Utils.checkIsRegionAllowed("include", Arrays.asList("vic"), false));
    }

    @Test
    public void approximateLocationAloneStoresTasmaniaAsTas() throws Exception {
        // Only coarse location is granted, yet no permission request follows, and "Tasmania" is
        // stored as "tas".
        locationAvailable("Tasmania", Manifest.permission.ACCESS_COARSE_LOCATION);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        finishGeocoding();

        assertNull(shadowOf(home).getLastRequestedPermission());
        assertEquals("tas", SettingsManager.getState(app));
    }

    @Test
    public void withoutAGeocoderBackendLocatesOffTheMainThreadAndStoresNothing() throws Exception {
        locationAvailable(null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on the background geocoding thread would otherwise not fail this test, so it is
        // collected and asserted empty. The previous handler is restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            finishGeocoding();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }

        assertNotNull(ShadowAddressGeocoder.thread);
        // The lookup must run on some thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), ShadowAddressGeocoder.thread);
        assertEquals(Collections.emptyList(), crashes);
        // A null geocoder answer leaves the state unset.
        assertNull(SettingsManager.getState(app));
    }

    @Test
    public void closingBeforeAFixStopsTheLocationUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but no last known location is set, so getLastLocation answers null and no
        // fix ever arrives.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLocationServices.calls.clear();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no last location, the activity is expected to ask for updates right after.
        assertEquals(Arrays.asList("getLastLocation", "requestLocationUpdates"), ShadowLocationServices.calls);

        // Tearing down before any fix must be followed by a removeLocationUpdates call on the
        // client.
        home.pause().stop().destroy();
        assertTrue(ShadowLocationServices.calls.contains("removeLocationUpdates"));
    }
}
