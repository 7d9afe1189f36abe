/*
 * Shows the customer's profile page. On creation it looks up the layout views, wires one click
 * handler, and requests the customer info and the wealth summary from the server; it also draws
 * any cached responses passed to onCache. Two pairs of flags coordinate reloads: a stale flag per
 * data set, cleared only by a successful live response, and an in-flight flag that blocks a second
 * request of the same kind. Other screens mark data stale through the static reload helpers, which
 * broadcast an action this activity listens for between onCreate and onDestroy; the reload then
 * happens at once or on the next onNewIntent. Taps on the rows open the related screens, and the
 * pocket row toggles the coupon and group-purchase rows.
 */
package com.evdazo.emz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBAreaManager;
import com.evdazo.emz.manager.EmzUserManager;
import com.evdazo.emz.manager.MyWealthManager;
import com.evdazo.emz.modle.DBCityBean;
import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.modle.MyWealthBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.StringUtil;

import org.json.JSONObject;

/**
 * 个人中心
 */
@Deprecated
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = PersonalActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two must
     * stay distinct.
     */
    private final int       REQEUST_CODE_EDIT_DATA = 0;
    private final int REQEUST_CODE_LOGIN    = 1;
    private Button btnBack;
    private TextView tvTitle;
    private ImageView ivHead;
    private PreferencesManager manager;
    /**
     * Last customer applied from a cached or live response; stays null until one arrives, and the
     * click handlers and the pocket-count logic check for that.
     */
    private EmzUser mUserInfo = null;
    private TextView tvUserName;
    private ImageView ivGender;
    private TextView tvCity;
    private TextView tvRank;
    private TextView tvHerocreditPoint;
    private Button btnEditpInfo;
    private RelativeLayout rlMymember;
    private RelativeLayout rlMypocket;
    private RelativeLayout rlMyfavorite;
    private TextView tvCouponnum;
    private TextView tvGroupnum;
    private RelativeLayout rlCommentsnum;
    private RelativeLayout rlLetternum;
    private TextView tvCommentsNum;
    private TextView tvLetternum;
    private RelativeLayout rlMywealth;
    private RelativeLayout rlMycoupon;
    private RelativeLayout rlMyGroup;
    private RelativeLayout rlMyComment;
    private RelativeLayout rlMyletter;
    private RelativeLayout rlMybroke;
    /**
     * Latest wealth summary; null until a response arrives, and passed as is to the wealth screen.
     */
    private MyWealthBean myWealth = null;
    private TextView tvAllwealth;
    private TextView tvPocketContent;
    private View lineCoupon;
    private View lineGroup;
    private ImageView arrow;
    private TextView groupByUnPayedTextView;
    /**
     * Pocket toggle state: it starts true, and a tap while true calls showMyPocket and sets it
     * false, so false means the rows were last expanded. setUnPayedAndGroupByCount reads it to
     * choose which label carries the unpaid count.
     */
    private boolean isShow = true;
    /**
     * In-flight guards: set when a request is posted and cleared in that request's onFinish, so
     * the receiver and onNewIntent never start a second request of the same kind while one is
     * pending.
     */
    private boolean mIsLoadingWealthInfo = false;
    private boolean mIsLoadingUserInfo  = false;
    /**
     * Stale markers: they start true, are cleared only by a successful live onSuccess and not by
     * cached data, and are set again by the reload broadcasts; onNewIntent fetches whatever is
     * still marked.
     */
    private boolean mNeedLoadUserInfo   = true;
    private boolean mNeedLoadWealthInfo = true;
    /**
     * Actions sent by reloadUserInfo and reloadWealthInfo; both are registered in onCreate with a
     * single filter.
     */
    public static final String BROADCAST_RECEIVER_RELOAD_USER_INFO = "com.evdazo.emz.activity.PersonalActivity.reload_user_info";
    public static final String BROADCAST_RECEIVER_RELOAD_WEALTH_INFO = "com.evdazo.emz.activity.PersonalActivity.reload_wealth_info";
    /**
     * Marks the matching data set stale. When the boolean extra immediately is true and no request
     * of that kind is pending, it fetches the data now; otherwise the fetch waits for onNewIntent.
     */
    private BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(BROADCAST_RECEIVER_RELOAD_USER_INFO.equals(intent.getAction())) {
                mNeedLoadUserInfo = true;
                if(intent.getBooleanExtra("immediately", false) && !mIsLoadingUserInfo) {
                    getUserInfo();
                }
            } else if(BROADCAST_RECEIVER_RELOAD_WEALTH_INFO.equals(intent.getAction())) {
                mNeedLoadWealthInfo = true;
                if(intent.getBooleanExtra("immediately", false) && !mIsLoadingWealthInfo) {
                    getWealthInfo();
                }
            }
        }
    };
    
    /**
     * Can be called from any Context, but it only reaches this activity while its receiver is
     * registered, between onCreate and onDestroy. Passing false just marks the user info stale.
     */
    public static void reloadUserInfo(Context context, boolean immediately) {
        Intent intent = new Intent(BROADCAST_RECEIVER_RELOAD_USER_INFO).putExtra("immediately", immediately);
        context.sendBroadcast(intent);
    }

    /**
     * Same as reloadUserInfo, for the wealth summary. For example, reloadWealthInfo(ctx, true)
     * while a wealth request is pending only sets the stale flag.
     */
    public static void reloadWealthInfo(Context context, boolean immediately) {
        Intent intent = new Intent(BROADCAST_RECEIVER_RELOAD_WEALTH_INFO).putExtra("immediately", immediately);
        context.sendBroadcast(intent);
    }

    /**
     * The view lookups in initWidGet must run before getDatas, because the response callbacks
     * write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
        super.onCreate(savedInstanceState);
        manager = new PreferencesManager(this);
	    initWidGet();
	    initUIResource();
	    getDatas();
        // One receiver handles both actions; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(BROADCAST_RECEIVER_RELOAD_USER_INFO);
        intentFilter.addAction(BROADCAST_RECEIVER_RELOAD_WEALTH_INFO);
        registerReceiver(mReloadReceiver, intentFilter);
    }

    /**
     * After an edit, a RESULT_OK reloads the profile if the user is still logged in, and otherwise
     * sends the user to login. After login, whatever the result code, the personal tab content is
     * destroyed and the user lands on the personal or the home tab depending on login state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQEUST_CODE_EDIT_DATA:
            if(resultCode == RESULT_OK) {
                if(hasLogin()) {
                    getUserInfo();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, REQEUST_CODE_LOGIN);
                }
            }
            break;
        case REQEUST_CODE_LOGIN:
            // Assumes this activity is hosted as a tab inside FrameActivity; getParent() is cast
            // without a check.
            FrameActivity frameActivity = (FrameActivity) getParent();
            frameActivity.destoryTabContent(FrameActivity.TAB_PERSONAL);
            if(hasLogin()) {
                LogUtil.d(TAG, "hasLogin");
                frameActivity.onTabChanged(FrameActivity.TAB_PERSONAL);
            } else {
                LogUtil.d(TAG, "not hasLogin");
                frameActivity.onTabChanged(FrameActivity.TAB_HOME);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every view used later and then wires the clicks; it must run after setContentView,
     * since findViewById returns null before a layout is set.
     */
    private void initWidGet() {
        btnBack = (Button) findViewById(R.id.head_left);
        tvTitle = (TextView) findViewById(R.id.head_title);
        ivHead = (ImageView) findViewById(R.id.personal_show_head_iv);
        tvUserName = (TextView) findViewById(R.id.personal_show_name_tv);
        ivGender = (ImageView) findViewById(R.id.personal_show_name_sex_iv);
        tvCity = (TextView) findViewById(R.id.personal_show_city_tv);
        tvRank = (TextView) findViewById(R.id.personal_show_rank_tv);
        tvHerocreditPoint = (TextView) findViewById(R.id.personal_show_herocredit_points_tv);
        btnEditpInfo = (Button) findViewById(R.id.personal_show_edit_btn);
        rlMymember = (RelativeLayout) findViewById(R.id.personal_show_member_rl);
        rlMypocket = (RelativeLayout) findViewById(R.id.personal_show_coupon_rl);
        rlMyfavorite = (RelativeLayout) findViewById(R.id.personal_show_favorite_rl);
        rlMywealth = (RelativeLayout) findViewById(R.id.personal_show_wealth_rl);
        rlMycoupon = (RelativeLayout) findViewById(R.id.personal_show_coupon_count_rl);
        rlMyGroup = (RelativeLayout) findViewById(R.id.personal_show_group_count_rl);
        rlMyComment = (RelativeLayout) findViewById(R.id.personal_show_comments_rl);
        rlMyletter = (RelativeLayout) findViewById(R.id.personal_show_letter_rl);
        rlMybroke = (RelativeLayout) findViewById(R.id.personal_show_coupon_rl1);
        tvCouponnum = (TextView) findViewById(R.id.personal_show_coupon_count_tv);
        tvGroupnum = (TextView) findViewById(R.id.personal_show_group_count_tv);
        rlCommentsnum = (RelativeLayout) findViewById(R.id.personal_show_comments_count_rl);
        rlLetternum = (RelativeLayout) findViewById(R.id.personal_show_letter_count_rl);
        tvCommentsNum = (TextView) findViewById(R.id.personal_show_comments_count_tv);
        tvLetternum = (TextView) findViewById(R.id.personal_show_letter_count_tv);
        tvAllwealth = (TextView) findViewById(R.id.personal_show_wealth_count_tv);
        tvPocketContent = (TextView) findViewById(R.id.personal_show_coupon_content_tv);
        lineCoupon = findViewById(R.id.personal_show_line1);
        lineGroup = findViewById(R.id.personal_show_line2);
        arrow = (ImageView) findViewById(R.id.personal_show_arrow);
        groupByUnPayedTextView = (TextView) findViewById(R.id.personal_show_group_tv);
        initOnClick();
    }

    /**
     * All clickable views share this activity as their listener; onClick dispatches on the view
     * id.
     */
    private void initOnClick() {
        btnBack.setOnClickListener(this);
        rlMymember.setOnClickListener(this);
        rlMypocket.setOnClickListener(this);
        rlMyfavorite.setOnClickListener(this);
        rlMywealth.setOnClickListener(this);
        rlMycoupon.setOnClickListener(this);
        rlMyGroup.setOnClickListener(this);
        rlMyComment.setOnClickListener(this);
        rlMyletter.setOnClickListener(this);
        rlMybroke.setOnClickListener(this);
        btnEditpInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back starts FrameActivity and finishes this activity instead of simply popping the
        // stack.
        case R.id.head_left:
            Intent intent = new Intent();
            intent.setClass(this, FrameActivity.class);
            startActivity(intent);
            finish();
            break;
        // Flips isShow and the pocket rows, then re-runs setUnPayedAndGroupByCount so the unpaid
        // count moves to the label that matches the new state.
        case R.id.personal_show_coupon_rl:
            if (isShow) {
                isShow = false;
                showMyPocket();
            } else {
                isShow = true;
                hideMyPocket();
            }
            setUnPayedAndGroupByCount();
            break;
        case R.id.personal_show_coupon_count_rl:
            Intent couponIntent = new Intent(this, MyCouponHomeActivity.class);
            // The saved amount is sent only once user info has loaded; otherwise the coupon screen
            // starts without that extra.
            if(mUserInfo!=null) {
                couponIntent.putExtra("saved_money", mUserInfo.getCouponSaveMoney());
            }
            startActivity(couponIntent);
            break;
        case R.id.personal_show_group_count_rl:
            // 团购
            start2Activity(this, MyGroupPurchaseHomeActivity.class);
            break;
        case R.id.personal_show_comments_rl:
            gotoMyComments();
            break;
        case R.id.personal_show_member_rl:
            // 会员卡
            start2Activity(this, MembershipCardActivity.class);
            break;
        case R.id.personal_show_favorite_rl:
            // 我的收藏
            start2Activity(this, MyFavoritiesHomeActivity.class);
            break;
        case R.id.personal_show_wealth_rl:
            // 我的资产
            Intent wealthIntent = new Intent(this, MyWealthActivity.class);
            // myWealth may still be null here, in which case the bundle carries a null value under
            // MyWealth.
            Bundle wealthBundle = new Bundle();
            wealthBundle.putSerializable("MyWealth", myWealth);
            wealthIntent.putExtras(wealthBundle);
            startActivity(wealthIntent);
            break;
        case R.id.personal_show_edit_btn:
            Intent editIntent = new Intent(this, UpdateMyInfoActivity.class);
            // The edit result comes back through onActivityResult with REQEUST_CODE_EDIT_DATA; the
            // extra is null if the profile has not loaded yet.
            editIntent.putExtra("user_info", mUserInfo);
            startActivityForResult(editIntent, REQEUST_CODE_EDIT_DATA);
            break;
        default:
            break;
        }
    }

    private void gotoMyComments() {
        Intent intent = new Intent(this, MyCommentListActivity.class);
        startActivity(intent);
    }

    private void initUIResource() {
        tvTitle.setText(getString(R.string.person));
    }

    /**
     * The two requests run independently; either can finish first, and each updates only its own
     * views.
     */
    private void getDatas() {
        getUserInfo();
        getWealthInfo();
    }

    /**
     * Posts getcustomerinfo with Constants.user's customer id, so Constants.user must be set
     * before this runs. Cached content goes to onCache and live responses to onSuccess; only
     * onSuccess clears the stale flag.
     */
    private void getUserInfo() {
        mIsLoadingUserInfo = true;
        Bundle params = new Bundle();
        params.putString("customerid", String.valueOf(Constants.user.getCustomerId()));
        ResponseClient.post("getcustomerinfo", params, true, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.d(TAG, "start");
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d("onSuccess:MyFavorites_response = " + response);
                super.onSuccess(response);
                // This local manager shadows the PreferencesManager field, hence the qualified
                // PersonalActivity.this.manager below.
                EmzUserManager manager = new EmzUserManager();
                EmzUserManager.Result result = manager.parseJSON(response);
                // A null parse result shows a fixed failure message, while a parsed but
                // unsuccessful result shows the server's notice.
                if (result == null) {
                    showMsg("获取我的信息失败");
                } else if (result.isSucceed()) {
                    // The stale flag is cleared before the user is applied, so a failure inside
                    // setUserInfo does not trigger a reload.
                    mNeedLoadUserInfo = false;
                    mUserInfo = result.getUser();
                    if (mUserInfo != null) {
                        PersonalActivity.this.manager.setEmzUser(mUserInfo);
                        Constants.InitValue(PersonalActivity.this);
                        setUserInfo(mUserInfo);
                    } else {
                        LogUtil.d(TAG, "myfavorites = null");
                    }
                } else {
                    showMsg(result.getNotice());
                }
            }

            @Override
            public void onCache(String content) {
                LogUtil.d("onCache:", content);
                try {
                    if (!TextUtils.isEmpty(content)) {
                        EmzUserManager manager = new EmzUserManager();
                        EmzUserManager.Result result = manager.parseJSON(new JSONObject(content));
                        if (result != null && result.isSucceed()) {
                            mUserInfo = result.getUser();
                            if (mUserInfo != null) {
                                PersonalActivity.this.manager.setEmzUser(mUserInfo);
                                Constants.InitValue(PersonalActivity.this);
                                setUserInfo(mUserInfo);
                            } else {
                                LogUtil.d(TAG, "myfavorites = null");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onCache(content);
            }

            // Clears the in-flight flag, which lets the receiver and onNewIntent start a new
            // request.
            public void onFinish() {
                super.onFinish();
                mIsLoadingUserInfo = false;
            }
            
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogUtil.w("failure", errorResponse.toString());
                super.onFailure(e, errorResponse);
                try {
                    ResponseStatus status = new ResponseStatus(errorResponse);
                    showMsg(status.getNotice());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showMsg("获取我的信息失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showMsg("获取我的信息失败");
            }
        });
    }

    /**
     * Mirrors getUserInfo for getcustomerwealth. It uses the same customer id parameter and the
     * same cache, success, failure and finish handling, with mNeedLoadWealthInfo and
     * mIsLoadingWealthInfo as its flags.
     */
    private void getWealthInfo() {
        mIsLoadingWealthInfo = true;
        Bundle params = new Bundle();
        params.putString("customerid", String.valueOf(Constants.user.getCustomerId()));
        ResponseClient.post("getcustomerwealth", params, true, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.d(TAG, "start");
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d("MyFavorites_response:" + response);
                super.onSuccess(response);
                MyWealthManager manager = new MyWealthManager();
                // A null result gives a fixed message and an unsuccessful result gives the server
                // notice; only success stores myWealth and clears the stale flag.
                MyWealthManager.Result result = manager.parseJson(response);
                if (result == null) {
                    showMsg("获取我的财富失败");
                } else if (result.isSucceed()) {
                    mNeedLoadWealthInfo = false;
                    myWealth = result.getWealthInfo();
                    setWealth(myWealth);
                } else {
                    showMsg(result.getNotice());
                }
            }

            // Cached wealth is shown, but it does not clear mNeedLoadWealthInfo, so a live reload
            // still follows when one is triggered.
            @Override
            public void onCache(String content) {
                LogUtil.d("cache", content);
                try {
                    if (!TextUtils.isEmpty(content)) {
                        MyWealthManager manager = new MyWealthManager();
                        MyWealthManager.Result result = manager.parseJson(new JSONObject(content));
                        if (result != null && result.isSucceed()) {
                            myWealth = result.getWealthInfo();
                            setWealth(myWealth);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onCache(content);
            }

            // Clears the wealth in-flight flag so later reloads can run.
            public void onFinish() {
                super.onFinish();
                mIsLoadingWealthInfo = false;
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogUtil.w("failure", errorResponse.toString());
                super.onFailure(e, errorResponse);
                try {
                    ResponseStatus status = new ResponseStatus(errorResponse);
                    showMsg(status.getNotice());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showMsg("获取我的财富失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showMsg("获取我的财富值失败");
            }
        });
    }

    /**
     * Writes every profile field into the views. The whole body sits in one try, so an exception
     * stops the remaining updates and leaves the later views with their earlier values.
     */
    private void setUserInfo(EmzUser user) {
        try {
            // Falls back to the default icon URL when the custom one is empty. The loader then
            // shows default_avatar for an empty URI or a failed load, and caches the image in
            // memory and on disk.
            String avatar_url = TextUtils.isEmpty(user.getIconUrl()) ? user.getDefaultIconUrl() : user.getIconUrl();
            LogUtil.d(TAG, "avatar is "+avatar_url);
            ImageLoader.getInstance().displayImage(avatar_url, ivHead,
                    new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
                            .showImageOnFail(R.drawable.default_avatar).cacheInMemory().cacheOnDisc().build());
            String cityCode = user.getCityCode();
            // The city code is resolved through the local area database; when no city matches or
            // its name is empty, the city label keeps whatever text it already had.
            DBCityBean cityBean = DBAreaManager.getSharedInstance(PersonalActivity.this).getCityWithCityCode(cityCode);
            String cityName = null;
            if (cityBean != null) {
                cityName = cityBean.getCityName();
                if (!StringUtil.isNullOrEmpty(cityName)) {
                    tvCity.setText(cityName);
                }
            }
            tvUserName.setText(user.getScreenName());
            // Any user not reported as male gets the girl icon.
            if (user.isMale()) {
                ivGender.setImageResource(R.drawable.boy_select);
            } else {
                ivGender.setImageResource(R.drawable.girl_select);
            }
            // The level number is turned into a label by getGradeString and formatted into the
            // vip_level_thumb string.
            tvRank.setText(getString(R.string.vip_level_thumb, getGradeString((user.getCustomerLevel()))));
            tvHerocreditPoint.setText(getString(R.string.my_honorscore, user.getHonorScore()));
            String couponNum = String.valueOf(user.getCouponNumber());
            if (StringUtil.isNullOrEmpty(couponNum)) {
                tvCouponnum.setVisibility(View.GONE);
            } else {
                tvCouponnum.setVisibility(View.VISIBLE);
                tvCouponnum.setText(getString(R.string.unit_pease, couponNum));
            }
            // Re-evaluated here so the pocket labels match the freshly loaded counts in the
            // current toggle state.
            setUnPayedAndGroupByCount();
            // Zero hides the badge, and a count of 100 or more shows the my_comment_over_hundred
            // text. For example, 150 shows that text, while 42 shows 42.
            if (user.getCommentNumber() == 0) {
                rlCommentsnum.setVisibility(View.GONE);
            } else {
                rlCommentsnum.setVisibility(View.VISIBLE);
                tvCommentsNum.setText(user.getCommentNumber() >= 100 ? getString(R.string.my_comment_over_hundred) : String.valueOf(user.getCommentNumber()));
            }
            // Letters follow the same rule and use the same over-hundred text as comments.
            if (user.getLetterNum() == 0) {
                rlLetternum.setVisibility(View.GONE);
            } else {
                rlLetternum.setVisibility(View.VISIBLE);
                tvLetternum.setText(user.getLetterNum() >= 100 ? getString(R.string.my_comment_over_hundred)
                        : String.valueOf(user.getLetterNum()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUnPayedAndGroupByCount() {
        // Called from both the tap handler and setUserInfo. Before any user info has loaded, it
        // only shows a toast and leaves the pocket texts untouched.
        if (mUserInfo == null) {
            showToast("网络不给力，获取用户信息失败");
            return;
        }
        // Expanded pocket: the summary line is hidden, and a nonzero unpaid count moves to
        // groupByUnPayedTextView.
        if (!isShow) {
            tvPocketContent.setVisibility(View.GONE);
            if (mUserInfo.getUnPayNumber() == 0) {
                groupByUnPayedTextView.setVisibility(View.GONE);
            } else {
                groupByUnPayedTextView.setVisibility(View.VISIBLE);
                groupByUnPayedTextView.setText(getString(R.string.my_not_pay_change, mUserInfo.getUnPayNumber()));
            }
        } else {
            // Collapsed pocket: the group-purchase count is written and a nonzero unpaid count
            // goes to tvPocketContent. For example, with 3 unpaid the collapsed state shows it in
            // tvPocketContent and the expanded state shows it in groupByUnPayedTextView, never in
            // both.
            groupByUnPayedTextView.setVisibility(View.GONE);
            String groupNum = String.valueOf(mUserInfo.getGroupPurchaseNumber());
            if (StringUtil.isNullOrEmpty(groupNum)) {
                tvGroupnum.setVisibility(View.GONE);
            } else {
                tvGroupnum.setVisibility(View.VISIBLE);
                tvGroupnum.setText(getString(R.string.unit_pease, groupNum));
            }
            if (mUserInfo.getUnPayNumber() == 0) {
                tvPocketContent.setVisibility(View.GONE);
            } else {
                tvPocketContent.setVisibility(View.VISIBLE);
                tvPocketContent.setText(getString(R.string.my_not_pay_change, mUserInfo.getUnPayNumber()));
            }
        }
    }
    
    /**
     * Maps a customer level to its label. The values 1, 2, 4, 8 and 0 each have a fixed label, and
     * any other value returns null. It is public and static, so it can be called without an
     * instance.
     */
    public static String getGradeString(int grade) {
        String gradeStr = null;
        switch (grade) {
        case 1:
            gradeStr = "大拇指";
            break;
        case 2:
            gradeStr = "铜拇指";
            break;
        case 4:
            gradeStr = "银拇指";
            break;
        case 8:
            gradeStr = "金拇指";
            break;
        case 0:
            gradeStr = "不限制状态";
            break;
        }
        return gradeStr;
    }
    /*
     * 我的余额
     */
    private void setWealth(MyWealthBean myWealth) {
        // Shows the gold, silver and copper amounts in one formatted line; a null bean hides the
        // line instead.
        try {
            if(myWealth != null) {
                tvAllwealth.setText(getString(R.string.my_wealth_gsb, myWealth.getGoldAmount(), myWealth.getSilverAmount(), myWealth.getCopperAmount()));
                tvAllwealth.setVisibility(View.VISIBLE);
            } else {
                tvAllwealth.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands the pocket by showing the coupon and group rows with their divider lines and
     * switching the arrow to the up drawable; hideMyPocket reverses each of these steps.
     */
    private void showMyPocket() {
        try {
            rlMycoupon.setVisibility(View.VISIBLE);
            rlMyGroup.setVisibility(View.VISIBLE);
            lineCoupon.setVisibility(View.VISIBLE);
            lineGroup.setVisibility(View.VISIBLE);
            arrow.setBackgroundResource(R.drawable.submit_ex_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideMyPocket() {
        try {
            rlMycoupon.setVisibility(View.GONE);
            rlMyGroup.setVisibility(View.GONE);
            lineCoupon.setVisibility(View.GONE);
            lineGroup.setVisibility(View.GONE);
            arrow.setBackgroundResource(R.drawable.submit_ex_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate; after this, reload broadcasts no longer
     * reach the activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReloadReceiver);
        super.onDestroy();
    }

    /**
     * Fetches only the data that is marked stale and not already loading. For example, after
     * reloadUserInfo(ctx, false) the user flag is set, and the next new intent fetches user info
     * while leaving fresh wealth data alone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if(mNeedLoadUserInfo && !mIsLoadingUserInfo) {
            getUserInfo();
        }        
        if(mNeedLoadWealthInfo && !mIsLoadingWealthInfo) {
            getWealthInfo();
        }
    }
}
