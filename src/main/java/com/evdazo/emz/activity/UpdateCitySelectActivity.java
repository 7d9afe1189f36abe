/*
 * Lists the cities of one province, sorted by a letter index, and saves the one the user taps as
 * the user's new city. The launching intent supplies the province to list along with the user's
 * current nickname, sex and city. fillData loads the cities from DBAreaManager, filledData turns
 * them into SortModel rows keyed by first letter, and the sorted list feeds CityAdapter, which
 * both the list and the SideBar use for lookups. A tap on a different city submits the profile
 * through UpdateMyInfoActivity.submitUserInfo and, on success, returns the chosen city and
 * province names and codes with RESULT_OK.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.CityAdapter;
import com.evdazo.emz.db.DBAreaManager;
import com.evdazo.emz.modle.DBCityBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.widget.listfilter.CharacterParser;
import com.evdazo.emz.widget.listfilter.PinyinComparator;
import com.evdazo.emz.widget.listfilter.SideBar;
import com.evdazo.emz.widget.listfilter.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class UpdateCitySelectActivity extends BaseActivity{

	private TextView mDialogTextView;
	private SideBar mWordSideBar;
	private ListView mCityListView;

	private CharacterParser characterParser;
	/**
	 * Replaced wholesale by fillData; this empty list only exists until then.
	 */
	private List<SortModel> sortModelDateList = new ArrayList<SortModel>();
	private PinyinComparator pinyinComparator;
	private CityAdapter adapter;


	private String mDefaultNickName;
	private int mDefaultSex;
	private String mDefaultCityCode;

	private String mSelectProvinceCode;
	private String mSelectProvinceName;

	private String TAG = UpdateCitySelectActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_select_city);
		Intent intent = getIntent();
		mDefaultNickName = intent.getStringExtra("user_default_select_nickname");
		// Defaults to 1 when the caller sends no sex.
		mDefaultSex = intent.getIntExtra("user_default_select_sextype", 1);
		mDefaultCityCode = intent.getStringExtra("user_default_select_city_code");
		mSelectProvinceCode = intent.getStringExtra("user_select_new_province_code");
		mSelectProvinceName = intent.getStringExtra("user_select_new_province_name");

		LogUtil.d(TAG, "mDefaultNickName:" + mDefaultNickName);
		LogUtil.d(TAG, "mDefaultSex:" + mDefaultSex);
		LogUtil.d(TAG, "mDefaultCityCode:" + mDefaultCityCode);
		LogUtil.d(TAG, "mSelectProvinceCode:" + mSelectProvinceCode);
		LogUtil.d(TAG, "mSelectProvinceName:" + mSelectProvinceName);
		initViews();
		// fillData needs mCityListView and characterParser, which initViews sets, so this order is
		// required.
		fillData();
	}

	private void initViews() {

		findViewById(R.id.iv_person_info).setVisibility(View.GONE);
		findViewById(R.id.iv_car_info).setVisibility(View.GONE);
		TextView mTitleTextView = ((TextView) findViewById(R.id.tv_title));
		mTitleTextView.setText(getString(R.string.update_for_select_city));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		mCityListView = (ListView) findViewById(R.id.country_lvcountry);
		mDialogTextView = (TextView) findViewById(R.id.dialog);
		mWordSideBar = (SideBar) findViewById(R.id.sidrbar);
		mWordSideBar.setTextView(mDialogTextView);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		mWordSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first row for the touched letter's first character; -1 means no
				// city in that section, so the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					mCityListView.setSelection(position);
				}
			}
		});



		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the sorted list the adapter holds, so the code and name
				// come from the row the user sees.
				SortModel model = (SortModel) adapter.getItem(position);
				final String mConfirmCityCode = model.getCode();
				final String mConfirmCityName = model.getName();
				LogUtil.d(TAG, "mConfirmCityName:" + mConfirmCityName);
				LogUtil.d(TAG, "mConfirmCityCode:" + mConfirmCityCode);
				// A row without a code, or the user's current city, closes the screen without a
				// request or a result; if no default code was passed, equals(null) is false and
				// any row with a code is submitted.
				if(mConfirmCityCode == null || mConfirmCityCode.equals(mDefaultCityCode)){
					finish();
					return;
				}
				showLoading(R.string.edit_self_data_updateing);
				// Nickname, sex and province go through as received, so only the city changes
				// within the already chosen province.
				UpdateMyInfoActivity.submitUserInfo(mDefaultNickName, mDefaultSex, 
						mSelectProvinceCode, mConfirmCityCode, new UpdateMyInfoActivity.UpLoadUserInfoListener() {

					@Override
					public void onSuccess(JSONObject jsObject) {
						hideLoading();
						// The caller gets both names and both codes; the province values are the
						// ones this screen was opened with.
						Intent intent = new Intent();
						intent.putExtra("confirm_city_name", mConfirmCityName);
						intent.putExtra("confirm_province_name", mSelectProvinceName);
						intent.putExtra("confirm_city_code", mConfirmCityCode);
						intent.putExtra("confirm_province_code", mSelectProvinceCode);
						setResult(RESULT_OK, intent);
						finish();
						showToast(R.string.edit_self_data_update_success);
					}

					@Override
					public void onFailed(String errorStr) {
						LogUtil.e(TAG, errorStr);
						hideLoading();
						showToast(R.string.edit_self_data_update_failed);
					}

				});
			}
		});

	}

	private void fillData()
	{
		List<DBCityBean> cityList = DBAreaManager.getSharedInstance(this)
				.getCitiesWithProvinceCode(mSelectProvinceCode);
		sortModelDateList = filledData(cityList);
		Collections.sort(sortModelDateList, pinyinComparator);
		// The first call creates and attaches the adapter; later calls swap its list and refresh
		// instead of building a new adapter.
		if(adapter == null){
			adapter = new CityAdapter(UpdateCitySelectActivity.this, sortModelDateList);
			mCityListView.setAdapter(adapter);
		}else{
			adapter.setSortModel(sortModelDateList);
			adapter.notifyDataSetChanged();
		}
	}

	private List<SortModel> filledData(List<DBCityBean> citys) {

		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < citys.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(citys.get(i).getCityName());
			sortModel.setCode(citys.get(i).getCityCode());
			// The sort letter is the upper-cased first character of getSelling's result, e.g. a
			// result starting with 'b' gives 'B', while one starting with anything outside A-Z
			// gets '#'; substring(0, 1) requires the result to have at least one character.
			String pinyin = characterParser.getSelling(citys.get(i).getCityName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			Log.d(TAG, "pinyin:"+pinyin);
			Log.i(TAG, "sortString:"+sortString);

			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
}
