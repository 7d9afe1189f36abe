/*
 * Shows a full-screen drop-down popup with two linked lists: top-level partner categories, and the
 * subcategories of the category in focus. Each list starts with a synthetic "all" row at position
 * 0, which maps to a null item and to id 0. The constructor loads top-level categories from
 * DBPartnerCategoryManager and, when none are stored, starts a download and reloads when it
 * finishes. show() places the arrow, restores focus from the remembered selection and opens the
 * window. A category tap swaps the subcategory list, and a subcategory tap reports the ids and a
 * display name to the Listener, then dismisses.
 */
package com.evdazo.emz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.SelectorArrowAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorPartnerCategory {
	private final String TAG = SelectorPartnerCategory.class.getSimpleName();
	
	private Context mContext;
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	private Listener mListener;
	private View mContentView;
	private ListView mCategoryListView;
	private ListView mSubCategoryListView;
	private View mListLayout;
	private View mArrowView;
	private View text;
	private View icon;
	private List<DBPartnerCategory> mCategoryList = new ArrayList<DBPartnerCategory>();
	private List<DBPartnerCategory> mCurrentSubCategoryList = new ArrayList<DBPartnerCategory>();
	/**
	 * A position in the category list, not an index into mCategoryList: 0 is the "all" row, and
	 * position p maps to mCategoryList.get(p - 1). Both adapters and both click handlers rely on
	 * this offset.
	 */
	private int mCurrentFocusCategoryIndex = 0;
	/**
	 * The remembered selection, where 0 means "all". It is set by subcategory clicks and by
	 * setCategoryAndSubCategory, and show() reads it to restore focus.
	 */
	private int mSelectedCategoryId;
	private int mSelectedSubcategoryId;
	
	@SuppressLint("InflateParams")
	public SelectorPartnerCategory(Context context, Listener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = listener;
		// Inflated without a parent because the view becomes the PopupWindow content. This one
		// view is reused by every show() call.
		mContentView = mInflater.inflate(R.layout.selector_category_sub, null);
		mListLayout = mContentView.findViewById(R.id.list_stype_bg);
		mArrowView = mContentView.findViewById(R.id.arrow_view);
		mCategoryListView = (ListView) mContentView.findViewById(R.id.category_lv);
		mSubCategoryListView = (ListView) mContentView.findViewById(R.id.sub_category_lv);
		// Field initializers run before the constructor body, so both adapter fields are already
		// non-null here even though they are declared further down.
		mCategoryListView.setAdapter(mCategoryAdapter);
		mSubCategoryListView.setAdapter(mSubCategoryAdapter);
		
		
		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mCurrentFocusCategoryIndex = position;
				
				// Position 0 is the "all" row, which has no children. Otherwise the list index is
				// position - 1; for example, tapping position 3 loads the children of
				// mCategoryList.get(2).
				if(position > 0){
					mCurrentSubCategoryList = DBPartnerCategoryManager.getSharedInstance(mContext).getSubCategoriesWithParentId(mCategoryList.get(position - 1).getId());
				}else{
					mCurrentSubCategoryList.clear();
				}
				// Both adapters are refreshed: the category list so the highlighted background
				// moves, and the subcategory list so it shows the new children.
				mCategoryAdapter.notifyDataSetChanged();
				mSubCategoryAdapter.notifyDataSetChanged();
				mSubCategoryListView.setSelection(0);
			}
		});
		
		mSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category comes from the focused position rather than from
				// mSelectedCategoryId, so the result reflects what the user is browsing now.
				DBPartnerCategory category = (DBPartnerCategory) mCategoryAdapter.getItem(mCurrentFocusCategoryIndex);
				DBPartnerCategory subCategory = (DBPartnerCategory) mSubCategoryAdapter.getItem(position);
				
				
				LogUtil.d(TAG, "category is " + category);
				LogUtil.d(TAG, "subCategory is " + subCategory);
				
				// The ids default to 0 and the name falls back to the all-partner string. A real
				// subcategory name overrides the category name; for example, category 2 focused
				// and the "all" subcategory tapped reports (2, 0, category 2's name).
				int categoryId = 0;
				int subCategoryId = 0;
				String name;
				if(category != null){
					categoryId = category.getId();
					name = category.getName();
				}else{
					name = mContext.getString(R.string.all_partner);
				}
				
				if(subCategory != null){
					subCategoryId = subCategory.getId();
					name = subCategory.getName();
				}
				
				LogUtil.d(TAG, "category id " + categoryId);
				LogUtil.d(TAG, "subCateogry id " + subCategoryId);
				LogUtil.d(TAG, "name " + name);
				mSelectedCategoryId = categoryId;
				mSelectedSubcategoryId = subCategoryId;
				
				if(mListener != null){
					mListener.onCategorySelected(categoryId, subCategoryId,name);
				}
				mPopupWindow.dismiss();
			}
		});
		// If the local store has no top-level categories, they are fetched. The callback reloads
		// the list and reapplies the current selection so that both adapters refresh.
		mCategoryList = DBPartnerCategoryManager.getSharedInstance(mContext).getAllBigCategories();
		
		if(mCategoryList.size() == 0){
			LogUtil.i(TAG, "downloadData category");
			DBPartnerCategoryManager.getSharedInstance(context).downloadData(context, new DBPartnerCategoryManager.DownloadDataListener() {
				
				@Override
				public void onDataDownloaded() {
					mCategoryList = DBPartnerCategoryManager.getSharedInstance(mContext).getAllBigCategories();
					setCategoryAndSubCategory(mSelectedCategoryId, mSelectedSubcategoryId);
				}
			});
		}
	}
	
	/**
	 * The anchor must contain txt_business_zone and txt_icon views, which stay selected while the
	 * popup is open. anchorArrowView supplies the horizontal center for the popup's arrow and is
	 * animated on show and on dismiss.
	 */
	public void show(View anchor, final View anchorArrowView){
		text = anchor.findViewById(R.id.txt_business_zone);
		icon = anchor.findViewById(R.id.txt_icon);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
		Rect anchorViewArrowRect = new Rect();
		anchorArrowView.getGlobalVisibleRect(anchorViewArrowRect);
		// Centers the arrow under anchorArrowView using global coordinates. For example, a rect
		// from 100 to 160 with an arrow width of 20 gives leftMargin 130 - 10 = 120.
		lp.leftMargin = (int) (((anchorViewArrowRect.left + anchorViewArrowRect.right) / 2.0f) - (lp.width / 2.0f));
		mArrowView.setLayoutParams(lp);
		
		// Finds the list position of the remembered category; the + 1 skips the "all" row. If the
		// id is no longer in the list, the previous focus index is kept.
		if(mSelectedCategoryId != 0){
			int len = mCategoryList.size();
			for(int i =0; i < len ; i ++){
				DBPartnerCategory category = mCategoryList.get(i);
				if(category.getId() == mSelectedCategoryId){
					mCurrentFocusCategoryIndex = i + 1;
					break;
				}
			}
		}else{
			mCurrentFocusCategoryIndex = 0;
		}
		mCategoryListView.setSelection(mCurrentFocusCategoryIndex);
		
		// Reloads the subcategories of the remembered category so the second list matches the
		// focus restored above.
		setCategoryAndSubCategory(mSelectedCategoryId, mSelectedSubcategoryId);
		// A new window is built on each show() and set to null again on dismiss.
		mPopupWindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.DropDownList);
		// The negative y offset shifts the popup up by the arrow view's height.
		mPopupWindow.showAsDropDown(anchor, 0, -lp.height);
		
		text.setSelected(true);
		icon.setSelected(true);
	
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogUtil.d(TAG, "onDismiss");
				text.setSelected(false);
				icon.setSelected(false);
				
				mPopupWindow = null;
				SelectorArrowAnimationUtil.hide(anchorArrowView);
				mListLayout.clearAnimation();
				
			}
		});
		
		// The content fills the window, so an ACTION_DOWN that reaches the root view, outside the
		// lists, closes the popup. Returning true consumes every touch that reaches it.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPopupWindow.dismiss();
				}
				return true;
			}
		});
		
		// The list is hidden, then shown after 15 ms with a vertical scale animation, so it
		// appears to unfold after the window has been placed.
		mListLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListLayout.setVisibility(View.VISIBLE);
				mListLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_y_anim));
			}
		}, 15);
		
		SelectorArrowAnimationUtil.show(anchorArrowView);
	}
	
	/**
	 * Category rows: getCount adds one for the "all" row at position 0, and getItem returns null
	 * for that row.
	 */
	private BaseAdapter mCategoryAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mCategoryList.size()+1;
		}

		@Override
		public DBPartnerCategory getItem(int position) {
			return position > 0 ? mCategoryList.get(position-1) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.select_category_item, parent, false);
				CategoryViewHolder viewHolder = new CategoryViewHolder();
				viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
				viewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
				convertView.setTag(viewHolder);
			}
			CategoryViewHolder viewHolder = (CategoryViewHolder)convertView.getTag();
			DBPartnerCategory category = getItem(position);
			if(category != null){
				viewHolder.iv_icon.setVisibility(View.VISIBLE);
				viewHolder.nameTextView.setText(category.getName());
				// The icon is chosen by fixed category id; any id outside these cases hides it.
				switch (category.getId()) {
				case 1:
					 viewHolder.iv_icon.setImageResource(R.drawable.ccm);
					break;
				case 2:
					 viewHolder.iv_icon.setImageResource(R.drawable.bus);
					break;
				case 3:
					 viewHolder.iv_icon.setImageResource(R.drawable.adb);
					break;
				case 4:
					viewHolder.iv_icon.setImageResource(R.drawable.bik);
					break;
				case 5:
					 viewHolder.iv_icon.setImageResource(R.drawable.nb);
					break;
				case 6:
					 viewHolder.iv_icon.setImageResource(R.drawable.sb);
					break;
				case 7:
					 viewHolder.iv_icon.setImageResource(R.drawable.dd);
					break;

				default:
					viewHolder.iv_icon.setVisibility(View.GONE);
					break;
				}
			}else{
				viewHolder.nameTextView.setText(R.string.all_partner);
				viewHolder.iv_icon.setVisibility(View.GONE);
				
			}
			
			// The row highlight follows mCurrentFocusCategoryIndex, so a notifyDataSetChanged call
			// is needed after that index changes.
			if(mCurrentFocusCategoryIndex != position){
				convertView.setBackgroundResource(R.drawable.bg_select_category_item);
			}else{
				convertView.setBackgroundResource(R.drawable.bg_select_category_item_btn);
			}
			
			return convertView;
		}
	};
	
	/**
	 * Subcategory rows, also with a leading "all" row at position 0 that returns null. getItemId
	 * always returns 0, and the click handler does not use it.
	 */
	private BaseAdapter mSubCategoryAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mCurrentSubCategoryList.size() + 1;
		}

		@Override
		public DBPartnerCategory getItem(int position) {
			return position > 0 ? mCurrentSubCategoryList.get(position-1) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.selector_business_zone_business_zone_item, parent, false);
				SubCategoryViewHolder viewHolder = new SubCategoryViewHolder();
				viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			}
			SubCategoryViewHolder viewHolder = (SubCategoryViewHolder)convertView.getTag();
			DBPartnerCategory category = getItem(position);

			// The "all" row is never shown as selected, even when mSelectedSubcategoryId is 0.
			if(category == null){
				viewHolder.nameTextView.setText(R.string.all_sub_partner);
				viewHolder.nameTextView.setSelected(false);
			}else{
				viewHolder.nameTextView.setText(category.getName());
			}
			
			if(category != null){
				int subCategory = category.getId();
				// Recycled views are re-marked on each bind, so a selected state cannot carry over
				// from a previous row.
				viewHolder.nameTextView.setSelected(mSelectedSubcategoryId == subCategory);
			}
			
			return convertView;
		}
	};
	
	public static interface Listener{
		public void onCategorySelected(int categotyId, int subCategotyId, String name);
	}
	
	private class SubCategoryViewHolder{
		TextView nameTextView;
	}
	
	private class CategoryViewHolder{
		ImageView iv_icon;
		TextView nameTextView;
	}
	
	/**
	 * Stores the selection and reloads the subcategories of categoryId. Callers can preset a
	 * selection before show(), and the download callback uses it to refresh the lists.
	 */
	public void setCategoryAndSubCategory(int categoryId, int subCategoryId){
		mSelectedCategoryId = categoryId;
		mSelectedSubcategoryId = subCategoryId;
		mCurrentSubCategoryList = DBPartnerCategoryManager.getSharedInstance(mContext).getSubCategoriesWithParentId(mSelectedCategoryId);
		mCategoryAdapter.notifyDataSetChanged();
		mSubCategoryAdapter.notifyDataSetChanged();
	}
}
