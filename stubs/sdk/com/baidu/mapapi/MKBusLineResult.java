// Stand-in for the old Baidu map SDK (com.baidu.mapapi): result type the app only passes on.
package com.baidu.mapapi;

public class MKBusLineResult {
}
