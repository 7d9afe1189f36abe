// Stand-in for the old Baidu map SDK (com.baidu.mapapi): searches answered on the calling thread from a small Hainan gazetteer; routes are straight lines.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Real MKSearch queries Baidu's servers, so it covers far more than this fixed Hainan list.
 */
public class MKSearch {
	/** Error code of a search that found nothing. */
	private static final int NOT_FOUND = 100;
	/** Farther than this from every gazetteer place a point has no address (metres). */
	private static final float MAX_PLACE_DISTANCE = 100000f;
	/** City or county, district of Haikou ("" for none), latitude, longitude of its seat. */
	private static final String[][] PLACES = {
		{ "海口市", "龙华区", "20.031", "110.328" }, { "海口市", "秀英区", "20.008", "110.293" },
		{ "海口市", "琼山区", "20.003", "110.354" }, { "海口市", "美兰区", "20.029", "110.367" },
		{ "三亚市", "", "18.253", "109.512" }, { "儋州市", "", "19.521", "109.581" },
		{ "五指山市", "", "18.775", "109.517" }, { "琼海市", "", "19.246", "110.474" },
		{ "文昌市", "", "19.543", "110.798" }, { "万宁市", "", "18.796", "110.389" },
		{ "东方市", "", "19.095", "108.654" }, { "定安县", "", "19.681", "110.359" },
		{ "屯昌县", "", "19.352", "110.103" }, { "澄迈县", "", "19.737", "110.007" },
		{ "临高县", "", "19.908", "109.688" }, { "白沙黎族自治县", "", "19.224", "109.453" },
		{ "昌江黎族自治县", "", "19.261", "109.056" }, { "乐东黎族自治县", "", "18.748", "109.175" },
		{ "陵水黎族自治县", "", "18.505", "110.037" }, { "保亭黎族苗族自治县", "", "18.639", "109.702" },
		{ "琼中黎族苗族自治县", "", "19.036", "109.839" } };

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Finds the place named in the address (a district first), else the city. */
	public int geocode(String address, String city) {
		String text = (address == null ? "" : address) + "|" + (city == null ? "" : city);
		String[] found = null;
		boolean district = false;
		for (String[] place : PLACES) {
			if (!place[1].isEmpty() && text.contains(shortName(place[1]))) {
				found = place;
				district = true;
				break;
			}
			if (found == null && text.contains(shortName(place[0]))) {
				found = place;
			}
		}
		listener.onGetAddrResult(found == null ? null : address(found, district, point(found)), found == null ? NOT_FOUND : 0);
		return 0;
	}

	/** Names the nearest gazetteer place. */
	public int reverseGeocode(GeoPoint point) {
		String[] nearest = null;
		float best = MAX_PLACE_DISTANCE;
		for (String[] place : PLACES) {
			float d = point == null ? Float.MAX_VALUE : point.distanceTo(point(place));
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		listener.onGetAddrResult(nearest == null ? null : address(nearest, true, point), nearest == null ? NOT_FOUND : 0);
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		boolean ok = start != null && end != null && start.pt != null && end.pt != null;
		// The result object carries no route at all; a real driving search returns the planned
		// routes.
		listener.onGetDrivingRouteResult(ok ? new MKDrivingRouteResult() : null, ok ? 0 : NOT_FOUND);
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (start == null || end == null || start.pt == null || end.pt == null) {
			listener.onGetTransitRouteResult(null, NOT_FOUND);
		} else {
			List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
			plans.add(new MKTransitRoutePlan(start.pt, end.pt));
			listener.onGetTransitRouteResult(new MKTransitRouteResult(plans), 0);
		}
		return 0;
	}

	private static String shortName(String name) {
		return name.replaceAll("(黎族.*)?(自治县|市|县|区)$", "");
	}

	private static GeoPoint point(String[] place) {
		return new GeoPoint((int) (Double.parseDouble(place[2]) * 1E6), (int) (Double.parseDouble(place[3]) * 1E6));
	}

	private static MKAddrInfo address(String[] place, boolean withDistrict, GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = place[0];
		info.strAddr = "海南省" + place[0] + (withDistrict ? place[1] : "");
		info.geoPt = point;
		return info;
	}
}
