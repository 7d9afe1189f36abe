// Stand-in for the old Baidu map SDK (com.baidu.mapapi): a geocoding result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
