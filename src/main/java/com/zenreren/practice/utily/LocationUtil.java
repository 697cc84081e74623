/*
 * Gets the device position as a two-element array ordered longitude, then latitude. It picks the
 * best enabled provider for fine, low-power fixes and answers at once from that provider's last
 * known location. Without a last known location, it registers a listener that reports the first
 * update and then unregisters itself. If no provider is enabled, the callback is never called.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenreren.practice.callbacks_and_listeners.LocationCallBack;

public class LocationUtil {
	
	public static void getLocation(final Context context,final LocationCallBack callBack){
		// Index 0 holds longitude and index 1 latitude, the reverse of the common latitude-first
		// order.
		double [] mLocation = {0,0};
		LocationManager loctionManager;  
    	String contextService=Context.LOCATION_SERVICE;  
    	loctionManager=(LocationManager)context.getSystemService(contextService);  
    	Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
        criteria.setAltitudeRequired(false);// 不要求海拔
        criteria.setBearingRequired(false);// 不要求方位
        criteria.setCostAllowed(true);// 允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//// 低功耗
        // Passing true limits the choice to providers that are currently enabled.
        String provider = loctionManager.getBestProvider(criteria, true);
        if (provider == null) {
        	return;
        }
        Location location = loctionManager.getLastKnownLocation(provider);
        if (location == null) {
        	// Updates arrive at most every 2000 ms or 10 m of movement; with no Looper argument,
        	// the calling thread must have a Looper.
        	loctionManager.requestLocationUpdates(provider, 2000, 10, new MyLocationListener(callBack,loctionManager));
        }else {
        	double latitude = location.getLatitude();
        	double longtitude = location.getLongitude();
        	mLocation[0] = longtitude;
        	mLocation[1] = latitude;
        	callBack.doGetLocation(mLocation); 
        }
	}
	
	static class MyLocationListener implements LocationListener{
		private LocationCallBack callBack;
		private LocationManager manager;
		public MyLocationListener(LocationCallBack callBack,LocationManager manager) {
			super();
			this.callBack = callBack;
			this.manager = manager;
		}

		@Override
		public void onLocationChanged(Location location) {
		    double [] mLocation = {0,0};
			// 当位置发生变化时调用
			double latitude = location.getLatitude();
        	double longtitude = location.getLongitude();
        	mLocation[0] = longtitude;
        	mLocation[1] = latitude;
        	if (callBack!=null) {
        		callBack.doGetLocation(mLocation);
        		if (manager!=null) {
        			// Unregistering after the first fix makes this a one-shot request; it happens
        			// only when a callback is present.
        			manager.removeUpdates(MyLocationListener.this);
				}
				
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
			// 当位置提供者停止服务时被调用
		}

		@Override
		public void onProviderEnabled(String provider) {
			// 当位置提供者可用时被调用
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// 当位置提供者状态发生变化时被调用
		}

	}
	
}
