/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, sex, area, bound mobile
 * number and password. The profile arrives as an intent extra or is fetched from the server.
 * fillDataToView copies it into the views and into the mNickName, mSex and province/city code
 * fields, which later sex changes send back together through submitUserInfo. Nickname, area,
 * mobile and password edits run in child activities started with distinct request codes, and
 * onActivityResult routes their results. Avatar changes go from camera or gallery to
 * EditPortraitImageActivity through the single mTempFile, and the result is then decoded and
 * uploaded in the background.
 */
package com.evdazo.emz.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.tencent.weibo.oauthv1.Base64Encoder;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBAreaManager;
import com.evdazo.emz.manager.EmzUserManager;
import com.evdazo.emz.manager.EmzUserManager.Result;
import com.evdazo.emz.modle.DBCityBean;
import com.evdazo.emz.modle.DBProvinceBean;
import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.ImageUtils;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class UpdateMyInfoActivity extends BaseActivity implements OnClickListener {
	private String TAG = UpdateMyInfoActivity.class.getSimpleName();
	private EmzUser mUserInfo;
	private View mContentLayout;
	/**
	 * Decoded avatar from the last edit. While it is non-null, fillDataToView does not load the
	 * remote icon. onDestroy recycles it.
	 */
	private Bitmap mImage;
	
	private CircleImageView mUserAvatarPhotoImageView;
	private TextView mUserNickNameTextView, mUserSexTextView, mUserAddressTextView, mUserBindMobileNumberTextView;
	private TextView mUserLevelTextView, mUserWealthTextView;
	/**
	 * Wealth text passed by the caller; when null or empty the wealth view is hidden instead of
	 * showing a bare suffix.
	 */
	private String userWealth;
	
	/**
	 * Static so the static submitUserInfo can send it. It holds whatever password the most
	 * recently created instance read from preferences in initView.
	 */
	private static String mPassWord;
	
	/**
	 * Each request code is distinct so onActivityResult can tell which child or picker returned.
	 */
	private final int REQUEST_CODE_CHANGE_PASSWORD = 3;
	private final int REQUEST_CODE_CHANGE_NICKNAME = 4;
	private final int REQUESTCODE_CODE_CHANGE_PROVINCE_AND_CITY = 5;
	private final int REQUESTCODE_FOR_BIND_NEW_NUMBER = 6;
	
	/**
	 * Sent as the "sex" parameter. It is overwritten from isMale() once profile data is shown and
	 * from the sex dialog.
	 */
	private int mSex = 1; // 1-male 2-female
	
	private final String TEMP_IMAGE_FILE = "photo";
	/**
	 * One path shared by the camera output, the gallery copy, and the editor's source and
	 * destination. Each new pick overwrites it, and onDestroy deletes it.
	 */
	private File mTempFile = new File(Constants.TT_TEMP + TEMP_IMAGE_FILE);
	private final int REQUEST_CODE_CAMERA = 10;
	private final int REQUEST_CODE_PHOTO_LIB = 11;
	private final int REQUEST_CODE_EDIT_IMAGE = 12;
	private DBAreaManager mAreaManager;
	private String mNickName;
	/**
	 * Either code may be null. submitUserInfo sends null as an empty string, and the area lookups
	 * then find no name.
	 */
	private String mSelectedProvinceCode, mSelectedCityCode;
	
	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_update_userinfo);
		super.onCreate(savedInstanceState);
		
		// Must run before fillDataToView, which uses the view fields and mAreaManager bound here.
		initView();
		
		Intent intent = getIntent();
		mUserInfo = (EmzUser) intent.getSerializableExtra("user_info");
		userWealth = intent.getStringExtra("user_wealth");
		
		// getMyInfo is asynchronous, so the content layout stays invisible until its success
		// callback calls fillDataToView.
		if(mUserInfo == null) { // 未传过来值，主动获取
			getMyInfo();
		} else {
			fillDataToView();
		}
		
		// Only the parent directory is prepared here; the file itself is written later by the
		// camera app or the gallery copy.
		createTempFile();
	}

	private void initView() {

		
		manager = new PreferencesManager(this);
		mAreaManager = DBAreaManager.getSharedInstance(this);
		// An empty string is the default when no password is stored.
		mPassWord = new PreferencesManager(this).getUserPassword("");
		
		TextView titleTxt = (TextView) findViewById(R.id.tv_title);
		titleTxt.setText(getString(R.string.edit_self_data_title)); // 编辑个人资料

		findViewById(R.id.lay_back).setOnClickListener(this);
		mContentLayout = findViewById(R.id.scrollview);
		// Kept hidden so empty fields are not shown while data may still be loading.
		mContentLayout.setVisibility(View.INVISIBLE);
		
		mUserAvatarPhotoImageView = (CircleImageView) findViewById(R.id.civ_avatar); // 头像照片
		
		mUserNickNameTextView = (TextView) findViewById(R.id.tv_nickname); // 昵称
		mUserBindMobileNumberTextView = (TextView) findViewById(R.id.tv_bind_mobile_phone_number); // 绑定的手机号
		mUserSexTextView = (TextView) findViewById(R.id.tv_sex); // 性别
		mUserAddressTextView = (TextView) findViewById(R.id.tv_address_and_area); // 地区
		mUserWealthTextView = (TextView) findViewById(R.id.tv_user_info_wealth);
		mUserLevelTextView = (TextView) findViewById(R.id.tv_user_info_level);

		findViewById(R.id.iv_change_user_avatar).setOnClickListener(this); // 设置用户头像
		findViewById(R.id.rl_nick_name).setOnClickListener(this); // 设置昵称
		findViewById(R.id.rl_change_password).setOnClickListener(this); // 修改密码
		findViewById(R.id.rl_change_mobile).setOnClickListener(this); // 修改绑定的手机号
		findViewById(R.id.rl_change_sex).setOnClickListener(this); // 修改性别
		findViewById(R.id.rl_address_and_area).setOnClickListener(this); // 地区（省一级地址，以及城市一级地址）
		findViewById(R.id.iv_user_wealth_help).setOnClickListener(this);
		findViewById(R.id.tv_my_wealth_count).setOnClickListener(this);
	}
	
	private void createTempFile() {
		File dirFile = new File(mTempFile.getParent());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {

		int resId = v.getId();

		// Back, wealth, avatar and sex act directly here. The other rows start a child activity
		// whose result comes back through onActivityResult with the matching request code.
		switch (resId) {
		case R.id.lay_back: // 点击返回按钮
			finish();
			break;
			
		case R.id.tv_my_wealth_count: // 点击财富值
			start2Activity(this, MyWealthDetailHomeActivity.class);
			break;
			
		case R.id.iv_change_user_avatar: // 设置用户头像
			showImageSelection();
			break;
			
		case R.id.rl_nick_name: {// 设置昵称
			Intent intent = new Intent(this, UpdateNickNameActivity.class);
			// Passes the current values of all four profile fields. The new nickname returns as
			// "nick_name_after_update".
			intent.putExtra("user_sex_type", mSex);
			intent.putExtra("user_nick_name", mNickName);
			intent.putExtra("user_select_province_code", mSelectedProvinceCode);
			intent.putExtra("user_select_city_code", mSelectedCityCode);
			startActivityForResult(intent, REQUEST_CODE_CHANGE_NICKNAME);
			break; }
			
		case R.id.rl_change_password: {// 修改密码
			Intent intent = new Intent(this, UpdatePassWordActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
			break;}
			
		case R.id.rl_change_mobile: {// 修改绑定的手机号
			Intent intent = new Intent(this, BindMobileActivity.class);
			// The current number comes from Constants.userMobile. The result handler reads the new
			// number from preferences, not from the returned intent.
			intent.putExtra("update_bind_phone_number", Constants.userMobile);
			startActivityForResult(intent, REQUESTCODE_FOR_BIND_NEW_NUMBER);
			break;}
			
		case R.id.rl_change_sex: // 修改性别
			showSexDialog();
			break;
			
		case R.id.rl_address_and_area: {// 地区
			Intent intent = new Intent(this, UpdateProvinceActivity.class);
			
			intent.putExtra("user_default_nick_name", mNickName);
			intent.putExtra("user_default_sex_type", mSex);
			intent.putExtra("user_default_province_code", mSelectedProvinceCode);
			intent.putExtra("user_default_city_code", mSelectedCityCode);
			startActivityForResult(intent, REQUESTCODE_CODE_CHANGE_PROVINCE_AND_CITY);
			break;}
		}
	}
	
	/**
	 * Choosing a sex updates mSex and the label at once, before the server replies. If the request
	 * fails, both keep the new value and only a failure toast appears. The current nickname and
	 * area codes are resent unchanged with the new sex.
	 */
	public void showSexDialog() {
		View view = View.inflate(this, R.layout.sex_dialog, null);
		final Dialog dialog = new Dialog(UpdateMyInfoActivity.this, R.style.dialog_exit);
		dialog.setContentView(view);
		View female = view.findViewById(R.id.tv_sex_female);
		View male = view.findViewById(R.id.tv_sex_male);
		male.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSex = 1;
				mUserSexTextView.setText(getString(R.string.male));
				submitUserInfo(mNickName, mSex, mSelectedProvinceCode, mSelectedCityCode, new UpLoadUserInfoListener() {
					
					@Override
					public void onSuccess(JSONObject jsObject) {
						showToast(R.string.edit_self_data_update_success);
						PersonalNewActivity.reloadUserInfo(UpdateMyInfoActivity.this, true);
					}
					
					@Override
					public void onFailed(String errorStr) {
						LogUtil.e(TAG, "errorStr:" + errorStr);
						showToast(R.string.edit_self_data_update_failed);
					}
				});
				// The dialog closes as soon as the request is started, without waiting for the
				// reply.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		female.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSex = 2;
				mUserSexTextView.setText(getString(R.string.female));
				submitUserInfo(mNickName, mSex, mSelectedProvinceCode, mSelectedCityCode, new UpLoadUserInfoListener() {
					
					@Override
					public void onSuccess(JSONObject jsObject) {
						showToast(R.string.edit_self_data_update_success);
						PersonalNewActivity.reloadUserInfo(UpdateMyInfoActivity.this, true);
					}
					
					@Override
					public void onFailed(String errorStr) {
						LogUtil.e(TAG, "errorStr:" + errorStr);
						showToast(R.string.edit_self_data_update_failed);
					}
				});
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Each option starts its picker and then closes the dialog. Tapping outside closes it without
	 * choosing.
	 */
	public void showImageSelection() {
		View view = View.inflate(UpdateMyInfoActivity.this, R.layout.avatr_dialog, null);
		final Dialog dialog = new Dialog(UpdateMyInfoActivity.this, R.style.dialog_custom);
		dialog.setContentView(view);
		View mFromCamera = view.findViewById(R.id.tv_from_camera);
		View mFromGallery = view.findViewById(R.id.tv_from_gallery);
		
		mFromCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePortaitFromCamera();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}

		});
		mFromGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePortaitFromLibray();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}

		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Builds the same path as mTempFile, so the camera writes the full image there through
	 * EXTRA_OUTPUT. The directory is created if needed, then checked again, and the method aborts
	 * with a toast if it still does not exist.
	 */
	private void takePortaitFromCamera() {
		File file = new File(Constants.TT_TEMP + TEMP_IMAGE_FILE);
		File dirFile = file.getParentFile();
		if (dirFile == null) {
			showToast(getString(R.string.file_not_exists));
			return;
		}
		
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		if (!dirFile.exists()) {
			showToast(getString(R.string.specific_file_not_exists, dirFile.getAbsolutePath()));
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);

	}

	/**
	 * The picker returns a content URI in the result intent, which setImageFromPhotoLibrary
	 * decodes.
	 */
	private void takePortaitFromLibray() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PHOTO_LIB);

	}

	/**
	 * Requires mUserInfo to be non-null. It reveals the content and copies nickname and area codes
	 * into the fields that later submits use. For example, a wealth value of "12" is shown as "12"
	 * followed by the literal suffix.
	 */
	private void fillDataToView() {
		LogUtil.d(TAG, "user info is " + mUserInfo);
		mContentLayout.setVisibility(View.VISIBLE);
		
		mNickName = mUserInfo.getScreenName();
		mSelectedProvinceCode = mUserInfo.getProvinceCode();
		mSelectedCityCode = mUserInfo.getCityCode();
		if (TextUtils.isEmpty(userWealth)) {
			mUserWealthTextView.setVisibility(View.GONE);
		}else{
			mUserWealthTextView.setText(userWealth + "元");
		}

		if (mImage == null) {
			// Falls back to the default icon URL when the user's own URL is null or empty. The
			// bitmap is set only if loading produced one.
			String iconUrl = TextUtils.isEmpty(mUserInfo.getIconUrl()) ? mUserInfo.getDefaultIconUrl() : mUserInfo.getIconUrl();
			ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						mUserAvatarPhotoImageView.setImageBitmap(loadedImage);
					}
				}
			});
		}

		mUserNickNameTextView.setText(mUserInfo.getScreenName());
		// The number comes from Constants.userMobile, not from mUserInfo.
		mUserBindMobileNumberTextView.setText(Util.encryptPhoneNum(Constants.userMobile));
		// Any user for whom isMale() is false is shown as female, with mSex 2.
		if(mUserInfo.isMale()) {
			mSex = 1;
			mUserSexTextView.setText(getString(R.string.male));
		} else {
			mSex = 2;
			mUserSexTextView.setText(getString(R.string.female));
		}
		
		// A missing code or an unknown name becomes "", so the formatted area shows a blank rather
		// than "null".
		String cityName = getCityNameFromCityCode(mSelectedCityCode);
		cityName = TextUtils.isEmpty(cityName) ? "" : cityName;
		String provinceName = getProvinceNameFromProvinceCode(mSelectedProvinceCode);
		provinceName = TextUtils.isEmpty(provinceName) ? "" : provinceName;
		mUserAddressTextView.setText(getString(R.string.edit_self_data_address_and_area, provinceName, cityName));


	}
	
	/**
	 * Returns null when the area database has no city for the code.
	 */
	private String getCityNameFromCityCode(String cityCode) {
		DBCityBean dbCityBean = mAreaManager.getCityWithCityCode(cityCode);
		return dbCityBean != null ? dbCityBean.getCityName() : null;
	}
	
	private String getProvinceNameFromProvinceCode(String provinceCode) {
		DBProvinceBean dbProvinceBean = mAreaManager.getProvinceWithProvinceCode(provinceCode);
		return dbProvinceBean != null ? dbProvinceBean.getProvinceName() : null;
	}
	
	public static void resetUserinfo(String nickName, int sex, String provinceCode, String cityCode) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled child or picker leaves all state
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// After a password change the user is logged out, the caller gets RESULT_OK, and this
			// screen closes.
			case REQUEST_CODE_CHANGE_PASSWORD:
				MoreActivity.loginOut(this);
				setResult(RESULT_OK);
				finish();
				break;
				
			case REQUEST_CODE_CHANGE_NICKNAME:
				if(data != null) {
					mNickName = data.getStringExtra("nick_name_after_update");
					LogUtil.d(TAG, "after update:" + mNickName);
					mUserNickNameTextView.setText(mNickName);
					// The true flag is passed to PersonalNewActivity.reloadUserInfo after every
					// successful profile change in this screen.
					PersonalNewActivity.reloadUserInfo(this, true);
				}
				break;
				
			case REQUESTCODE_CODE_CHANGE_PROVINCE_AND_CITY:
				// The area text is built from the names the child returns; its codes are kept for
				// the next submit.
				if(data != null) {
					// The stored codes are what the sex dialog sends on its next submit.
					mSelectedProvinceCode = data.getStringExtra("confirm_province_code");
					mSelectedCityCode = data.getStringExtra("confirm_city_code");
					String mConfirmProvinceName = data.getStringExtra("confirm_province_name");
					String mConfirmCityName = data.getStringExtra("confirm_city_name");
					LogUtil.e(TAG, "mConfirmProvinceName:" + mConfirmProvinceName);
					LogUtil.e(TAG, "mConfirmCityName:" + mConfirmCityName);
					mUserAddressTextView.setText(getString(R.string.edit_self_data_address_and_area, mConfirmProvinceName, mConfirmCityName));
					PersonalNewActivity.reloadUserInfo(this, true);
				}
				break;
				
			case REQUESTCODE_FOR_BIND_NEW_NUMBER:
				// The new number is read from preferences, with "" as the default.
				mUserBindMobileNumberTextView.setText(Util.encryptPhoneNum(manager.getUserMobile("")));
				break;
				
			case REQUEST_CODE_CAMERA:
				// The camera has already written into mTempFile. The editor reads it and writes
				// the edited image back to the same file.
				startActivityForResult(new Intent(UpdateMyInfoActivity.this, EditPortraitImageActivity.class)
											.putExtra("src_file_path", mTempFile.getAbsolutePath())
											.putExtra("dst_file_path", mTempFile.getAbsolutePath()),
											REQUEST_CODE_EDIT_IMAGE);
				break;
				
			case REQUEST_CODE_PHOTO_LIB:
				// The intent may be null; setImageFromPhotoLibrary treats that as a failed read.
				setImageFromPhotoLibrary(data);
				break;
				
			case REQUEST_CODE_EDIT_IMAGE:
				// The edited image is now in mTempFile.
				setImageEditFromCameraAndLib();
				break;
			}
		}
	}
	
	/**
	 * Decodes mTempFile off the UI thread with 300x300 passed as the bounds. Loading is shown in
	 * onPreExecute and hidden in onPostExecute. A decode exception gives null, which shows a
	 * read-failure toast and leaves the current avatar.
	 */
	private void setImageEditFromCameraAndLib() {
		new AsyncTask<Void, Void, Bitmap>() {

			protected Bitmap doInBackground(Void... params) {
				Bitmap tempBitmap = null;
				try {
					tempBitmap = ImageUtils.decode(mTempFile.toString(), 300, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return tempBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);

				hideLoading();

				if (result == null) {
					showToast(R.string.read_picture_failed);
					return;
				}

				// Assigned before the upload because uploadAvatarPhoto draws from mImage.
				mImage = result;
				// The upload is skipped if this Bitmap is already recorded in mUploadedBitmaps,
				// which only successful uploads add to.
				if(!mUploadedBitmaps.contains(mImage)){
					uploadAvatarPhoto(mImage);
				}
				mUserAvatarPhotoImageView.setImageBitmap(mImage);

			}

			protected void onPreExecute() {
				super.onPreExecute();
				showLoading(R.string.please_wait);
			}

		}.execute();
	}
	
	/**
	 * Decodes the picked URI with 500x500 bounds and rewrites it as PNG into mTempFile, so the
	 * editor can work from a file path. A null intent, a failed decode or a write error all return
	 * null and show a toast instead of opening the editor.
	 */
	private void setImageFromPhotoLibrary(final Intent data) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				if (data != null) {
					Uri uri = data.getData();
					Bitmap tempBmp = ImageUtils.decodeFile(getBaseContext(), uri, 500, 500);
					if (tempBmp != null) {
						try {
							OutputStream output = new FileOutputStream(mTempFile);
							// PNG is lossless, so the quality value 100 has no effect here.
							tempBmp.compress(CompressFormat.PNG, 100, output);
							output.close();
							return tempBmp;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap tempBmp) {
				super.onPostExecute(tempBmp);
				
				hideLoading();
				
				if(tempBmp == null) {
					showToast(R.string.read_picture_failed);
				} else {
					startActivityForResult(new Intent(UpdateMyInfoActivity.this, EditPortraitImageActivity.class)
							.putExtra("src_file_path", mTempFile.getAbsolutePath())
							.putExtra("dst_file_path", mTempFile.getAbsolutePath()),
							REQUEST_CODE_EDIT_IMAGE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading(R.string.please_wait);
			}

		}.execute();
	}
	
	/**
	 * Bitmaps whose upload the server accepted; entries are added in the upload success callback.
	 */
	private Set<Bitmap> mUploadedBitmaps = new HashSet<Bitmap>();

	/**
	 * Scales the image into a 108x108 ARGB canvas, compresses it to JPEG at quality 100,
	 * Base64-encodes the bytes and posts them with the customer id to "uploadfile". For example, a
	 * 300x300 decode is drawn at a factor of 108/300 = 0.36. An exception before the post is only
	 * printed, with no toast.
	 */
	private void uploadAvatarPhoto(final Bitmap bitmap) {

		try {
			Bitmap roundBitmap = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundBitmap);

			// The source rectangle uses the size of the bitmap parameter, while the pixels are
			// drawn from mImage.
			canvas.drawBitmap(mImage, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, 
					roundBitmap.getWidth(), roundBitmap.getHeight()), new Paint(Paint.ANTI_ALIAS_FLAG));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			roundBitmap.compress(CompressFormat.JPEG, 100, baos);
			// Recycled right after compressing, since the bytes are already held in baos.
			roundBitmap.recycle();

			String imageStr = Base64Encoder.encode(baos.toByteArray());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customerid", Constants.user.getCustomerId());
			jsonObject.put("thumbtype", "2");
			jsonObject.put("thumbinfo", "5");
			jsonObject.put("files", imageStr);

			// Loading is shown on start and hidden on finish. On success the bitmap is recorded
			// and the personal page is asked to reload.
			ResponseClient.post("uploadfile", jsonObject, false, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					LogUtil.d(TAG, "onSuccess:" + response);
					mUploadedBitmaps.add(bitmap);
					showToast(R.string.edit_self_data_upload_avatar_success);
					PersonalNewActivity.reloadUserInfo(UpdateMyInfoActivity.this, true);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.d(TAG, "onFailure errorResponse:" + errorResponse);
					super.onFailure(e, errorResponse);
					showToast(R.string.edit_self_data_upload_avatar_failed);
				}

				@Override
				public void onStart() {
					super.onStart();
					showLoading(R.string.edit_self_data_uploading_avatar);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.d(TAG, "onFailure content:" + content);
					showToast(R.string.edit_self_data_upload_avatar_failed);
					super.onFailure(error, content);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the customer id to "getcustomerinfo". If the parse returns null or the result is not
	 * successful, a message is shown and the screen finishes. Network failures only show a
	 * message, so the screen stays open with its content hidden.
	 */
	private void getMyInfo() {
		Bundle params = new Bundle();
		params.putString("customerid", String.valueOf(Constants.user.getCustomerId()));
		ResponseClient.post("getcustomerinfo", params, false, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.d(TAG, "start");
				super.onStart();
				showLoading(R.string.loading_please_wait);
			}

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d("onSuccess:" + response);
				super.onSuccess(response);
				Result result = new EmzUserManager().parseJSON(response);
				if (result == null) {
					showToast("获取我的信息失败");
					finish();
				} else {
					if (result.isSucceed()) {
						mUserInfo = result.getUser();
						fillDataToView();
					} else {
						showMsg(result.getNotice());
						finish();
					}
				}
			}

			@Override
			public void onFinish() {
				hideLoading();
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// Logs the error body's string form before parsing it into a ResponseStatus
				// notice.
				LogUtil.w("failure", errorResponse.toString());
				super.onFailure(e, errorResponse);
				try {
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("获取我的信息失败");
			}

		});
	}
	
	/**
	 * Static so other screens can submit a profile without this activity. It sends the stored
	 * mPassWord together with the four fields. The listener may be null, and its callbacks run
	 * before the handler's super calls. For example, a null cityCode is sent as citycode "".
	 */
	public static void submitUserInfo(String nickName, int sex, String provinceCode, String cityCode, final UpLoadUserInfoListener listener) {
		Bundle params = new Bundle();
		params.putString("customerid", String.valueOf(Constants.user.getCustomerId()));
		params.putString("password", mPassWord);
		params.putString("nickname", nickName);
		params.putInt("sex", sex);
		if(provinceCode == null) {
			provinceCode = "";
		}
		params.putString("provincecode", provinceCode);
		if(cityCode == null) {
			cityCode = "";
		}
		params.putString("citycode", cityCode);
		ResponseClient.post("updatecustomerinfo", params, false , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				if (listener != null) {
					// The failure text is the notice parsed from the server's error JSON.
					listener.onFailed(new ResponseStatus(errorResponse).getNotice());
				}
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (listener != null) {
					// For a plain-text failure the raw response content is passed on.
					listener.onFailed(content);
				}
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Results of submitUserInfo: the raw JSON on success, or an error string on failure.
	 */
	public interface UpLoadUserInfoListener {
		public void onSuccess(JSONObject jsObject);

		public void onFailed(String errorStr);
	}

	/**
	 * Recycles the avatar bitmap and deletes the shared temp file, so a later instance starts
	 * without a stale image.
	 */
	@Override
	protected void onDestroy() {
		if (mImage != null) {
			mImage.recycle();
			mImage = null;
		}
		mTempFile.delete();
		super.onDestroy();
	}

}
