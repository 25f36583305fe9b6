package dravoto.schoolerp.sacredheart;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import dravoto.schoolerp.sacredheart.Utils.Pref;

/**
 * The device's position from the platform's LocationManager. Each fix is kept in lat/lng and
 * saved as text under "currentlat"/"currentlng", where MapActivity restores it from.
 */
public class GPSLocation {

	/**
	 * 0 until the first fix arrives in this process.
	 */
	public static double lat, lng;

	/**
	 * Takes the last known fix at once; with fresh true it also asks for one new fix, delivered on
	 * the activity's main thread. Without location permission nothing changes.
	 */
	public void getGPSLocation(final Context ctx, boolean fresh, Activity activity) {
		final LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS is tried before network; the first provider with a stored fix is used and the
			// other is skipped.
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					save(ctx, last);
					break;
				}
			}
			if (fresh) {
				for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
					// Only the first enabled provider is asked; with neither enabled no fresh fix
					// is requested.
					if (manager.isProviderEnabled(provider)) {
						manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								// Removing the listener at its first callback makes this a single
								// fix; minimum time and distance of 0 let it come as soon as there
								// is one.
								manager.removeUpdates(this);
								save(ctx, location);
							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onProviderDisabled(String provider) {
							}
						}, activity.getMainLooper());
						break;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private static void save(Context ctx, Location location) {
		lat = location.getLatitude();
		lng = location.getLongitude();
		// Kept as text because SharedPreferences has no double type; MapActivity parses it back.
		Pref.setStringValue(ctx, "currentlat", String.valueOf(lat));
		Pref.setStringValue(ctx, "currentlng", String.valueOf(lng));
	}
}
