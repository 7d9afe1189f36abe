/*
 * Lets the user pick a province while editing their profile. It reads all provinces from
 * DBAreaManager and turns each into a SortModel with an uppercase first-letter key. It sorts them
 * with PinyinComparator and shows them through ProvinceAdapter, with a SideBar that jumps to a
 * letter's section. Tapping a province opens UpdateCitySelectActivity for a result, passing the
 * chosen province plus the city code, nickname and sex that this screen received. A RESULT_OK from
 * that screen is handed back to this screen's caller before finishing; any other result code just
 * finishes.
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
import com.evdazo.emz.adapter.ProvinceAdapter;
import com.evdazo.emz.db.DBAreaManager;
import com.evdazo.emz.modle.DBProvinceBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.widget.listfilter.CharacterParser;
import com.evdazo.emz.widget.listfilter.PinyinComparator;
import com.evdazo.emz.widget.listfilter.SideBar;
import com.evdazo.emz.widget.listfilter.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资料修改——选择省份界面
 * 
 */
public class UpdateProvinceActivity extends BaseActivity {
	private String TAG = UpdateProvinceActivity.class.getSimpleName();
	/**
	 * Passed to startActivityForResult when opening the city screen and matched again in
	 * onActivityResult.
	 */
	protected static final int REQUESTCODE_FOR_SELECT_CITY = 1;

	/** 主体列表区域 */
	private SideBar mWordSideBar;
	private TextView mDialogTextView;
	private ListView mPrivonceListView;
	/** ListView的适配器 */
	private ProvinceAdapter adapter;
	/** 汉字转换成汉语拼音首字母的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * Replaced by fillData with the sorted list, which the adapter then displays, so list
	 * positions follow the sorted order.
	 */
	private List<SortModel> sortModelDateList = new ArrayList<SortModel>();

	// 上个页面带过来的用户资料
	private String mDefaultNickName;
	private int mDefaultSex;
	private String mDefaultProvinceCode;
	private String mDefaultCityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_privonce);

		Intent intent = getIntent();
		mDefaultNickName = intent
				.getStringExtra("user_default_nick_name");
		// Falls back to 1 when the caller sent no sex extra; the string extras below become null
		// when absent, and those nulls are forwarded unchanged to the city screen.
		mDefaultSex = intent.getIntExtra(
				"user_default_sex_type", 1);
		mDefaultProvinceCode = intent
				.getStringExtra("user_default_province_code");
		mDefaultCityCode = intent
				.getStringExtra("user_default_city_code");

		LogUtil.d(TAG, "mDefaultNickName:" + mDefaultNickName);
		LogUtil.d(TAG, "mDefaultSex:" + mDefaultSex);
		LogUtil.d(TAG, "mDefaultProvinceCode:" + mDefaultProvinceCode);
		LogUtil.d(TAG, "mDefaultCityCode:" + mDefaultCityCode);

		// initViews must run first: fillData needs mPrivonceListView and pinyinComparator, which
		// are created there.
		initViews();
		fillData();
	}

	private void initViews() {
		// Hides the text back button and the right image button, leaving the left image button as
		// the only way back.
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		findViewById(R.id.btn_right_imgbtn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlebar_text))
				.setText(getString(R.string.update_for_select_province));
		findViewById(R.id.btn_left_imgbtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateProvinceActivity.this.finish();
					}
				});

		mPrivonceListView = (ListView) findViewById(R.id.area_country_lvcountry);
		// 侧边栏区域
		mDialogTextView = (TextView) findViewById(R.id.area_country_dialog);
		mWordSideBar = (SideBar) findViewById(R.id.area_country_sidrbar);
		mWordSideBar.setTextView(mDialogTextView);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		mWordSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used; -1 means no
						// province has that key, so the list stays where it is.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							mPrivonceListView.setSelection(position);
						}
					}
				});

		mPrivonceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter returns items from the sorted list, so the position maps to the row
				// the user actually tapped.
				SortModel model = (SortModel) adapter.getItem(position);
				Intent intent = new Intent(UpdateProvinceActivity.this,
						UpdateCitySelectActivity.class);

				LogUtil.d(TAG, "item mSelectProvinceName:" + model.getName());
				LogUtil.d(TAG, "item mSelectProvinceCode:" + model.getCode());
				intent.putExtra("user_select_new_province_code",
						model.getCode());
				intent.putExtra("user_select_new_province_name",
						model.getName());

				intent.putExtra(
						"user_default_select_city_code",
						mDefaultCityCode);
				intent.putExtra(
						"user_default_select_nickname",
						mDefaultNickName);
				intent.putExtra(
						"user_default_select_sextype",
						mDefaultSex);
				// The city screen's answer comes back through onActivityResult with this request
				// code.
				startActivityForResult(intent, REQUESTCODE_FOR_SELECT_CITY);
			}
		});
	}

	private void fillData() {
		List<DBProvinceBean> provinceList = DBAreaManager.getSharedInstance(
				this).getAllProvincesOfChina();

		sortModelDateList = filledData(provinceList);

		Collections.sort(sortModelDateList, pinyinComparator);
		// The first call creates and attaches the adapter; later calls reuse it and only swap the
		// data and refresh.
		if (adapter == null) {
			adapter = new ProvinceAdapter(UpdateProvinceActivity.this,
					sortModelDateList);
			mPrivonceListView.setAdapter(adapter);
		} else {
			adapter.setSortModel(sortModelDateList);
			adapter.notifyDataSetChanged();
		}
	}

	private List<SortModel> filledData(List<DBProvinceBean> provinces) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < provinces.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(provinces.get(i).getProvinceName());
			sortModel.setCode(provinces.get(i).getProvinceCode());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(provinces.get(i)
					.getProvinceName());

			// Takes the first pinyin letter, for example "guangdong" becomes "G".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			Log.d(TAG, "pinyin:" + pinyin);
			Log.i(TAG, "sortString:" + sortString);

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode first, so a cancelled or failed city screen closes this screen
		// without setting a result.
		switch (resultCode) {
		// 如果返回的RESULT_OK，就退出此页面
		case RESULT_OK:
			switch (requestCode) {
			case REQUESTCODE_FOR_SELECT_CITY:
				String mConfirmProvinceName = data
						.getStringExtra("confirm_province_name");
				String mConfirmCityName = data
						.getStringExtra("confirm_city_name");

				if (!data.hasExtra("confirm_province_name")) {
					data.putExtra("confirm_province_name",
							mConfirmProvinceName);
				}
				if (!data.hasExtra("confirm_city_name")) {
					data.putExtra("confirm_city_name",
							mConfirmCityName);
				}

				// Passes the city screen's intent to this screen's caller, which receives the
				// confirmed province and city names.
				setResult(RESULT_OK, data);
				UpdateProvinceActivity.this.finish();
				break;
			default:
				break;
			}
			break;
		default:
			// Since setResult is never called on this path, the caller gets the default
			// RESULT_CANCELED.
			UpdateProvinceActivity.this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
