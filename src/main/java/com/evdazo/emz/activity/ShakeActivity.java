/*
 * Runs a shake-to-search screen. An accelerometer reading above a threshold, or a tap on the shake
 * image or the top-right button, posts MSG_SHAKE_DETECTED to a main-thread handler. The handler
 * stops listening, plays a sound, shows loading, locates the device and posts an "onshake" request
 * with the chosen subcategory and price range. Results replace the list, and IDs of earlier
 * results are sent as exclusions while the server reports more pages. mIsLoading blocks
 * overlapping searches; the two sensor flags decide when listening may resume, which each
 * request's onFinish asks for through MSG_REGISTER_SENSOR.
 */
package com.evdazo.emz.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;
import com.evdazo.emz.util.map.ReverseGeoCodeTask;
import com.evdazo.emz.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private final String TAG = ShakeActivity.class.getSimpleName();

    /**
     * Codes handled by mHandler: this one starts a search, and MSG_REGISTER_SENSOR re-arms shake
     * detection once a request has finished.
     */
    private final int MSG_SHAKE_DETECTED = 0;
    private final int MSG_REGISTER_SENSOR = 1;
    
    /**是否正在加载：搜索中不能再次搜索*/
    private boolean mIsLoading;
    /**是否有下一页*/
    private boolean mHasNextPage ;
    /**允许再次摇动sensor*/
    private boolean mCanRegisterForSensor = true;
    /**是否已经注册sensor*/
    private boolean mHasRegisteredForSensor = false;
    
    /**
     * Each request asks for page 1 with this size, so a shake shows up to two partners; later
     * shakes move on by excluding earlier IDs rather than by page index.
     */
    private final int PAGE_SIZE = 2;
    
    /**
     * Hidden until the first successful response; tapping it runs the same path as a shake.
     */
    private Button btn_top_right_shake;
    
    /**
     * Serves as the list's empty view, so it shows until results arrive; tapping it starts a
     * search.
     */
    private ImageView mShakeImageView;
    
    /**搜索类型*/
    private int mCategory = 1;
    /**
     * Id of the chosen subcategory under parent category 1; stays 0 until the user picks one and
     * is always sent as "subcategory".
     */
    private int mSubCategory = 0;
    
    private CustomSpinner mSelectTypeSpinner;
    private CustomSpinner mSelectPriceSpinner;
    
    /**
     * A null bound means "no limit", and searchPartnerList then leaves that parameter out of the
     * request.
     */
    private Integer mMinPrice = null;
    private Integer mMaxPrice = null;
    
    /**
     * Spinner labels; their positions must match the cases in the price listener's switch.
     */
    private List<String> mPriceRangeList = new ArrayList<String>();
    /**
     * Built in the same order as the type spinner's items, so a selected index maps straight to a
     * category id.
     */
    private List<DBPartnerCategory> mPartnerCategoryList = new ArrayList<DBPartnerCategory>();

    /**摇一摇结果列表*/
    private ListView mListView;
    /**当前摇到的商家*/
    private List<PartnerListBean> mPartnerList = new ArrayList<PartnerListBean>();
    /**所有摇到过的商家*/
    private List<PartnerListBean> mAllShakedPartnerList = new ArrayList<PartnerListBean>();

    private MyAdapter mAdapter;
    private App mApp;

    /**声音管理类*/
    private AudioManager mAudioManager;
    /**重力感应管理类*/
    private SensorManager mSensorManager;
    
    /**声音池*/
    private SoundPool mSoundPool;
    /**
     * Sound ids returned by SoundPool.load and later passed to play.
     */
    private int mSoundResShake;
    private int mSoundResFound;
    private int mSoundResNotFound;

    /**偏好设置管理类*/
    private PreferencesManager mPrefManager;

    /**定位类*/
    private LocateTask mLocateTask;

    private enum SoundType
    {
        SHAKE, FOUND_PARTNER, NO_FOUND_PARTNER,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so the base class's onCreate already has the
        // content views; the title is set after it.
        setContentView(R.layout.activity_shake);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(getString(R.string.shake_title));
        
        mListView = (ListView) findViewById(R.id.listView);
        mShakeImageView = (ImageView) findViewById(R.id.shake_iamgeview);
        mShakeImageView.setOnClickListener(this);
        btn_top_right_shake = (Button) findViewById(R.id.btn_top_right_shake);
        btn_top_right_shake.setOnClickListener(this);
        // onSuccess makes this button visible after the first answer from the server.
        btn_top_right_shake.setVisibility(View.INVISIBLE);
        
        mListView.setEmptyView(mShakeImageView);
        mListView.setOnItemClickListener(this);
        
        mSelectTypeSpinner = (CustomSpinner) findViewById(R.id.spinner01);
        mSelectPriceSpinner = (CustomSpinner) findViewById(R.id.spinner02);

        mApp = (App) getApplication();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Pool of up to 10 simultaneous streams on the system stream; the three shake sounds are
        // loaded into it below.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mPrefManager = new PreferencesManager(this);

        // load returns an id at once and decodes in the background, so a sound played before
        // loading ends may be silent.
        mSoundResShake = mSoundPool.load(this, R.raw.shake_sound_male, 0);
        mSoundResFound = mSoundPool.load(this, R.raw.shake_match, 0);
        mSoundResNotFound = mSoundPool.load(this, R.raw.shake_nomatch, 0);

        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);
        
        initTypeSpinner();
        initPriceSpinner();
    }
    
    /** 重置 页信息*/
    private void resetPageInfo(){
    	// Called whenever a filter changes; only mHasNextPage is reset, and the exclusion list is
    	// left as it is.
    	mHasNextPage = false;
    }
    
    /** 初始化价格Spinner*/
    private void initPriceSpinner(){
    	mPriceRangeList.add("不限价格");
    	mPriceRangeList.add("50元以下");
    	mPriceRangeList.add("50-100元");
    	mPriceRangeList.add("100-200元");
    	mPriceRangeList.add("200元以上");
    	
    	mSelectPriceSpinner.setItems(mPriceRangeList);
    	mSelectPriceSpinner.setSelectedIndex(0);
    	
    	mSelectPriceSpinner.setOnItemSelectedListener(new CustomSpinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelectedListener(int index)
            {
                // Maps the chosen index to price bounds, e.g. index 2 gives min 50 and max 100,
                // and index 4 gives min 200 with no max, so only minavgprice is sent; an unknown
                // index keeps the previous bounds.
                switch(index){
                //不限价格
                case 0:
                	mMinPrice = null;
                    mMaxPrice = null;
                    break;
                //50元以下
                case 1:
                	mMinPrice = null;
                    mMaxPrice = 50;
                    break;
                //50-100元
                case 2:
                	mMinPrice = 50;
                    mMaxPrice = 100;
                    break;
                //100-200元
                case 3:
                	mMinPrice = 100;
                    mMaxPrice = 200;
                    
                	break;
                //200元以上
                case 4:	
                	mMinPrice = 200;
                    mMaxPrice = null;
                    break;
                default :
                	break;
                }
                LogUtil.d(TAG, "mMinPrice:"+mMinPrice);
                LogUtil.d(TAG, "mMaxPrice:"+mMaxPrice);
                
                resetPageInfo();
            }
        });
    }
    
    /** 初始化分类Spinner*/
    private void initTypeSpinner(){
    	// Reads subcategories of parent 1 from the local database; when none are stored, it
    	// downloads them and fills the spinner in the callback instead.
    	mPartnerCategoryList = DBPartnerCategoryManager.getSharedInstance(this).getSubCategoriesWithParentId(1);
    	if(mPartnerCategoryList.size()==0){
    	    DBPartnerCategoryManager.getSharedInstance(this)
		        .downloadData(this, new DBPartnerCategoryManager.DownloadDataListener(){
        	        @Override
        	        public void onDataDownloaded()
                    {
        	            // Re-reads after the download so the field matches the spinner items built
        	            // just below.
        	            mPartnerCategoryList = DBPartnerCategoryManager.getSharedInstance(ShakeActivity.this).getSubCategoriesWithParentId(1);
        	            List<String> items = new ArrayList<String>();
            	        for (DBPartnerCategory item : mPartnerCategoryList)
            			{
            				items.add(item.getName());
            			}
            	        mSelectTypeSpinner.setItems(items);
                    }
                });
    	}else{
    		List<String> items = new ArrayList<String>();
	        for (DBPartnerCategory item : mPartnerCategoryList)
			{
				items.add(item.getName());
			}
	        mSelectTypeSpinner.setItems(items);
    	}
    	
    	mSelectTypeSpinner.setOnItemSelectedListener(new CustomSpinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelectedListener(int index)
            {
            	// Looks up by index in mPartnerCategoryList, which relies on the spinner items
            	// having been built from that same list in the same order.
            	mSubCategory = mPartnerCategoryList.get(index).getId();
            	LogUtil.d(TAG, "mSubCategory = "+mSubCategory);
            	resetPageInfo();
            }
        });
    }
    
    /** 异步消息*/
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SHAKE_DETECTED:
                    LogUtil.d(TAG, "MSG_SHAKE_DETECTED");
                    // stop listen
                    unregisterSensor();
                    if (!mIsLoading)
                    {
                        playSound(SoundType.SHAKE);
                        showLoading(getString(R.string.loading_please_wait));
                        // Loading stays visible through location and the request until onFinish
                        // hides it.
                        startLocateAndSearch();
                    }
                    break;
                case MSG_REGISTER_SENSOR:
                	// Still refused by registerSensor while paused or already registered.
                	registerSensor();
                	break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    
    /** 事件侦听器*/
    private SensorEventListener mSensorEventlistener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // Accelerometer values in m/s², including gravity on each axis.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            int medumValue = 16;
            // A shake counts when any axis passes 16 m/s², well above gravity's roughly 9.8 at
            // rest; e.g. a reading of (3, 17.2, 8) triggers on y alone.
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)
            {
            	// Unregisters right here so further events from the same shake send no duplicate
            	// messages.
            	unregisterSensor();
                mHandler.sendEmptyMessage(MSG_SHAKE_DETECTED);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            
        }
    };

    /** 重力侦听注册方法*/
    private boolean registerSensor()
    {
    	// Registers only when allowed and not yet registered; it returns false otherwise or when
    	// the platform refuses, and sets the registered flag only on success.
    	LogUtil.d(TAG, "registerSensor");
        boolean result = false;
        if(mCanRegisterForSensor && !mHasRegisteredForSensor){
        	// SENSOR_DELAY_UI delivers readings at a rate meant for UI updates.
        	result = mSensorManager.registerListener(mSensorEventlistener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
        
        if (result)
        {
        	mHasRegisteredForSensor = true;
        }

        LogUtil.d(TAG, String.valueOf(result));
        return result;
    }

    /** 重力侦听注销方法*/
    private void unregisterSensor()
    {
    	mSensorManager.unregisterListener(mSensorEventlistener);
    	// The flag is cleared unconditionally so the next registerSensor call may register again.
    	mHasRegisteredForSensor = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stop listening while paused, and let no finished search register again; onResume
        // registers again.
        mCanRegisterForSensor = false;
        unregisterSensor();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-allows listening before registering, because onPause cleared this flag.
        mCanRegisterForSensor = true;
        registerSensor();
    }

    /** 开始搜索*/
    private void searchPartnerList()
    {
        Bundle params = new Bundle();
        params.putInt("customerid", Constants.user.getCustomerId());

        // The request uses the App's latest location whether or not the locate task succeeded.
        Location location = mApp.getLatestLocation();
        params.putDouble("latitude", location.getLatitude());
        params.putDouble("longitude", location.getLongitude());

        // City and province codes come from preferences, with an empty string when none are
        // stored.
        params.putString("citycode", mPrefManager.getUserCityCode(""));
        params.putString("provincecode", mPrefManager.getUserProvinceCode(""));

        params.putInt("category", mCategory);
        params.putInt("subcategory", mSubCategory);
        if(mMinPrice!=null)
        	params.putInt("minavgprice", mMinPrice);
        if(mMaxPrice!=null)
        	params.putInt("maxavgprice", mMaxPrice);
        // 要排除掉的商家ID，逗号分隔
        params.putString("excludeid", getAllShakedParterIds());
        params.putInt("pagesize", PAGE_SIZE);
        // Always page 1; the excludeid list, not the page index, moves the results forward.
        params.putInt("pageindex", 1);

        ResponseClient.post("onshake", params, false, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                LogUtil.d(TAG, "onStart");
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                super.onSuccess(response);
                LogUtil.d(TAG, "onSuccess:" + response);
                btn_top_right_shake.setVisibility(View.VISIBLE);
                // A null result means the response could not be parsed.
                PartnerListManager.Result result = new PartnerListManager().parseJson(response);
                if (result == null)
                {
                    showMsg(getString(R.string.analyse_data_failed));
                }
                else if (result.isSucceed())
                {
                	// With more pages, this page's partners join the exclusion list; without, the
                	// list is cleared so the next shake excludes nothing, e.g. A,B with more pages
                	// sends "A,B" next, then C,D with none resets it.
                	mHasNextPage = result.isHasMorePage();
                	if(mHasNextPage)
                		mAllShakedPartnerList.addAll(result.getPartnerList());
                	else
                		mAllShakedPartnerList.clear();
                	//目前只保存一页的数据
                    mPartnerList.clear();
                	// Only the latest page is shown; earlier results are replaced rather than
                	// appended.
                	mPartnerList.addAll(result.getPartnerList());
                    addPartersToView();
                    
                }
                else
                {
                    showMsg(result.getNotice());
                }
            }

            @Override
            public void onFinish()
            {
                // Runs after both success and failure, so loading is hidden, the busy flag cleared
                // and shake detection re-armed on every path.
                super.onFinish();
                LogUtil.d(TAG, "onFinish");
                hideLoading();
                mIsLoading = false;
                // 启动另一次的重力侦听
                mHandler.sendEmptyMessage(MSG_REGISTER_SENSOR);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse)
            {
                LogUtil.d(TAG, "onFailure:" + errorResponse);
                super.onFailure(e, errorResponse);
                try
                {
                    // Reads the server's notice from the error body; if that throws, for example
                    // on a body it cannot read, a generic failure message is shown.
                    ResponseStatus serverResp = new ResponseStatus(errorResponse);
                    showMsg(serverResp.getNotice());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    showMsg(R.string.loading_server_failure);
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                showMsg(R.string.loading_server_failure);
            }
        });
    }

    /** 获取所有摇一摇的伙伴ID*/
    private String getAllShakedParterIds()
    {
        // Joins partner IDs with commas, e.g. partners 12 and 34 give "12,34"; an empty list gives
        // an empty string.
        StringBuilder ids = new StringBuilder();
        for (PartnerListBean partner : mAllShakedPartnerList)
        {
            ids.append(partner.getPartnerId()).append(",");
        }
        // Drops the trailing comma left by the loop.
        if (ids.length() > 0)
            ids.deleteCharAt(ids.length() - 1);
        return ids.toString();
    }

    /** 添加伙伴到列表*/
    private void addPartersToView()
    {
        // An empty result plays the not-found sound and shows a message, while the empty view
        // brings the shake image back.
        if(mPartnerList.size()>0){
        	playSound(SoundType.FOUND_PARTNER);
        }else{
        	playSound(SoundType.NO_FOUND_PARTNER);
        	showMsg(R.string.shake_no_match_partner);
        }
    	    
        mAdapter.notifyDataSetChanged();
        // 滚动到列表顶部
        mListView.setSelection(0);
        
    }

    /** 播放声音*/
    private void playSound(SoundType soundType)
    {
        LogUtil.d(TAG, "playSound:" + soundType);
        // Boxed so a type without a case stays null and plays nothing.
        Integer soundRes = null;
        switch (soundType)
        {
            case SHAKE:
                soundRes = mSoundResShake;
                break;
            case FOUND_PARTNER:
                soundRes = mSoundResFound;
                break;
            case NO_FOUND_PARTNER:
                soundRes = mSoundResNotFound;
                break;
            default:
                break;
        }
        // After onDestroy the pool is gone, and a late search result plays nothing.
        if (soundRes != null && mSoundPool != null)
        {
            float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Plays at the music stream's level as a fraction, e.g. 6 of 15 gives 0.4 on both
            // channels, with priority 0, no loop and normal rate.
            float volume = streamVolumeCurrent / streamVolumeMax;
            LogUtil.d(TAG, "volume is " + volume);
            mSoundPool.play(soundRes, volume, volume, 0, 0, 1);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // The pool is released and nulled so playSound skips any sound requested after this;
        // location and reverse geocoding are stopped too.
        mSoundPool.release();
        mSoundPool = null;
        stopLocate();
        stopReverseCode();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both views post the same message as the sensor, so taps and shakes share one path
            // and one busy check.
            case R.id.btn_top_right_shake:
            case R.id.shake_iamgeview:
                mHandler.sendEmptyMessage(MSG_SHAKE_DETECTED);
                break;
            default:
                break;
        }
    }

    /** 开始定位，搜索伙伴*/
    private void startLocateAndSearch()
    {
    	// Unregisters again because this can be reached while listening is active.
    	unregisterSensor();
        if (!mIsLoading)
        {
            // Set here and cleared only in the request's onFinish, so a second shake or tap in
            // between starts nothing.
            mIsLoading = true;

            if (mLocateTask != null)
            {
                // A leftover locate task is stopped before a new one replaces the reference.
                stopLocate();
            }
            mLocateTask = new LocateTask(this);
            mLocateTask.setOnResultListener(new LocateTask.OnResultListener()
            {
                @Override
                public void onSucceed(Location location)
                {
                    // Reverse geocoding starts alongside the search; its result only clears the
                    // task reference.
                    startReverseCode(MapUtil.location2GeoPoint(location));
                    searchPartnerList();
                }

                @Override
                public void onFailed()
                {
                    // The search still runs when locating fails.
                    searchPartnerList();
                }
            });
            mLocateTask.start();
        }
    }

    /** 停止定位*/
    private void stopLocate()
    {
        if (mLocateTask != null)
        {
            mLocateTask.stop();
            mLocateTask = null;
        }
    }

    private ReverseGeoCodeTask mReverCodeTask;

    /** 开始逆地址编码*/
    private void startReverseCode(GeoPoint geoPoint)
    {
        if (mReverCodeTask != null)
        {
            stopReverseCode();
        }
        // A running reverse geocode is stopped first, so only one task is held at a time.
        mReverCodeTask = new ReverseGeoCodeTask(this, true);
        mReverCodeTask.setOnResultListener(new ReverseGeoCodeTask.OnResultListener()
        {
            @Override
            public void onSucceed(MKAddrInfo mkAddressInfo)
            {
                // Clearing the reference on completion keeps stopReverseCode from stopping a task
                // that has already finished.
                mReverCodeTask = null;
            }

            @Override
            public void onFailed()
            {
                mReverCodeTask = null;
            }
        });
        mReverCodeTask.start(geoPoint);
    }

    /** 停止逆地址编码*/
    private void stopReverseCode()
    {
        if (mReverCodeTask != null)
        {
            mReverCodeTask.stop();
            mReverCodeTask = null;
        }
    }

    /** 点击事件*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes mPartnerList, the same list the adapter shows.
        PartnerListBean partner = mPartnerList.get(position);
        ActivityManager.openPartnerDetail(this, partner.getPartnerId());
    }

    /** 列表适配器*/
    private class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public MyAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // The adapter reads mPartnerList directly, so notifyDataSetChanged after it changes is
            // enough to refresh.
            return mPartnerList.size();
        }

        @Override
        public PartnerListBean getItem(int position)
        {
            return mPartnerList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a row only when no recycled view is given and caches its child views in the
            // tag, so reused rows skip findViewById.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.shake_list_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.nameTextView = (TextView) convertView.findViewById(R.id.content);
                holder.averageTextView = (TextView) convertView.findViewById(R.id.average);
                holder.goodCommentTextView = (TextView) convertView.findViewById(R.id.good_comment);
                holder.addressTextView = (TextView) convertView.findViewById(R.id.address);
                holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);

                holder.tuanImageView = (ImageView) convertView.findViewById(R.id.tuan_cupon_indicator);
                holder.quanImageView = (ImageView) convertView.findViewById(R.id.quan_cupon_indicator);
                holder.distanceLayout = convertView.findViewById(R.id.distance_layout);

                convertView.setTag(holder);
            }
            PartnerListBean partner = getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // 商家名称
            holder.nameTextView.setText(partner.getPartnerName());

            // 商家地址
            holder.addressTextView.setText(partner.getAddress());

            // The distance row is shown only when DistanceUtil allows it for this partner's
            // distance, and hidden otherwise so a reused row shows no stale value.
            if (DistanceUtil.whetherShowDistance(ShakeActivity.this, partner.getDistance()))
            {
                holder.distanceLayout.setVisibility(View.VISIBLE);
                holder.distanceTextView.setText(DistanceUtil.getDistance(ShakeActivity.this, partner.getDistance()));
            }
            else
            {
                holder.distanceLayout.setVisibility(View.GONE);
            }

            // 设置人均消费
            holder.averageTextView.setText(getString(R.string.average_consume,
                    PriceUtil.getPersonalAvarege(partner.getPartnerScore().getAveragePrice())));
            // 设置好评率
            holder.goodCommentTextView.setText(getString(R.string.good_comment_percent, Util
                    .getPartnerGoodCommentPercent(partner.getPartnerScore().getGoodNumber(), partner.getPartnerScore()
                            .getCommentNumber())));

            // 设置是否有团购
            if (partner.isGroupPurchase())
            {
                holder.tuanImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tuanImageView.setVisibility(View.GONE);
            }
            
            // The coupon marker is hidden when the coupon id is empty or "0" and shown for any
            // other value.
            if (TextUtils.isEmpty(partner.getCouponId()) || "0".equals(partner.getCouponId()))
            {
                holder.quanImageView.setVisibility(View.GONE);
            }
            else
            {
                holder.quanImageView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    // view holder
    private class ViewHolder
    {
        /**
         * Child views of one row, found once per inflated row and reused through the view's tag.
         */
        TextView nameTextView;
        TextView averageTextView;
        TextView goodCommentTextView;
        TextView addressTextView;
        TextView distanceTextView;
        ImageView tuanImageView;
        ImageView quanImageView;
        View distanceLayout;
    }
}
