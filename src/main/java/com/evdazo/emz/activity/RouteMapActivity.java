/*
 * Shows a route from the user to a merchant whose name, address, coordinates and category arrive
 * as intent extras written by showRoute. When isInHaiNan holds, three asynchronous tasks run in a
 * chain, each started from the previous one's success callback: locate, reverse geocode, then
 * transit search. On success, the first transit plan is drawn as an overlay and its distance is
 * shown. Each failure, and an empty plan list, falls back to addPointsToMap, which marks only the
 * destination plus the last known location when one exists. Every task is kept in a field, stopped
 * before being replaced, and stopped again in onDestroy.
 */
package com.evdazo.emz.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.TransitOverlay;
import com.evdazo.emz.R;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;
import com.evdazo.emz.util.map.ReverseGeoCodeTask;
import com.evdazo.emz.util.map.TransitRouteSearchTask;

import java.util.List;

/**
 * 用于显示路线图
 * 
 * 传入 name, address, longitude, latitude, category, subCategory
 * 
 */
public class RouteMapActivity extends BaseMapActivity {
    
    private final String TAG = RouteMapActivity.class.getSimpleName();
    
    private String name;
    private String address;
    private double longitude;
    private double latitude;
    /**
     * Set from the first transit plan's getDistance and shown through DistanceUtil.
     */
    private int distance;
    private int category;
    private int subCategory;
    
    /**
     * The three task fields follow one rule: a running task is stopped and nulled before a new one
     * is created, so at most one of each kind is active.
     */
    private LocateTask mLocateTask;
    private ReverseGeoCodeTask mReverseGeoCodeTask;
    private TransitRouteSearchTask mTransitSearchTask;
    /**
     * The route overlay currently on the map, remembered so that a later search can remove it
     * before adding its own.
     */
    private TransitOverlay mRouteOverlay;
    private TextView tv_distances;
    
    /**
     * Entry point for callers; the extra keys here must match the ones read in onCreate.
     */
    public static void showRoute(Context context, String name, String address,
        double longitude, double latitude, int category, int subCategory) {
        Intent intent = new Intent(context, RouteMapActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("category", category);
        intent.putExtra("subCategory", subCategory);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag and the layout are set before super.onCreate; keep this order, since the base
        // class's onCreate runs with them already in place.
        mShowLatestCurrentLocationMarker = false;
        setContentView(R.layout.activity_route_map);
        super.onCreate(savedInstanceState);
        
        // get intent
        Intent intent = getIntent();
        // A missing name becomes empty and a missing address becomes the unknown-address string;
        // missing coordinates and categories default to 0.
        name = intent.getStringExtra("name");
        if (name == null) {
            name = "";
        }
        address = intent.getStringExtra("address");
        if (address == null) {
            address = getString(R.string.unkown_address);
        }
        longitude = intent.getDoubleExtra("longitude", 0d);
        latitude = intent.getDoubleExtra("latitude", 0d);
        category = intent.getIntExtra("category", 0);
        subCategory = intent.getIntExtra("subCategory", 0);
        
        LogUtil.d(TAG, "name = " + name);
        LogUtil.d(TAG, "address = " + address);
        LogUtil.d(TAG, "longitude = " + longitude);
        LogUtil.d(TAG, "latitude = " + latitude);
        LogUtil.d(TAG, "category = " + category);
        LogUtil.d(TAG, "subCategory = " + subCategory);
        tv_distances = (TextView) findViewById(R.id.tv_distances);
        // start locate if in hainan
        if (isInHaiNan()) {
            Location location = mApp.getLatestLocation();
            // A location of exactly 0,0 counts as having no fix, so the map centers on the
            // destination alone; otherwise the region covers both points.
            if (location.getLatitude() == 0d && location.getLongitude() == 0d) {
                mMapView.getController().setCenter(MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude));
            } else {
                showRegion(MapUtil.location2GeoPoint(location), MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude));
            }
            startLocate();
        } else {
            tv_distances.setVisibility(View.GONE);
            addPointsToMap();
        }
    }
    
    /**
     * The loading indicator shown here is not hidden on locate success; it stays up until the
     * reverse-geocode failure or the transit search path hides it.
     */
    private void startLocate() {
        if (mLocateTask != null) {
            mLocateTask.stop();
            mLocateTask = null;
        }
        
        showLoading(R.string.loading_please_wait);
        
        mLocateTask = new LocateTask(this);
        mLocateTask.setOnResultListener(new LocateTask.OnResultListener() {
            
            @Override
            public void onSucceed(Location location) {
                LogUtil.d(TAG, "locate succeed " + location);
                GeoPoint myPoint = MapUtil.location2GeoPoint(location);
                showRegion(myPoint, MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude));
                refreshMap();
                startReverGeoCode(myPoint);
            }
            
            @Override
            public void onFailed() {
                LogUtil.w(TAG, "locate failed");
                hideLoading();
                showMsg(R.string.map_locate_failed);
                addPointsToMap();
            }
        });
        mLocateTask.start();
    }
    
    /**
     * Used as the fallback view: it applies the category, rebuilds the overlay items and adds a
     * single destination marker with clicks disabled and empty pop views.
     */
    private void addPointsToMap() {
        LogUtil.d(TAG, "addEndPointToMap");
        
        setCategory(category, subCategory);
        
        initOverLayItems();
        
        // add end points
        CommonOverItem overItem = new CommonOverItem(this, null, mOtherLocationMarker) {
            
            @Override
            protected void setPopView(List<OverlayItem> overlayItems, View popView, int index) {
            }
            
            @Override
            protected void generateOverlayItems(List<OverlayItem> overlayItems) {
                // The item's title is the name, and its snippet is "商户：" plus the name and "\n地址："
                // plus the address.
                OverlayItem endPoint = new OverlayItem(MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude), name, "商户：" + name
                    + "\n地址：" + address);
                overlayItems.add(endPoint);
            }
            
            @Override
            public void setupPopViewForClick(View popView, int index) {
            }
        };
        overItem.setHasOnClickListener(false);
        addEndLocationsToMap(overItem, null);
        
        Location location = mApp.getLatestLocation();
        // This is the opposite of the 0,0 test in onCreate: a fix counts as present when either
        // coordinate is nonzero, and only then is the user's marker added and the region fitted to
        // both points.
        if (isInHaiNan() && (location.getLatitude() != 0d || location.getLongitude() != 0d)) {
            GeoPoint myPoint = MapUtil.location2GeoPoint(location);
            addCurrentLocationToMapView(myPoint, null);
            GeoPoint cur = MapUtil.location2GeoPoint(location);
            showRegion(cur, MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude));
        } else {
            mMapView.getController().setCenter(MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude));
        }
    }
    
    // 定位监听器（不用则停止定位）
    private void stopLocate() {
        if (mLocateTask != null) {
            mLocateTask.stop();
            mLocateTask = null;
        }
    }
    
    /**
     * All three tasks are stopped and nulled before the base teardown.
     */
    @Override
    protected void onDestroy() {
        stopLocate();
        stopReverGeoCode(); // 停止逆地址编码
        stopTransitSearch(); // 停止公共交通搜索
        super.onDestroy();
    }
    
    /**
     * 公共交通搜索
     */
    private void startTransitSearch() {
        // Checked again here, so a direct call outside the region still ends in the
        // destination-only view with the loader hidden.
        if (!isInHaiNan()) {
            // will not search if not in hainan
            LogUtil.d(TAG, "not in hainan,will not search bus route");
            hideLoading();
            addPointsToMap();
        } else {
            if (mTransitSearchTask != null) {
                mTransitSearchTask.stop();
                mTransitSearchTask = null;
            }
            mTransitSearchTask = new TransitRouteSearchTask(this);
            mTransitSearchTask.setOnResultListener(new TransitRouteSearchTask.OnResultListener() {
                
                @Override
                public void onSucceed(MKTransitRouteResult transitRouteResult) {
                    LogUtil.d(TAG, "mDrivingSearchTask succeed");
                    hideLoading();
                    // A null result or zero plans goes to the destination-only fallback instead of
                    // drawing a route.
                    if (transitRouteResult != null && transitRouteResult.getNumPlan() > 0) {
                        TransitOverlay routeOverlay = new TransitOverlay(RouteMapActivity.this, mMapView);
                        // 此处仅展示一个方案
                        MKTransitRoutePlan plan = transitRouteResult.getPlan(0);
                        // Only plan 0 is used; its distance, for example 1500, is passed to
                        // DistanceUtil as the string "1500" and formatted into map_distances.
                        distance = plan.getDistance();
                        tv_distances.setVisibility(View.VISIBLE);
                        LogUtil.e(TAG, "RouteMap distance=" + distance);
                        tv_distances.setText(getString(R.string.map_distances, DistanceUtil.getDistance(RouteMapActivity.this,
                            String.valueOf(distance))));
                        routeOverlay.setData(plan);
                        // The previous route is removed first, so repeated searches leave exactly
                        // one route overlay on the map.
                        if (mRouteOverlay != null) {
                            mMapView.getOverlays().remove(mRouteOverlay);
                        }
                        mRouteOverlay = routeOverlay;
                        mMapView.getOverlays().add(mRouteOverlay);
                        // 中心点
                        showRegion(plan.getStart(), plan.getEnd());
                    } else {
                        addPointsToMap();
                    }
                }
                
                @Override
                public void onFailed() {
                    LogUtil.w(TAG, "mDrivingSearchTask failed");
                    hideLoading();
                    // 上面公共交通搜索失败时，填写目的地点到map
                    addPointsToMap();
                }
            });
            
            PreferencesManager prefManager = new PreferencesManager(this);
            
            // 起点
            MKPlanNode start = new MKPlanNode();
            // The start point is read from mApp.getLatestLocation() at this moment, not from the
            // point passed to startReverGeoCode.
            start.pt = MapUtil.location2GeoPoint(mApp.getLatestLocation());
            
            // 终点
            MKPlanNode end = new MKPlanNode();
            end.pt = MapUtil.latitudeAndlongitute2GeoPoint(latitude, longitude);
            
            // The user city name, defaulting to empty, is passed as the argument to
            // getUserLocationCityName, and its result is the city sent with the search.
            String currentCity = prefManager.getUserCityName("");
            currentCity = prefManager.getUserLocationCityName(currentCity);
            LogUtil.d(TAG, "city is " + currentCity);
            mTransitSearchTask.start(currentCity, start, end);
        }
    }
    
    /**
     * 停止公共交通搜索
     */
    private void stopTransitSearch() {
        if (mTransitSearchTask != null) {
            mTransitSearchTask.stop();
            mTransitSearchTask = null;
        }
    }
    
    /**
     * 开始逆地址编码（用于获取当前地址信息）
     * 需要获取用户的位置信息
     */
    private void startReverGeoCode(GeoPoint cur) {
        if (mReverseGeoCodeTask != null) {
            mReverseGeoCodeTask.stop();
            mReverseGeoCodeTask = null;
        }
        mReverseGeoCodeTask = new ReverseGeoCodeTask(this, true);
        mReverseGeoCodeTask.setOnResultListener(new ReverseGeoCodeTask.OnResultListener() {
            
            // The address result is only logged; success simply moves the chain on to the transit
            // search.
            @Override
            public void onSucceed(MKAddrInfo mkAddressInfo) {
                LogUtil.d(TAG, "reverseCode succeed " + mkAddressInfo);
                // 通过反编码得到当前用户的位置信息，根据反编码更新后开始地图搜索
                startTransitSearch();
            }
            
            @Override
            public void onFailed() {
                LogUtil.w(TAG, "reverseCode failed");
                hideLoading();
                showMsg(R.string.map_reverse_code_failed);
                // 上面地图定位逆地址搜索失败时，填写目的地点到map
                addPointsToMap();
            }
        });
        mReverseGeoCodeTask.start(cur);
    }
    
    /**
     * A no-argument form that supplies the app's latest location and address info to the base
     * method.
     */
    protected void addCurrentLocationToMapView() {
        super.addCurrentLocationToMapView(MapUtil.location2GeoPoint(mApp.getLatestLocation()), mApp.getLatestAddressInfo());
    }
    
    /**
     * 停止逆地址编码
     */
    private void stopReverGeoCode() {
        if (mReverseGeoCodeTask != null) {
            mReverseGeoCodeTask.stop();
            mReverseGeoCodeTask = null;
        }
    }
}
