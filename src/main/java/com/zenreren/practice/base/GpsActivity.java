/*
 * Finds a device location once on creation and passes it to the getLocation hook, which subclasses
 * override. getMyLocation first tries the last known fix of the best enabled provider, chosen for
 * fine accuracy and low power, then falls back to the network provider and after that to GPS. When
 * the chosen provider has no cached fix, a listener is registered with a 1000 ms minimum interval
 * and a 1 m minimum distance, and it removes itself after the first non-null fix. mListener holds
 * the latest listener so that onDestroy can unregister it.
 */
package com.zenreren.practice.base;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class GpsActivity extends SystemBarTintBaseActivity {
	private LocationManager locationManager;
	private String locationProvider;
	LocationListener mListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		getMyLocation();
	}
	@Override
	protected void initView() {
	
	}
	@Override
	public void rightNavClick() {
	
	}
	@Override
	protected void initData() {
	
	
	}
	protected void getMyLocation() {
		locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed; if neither network nor GPS is among them and the
		// best-provider lookup found no fix, no location is delivered.
		List<String> providers=locationManager.getProviders(true);
		Location location=getLastLocation();
		// 先检测最后一次知道的location是否存在
		if (location!=null) {
			//如果存在就设置我当前的坐标是这个
			getLocation(location);
			
		}else {
			//如果最后当前最后的坐标不存在,就再检测有没有网络
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				// Network is checked before GPS, so GPS is consulted only when the network
				// provider is not enabled.
				locationProvider=LocationManager.NETWORK_PROVIDER;
				location=locationManager.getLastKnownLocation(locationProvider);
				if (location==null) {
					//注册地图监听
					doNetworkNullLogic(providers);
				}else {
					//直接使用已知的坐标
					getLocation(location);
				}
				
			}else if (providers.contains(LocationManager.GPS_PROVIDER)) {
					locationProvider=LocationManager.GPS_PROVIDER;
					location=locationManager.getLastKnownLocation(locationProvider);
					if (location==null) {
						doGpsNullLogic(providers);
					}else {
						//直接使用已知的坐标
						getLocation(location);
					}
			}
		}			
	}
	/**
	 * Uses the same one-shot listener pattern as the GPS fallback, but with the passive provider;
	 * after the first fix it unregisters and clears locationManager.
	 */
	private void doPassiveNullLogic(List<String> providers) {
		locationProvider = LocationManager.PASSIVE_PROVIDER;
		mListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					getLocation(location);
					if (locationManager != null) {
						locationManager.removeUpdates(this);
						locationManager = null;
					}
				}
			}
		};
		locationManager.requestLocationUpdates(locationProvider, 1000, 1, mListener);

	}

	private void doNetworkNullLogic(List<String> providers) {
		locationProvider=LocationManager.NETWORK_PROVIDER;
		mListener=new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			@Override
			public void onProviderDisabled(String provider) {
				
			}
			@Override
			public void onLocationChanged(Location location) {
				if (location!=null) {
					getLocation(location);
					if (locationManager!=null) {
						// Here locationManager is kept after removal, so onDestroy still calls
						// removeUpdates on it with this listener.
						locationManager.removeUpdates(this);
					}
				}
				
			}
		};
		locationManager.requestLocationUpdates(locationProvider, 1000, 1, mListener);
	}
	private Location getLastLocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 获得较好的精度
		criteria.setAltitudeRequired(false);// 不要海拔
		criteria.setBearingRequired(false);// 不要方向角
		criteria.setCostAllowed(true);// 允许产生资费
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
		String provider = locationManager.getBestProvider(criteria, true);// 获取最合适的provider
		// getBestProvider returns null when no enabled provider matches; a null or empty name
		// means there is no cached fix to read.
		if (TextUtils.isEmpty(provider)||provider==null) {
			return null;
		}else {
			return locationManager.getLastKnownLocation(provider);// 获取该provider最后一次知道的位置
		}
		
	}
	/**
	 * Receives either a cached last known fix or the first non-null update from a listener.
	 */
	protected void getLocation(Location location) {
				
	}
	private void doGpsNullLogic(List<String> providers) {
		locationProvider = LocationManager.GPS_PROVIDER;
		mListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					getLocation(location);
					if (locationManager != null) {
						locationManager.removeUpdates(this);
						// Clearing the field makes onDestroy skip its removeUpdates call, since
						// the listener has already removed itself.
						locationManager = null;
					}
				}

			}
		};
		locationManager.requestLocationUpdates(locationProvider, 1000, 1, mListener);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both checks are needed: mListener stays null when a cached fix was found, and
		// locationManager is null after a GPS or passive listener has finished.
		if (locationManager!=null&&mListener!=null) {
			locationManager.removeUpdates(mListener);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

}
