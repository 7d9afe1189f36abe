// Stand-in for the old Baidu map SDK (com.baidu.mapapi): start or end of a route search.
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
