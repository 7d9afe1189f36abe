/*
 * Shows a full-screen drop-down popup with two linked lists: districts on the left, and the
 * business zones of the focused district on the right. Each list has an "all" entry at position 0.
 * Tapping a district reloads the zone list from DBBusinessZoneManager. Tapping a zone reports the
 * district code, zone code and display name to the Listener, then dismisses the popup. The chosen
 * codes are kept in mSelectedDistrictCode and mSelectedBusinessZoneCode, and each show() turns
 * them back into the focused district row and the highlighted zone. If the database has no
 * districts at construction, a download is started and the lists refresh when it finishes.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBDistrict;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.SelectorArrowAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorBusinessZone {
	private final String TAG = SelectorBusinessZone.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;

	private Listener mListener;
	private PopupWindow mPopupWindow;
	private View mListLayout;
	private ListView mDistictListView;
	private ListView mBusinessZoneListView;
	private View mContentView;
	private View mArrowView;

	/**
	 * Child views of the anchor passed to show(), found by the ids tv and icon; they are marked
	 * selected while the popup is open and cleared on dismiss.
	 */
	private View text;
	private View icon;

	private List<DBDistrict> mDistrictList = new ArrayList<DBDistrict>();

	private List<DBBusinessZone> mCurrentBusinessZoneList = new ArrayList<DBBusinessZone>();

	/**
	 * Adapter position of the focused district row: 0 means the "all districts" entry and n means
	 * mDistrictList.get(n - 1). It drives the focus background and decides which district a zone
	 * tap is paired with.
	 */
	private int mCurrentFocusDistrictIndex = 0;

	/**
	 * Codes of the last confirmed choice; the zone click handler writes an empty string for an
	 * "all" choice.
	 */
	private String mSelectedDistrictCode;
	private String mSelectedBusinessZoneCode;

	public interface Listener {
		public void onBusinessZoneSelectedListener(String districtCode, String businessZoneCode, String name);
	}

	private class DistrictViewHolder {
		TextView nameTextView;
	}

	private class BusinessZoneViewHolder {
		TextView nameTextView;
	}

	public SelectorBusinessZone(final Context context, Listener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListener = listener;

		mContentView = mInflater.inflate(R.layout.selector_business_zone, null);

		mArrowView = mContentView.findViewById(R.id.iv_arrow);
		mListLayout = mContentView.findViewById(R.id.ll_list);
		mDistictListView = (ListView) mContentView.findViewById(R.id.lv_district);
		mBusinessZoneListView = (ListView) mContentView.findViewById(R.id.lv_business_zone);

		mDistictListView.setAdapter(mDistrictAdapter);
		mBusinessZoneListView.setAdapter(mBusinessZoneAdapter);

		mDistictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one because of the "all" row: with three districts,
				// position 2 loads the zones of mDistrictList.get(1). Position 0 empties the zone
				// list, so only the "all business zones" row remains.
				mCurrentFocusDistrictIndex = position;
				if (position > 0) {
					mCurrentBusinessZoneList = DBBusinessZoneManager.getSharedInstance(mContext).getAllBusinessZoneOfDistrict(mDistrictList.get(position - 1).getCode());
				} else {
					mCurrentBusinessZoneList.clear();
				}

				// Both adapters refresh: the district list moves its focus background and the zone
				// list shows the new zones. The zone list then scrolls back to its top.
				mDistrictAdapter.notifyDataSetChanged();
				mBusinessZoneAdapter.notifyDataSetChanged();

				mBusinessZoneListView.setSelection(0);

			}
		});

		mBusinessZoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Pairs the tapped zone with the focused district; either item is null when its
				// "all" row is the one chosen.
				DBDistrict district = (DBDistrict) mDistrictAdapter.getItem(mCurrentFocusDistrictIndex);
				DBBusinessZone businessZone = (DBBusinessZone) mBusinessZoneAdapter.getItem(position);

				LogUtil.d(TAG, "district is " + district);
				LogUtil.d(TAG, "businessZone is " + businessZone);

				String districtCode = "";
				String businessZoneCode = "";
				String name;

				// The name falls back in steps: the zone name if a zone was tapped, else the
				// district name, else the all-district string. For example, choosing the "all"
				// rows on both sides gives two empty codes and the all-district label.
				if (district != null) {
					districtCode = district.getCode();
					name = district.getName();
				} else {
					name = mContext.getString(R.string.all_district);
				}

				if (businessZone != null) {
					businessZoneCode = businessZone.getCode();
					name = businessZone.getName();
				}

				LogUtil.d(TAG, "district code " + districtCode);
				LogUtil.d(TAG, "businessZone Code " + businessZoneCode);
				LogUtil.d(TAG, "name " + name);

				// Stored before the listener runs, so the next show() restores this choice.
				mSelectedDistrictCode = districtCode;
				mSelectedBusinessZoneCode = businessZoneCode;

				if (mListener != null) {
					mListener.onBusinessZoneSelectedListener(districtCode, businessZoneCode, name);
				}
				mPopupWindow.dismiss();
			}
		});

		// Loads districts at once; an empty result starts a download. Its callback reloads the
		// list and reapplies the current selection, which refreshes both adapters.
		mDistrictList = DBBusinessZoneManager.getSharedInstance(context).getAllDistricts();

		if (mDistrictList.size() == 0) {
			DBBusinessZoneManager.getSharedInstance(context).downloadData(context, new DBBusinessZoneManager.DownloadDataListener() {

				@Override
				public void onDataDownloaded() {
					mDistrictList = DBBusinessZoneManager.getSharedInstance(context).getAllDistricts();

					setBusinessZone(mSelectedDistrictCode, mSelectedBusinessZoneCode);
				}
			});
		}
	}

	/**
	 * Count is the number of districts plus one for the leading "all" row. getItem maps position p
	 * to element p - 1 and returns null at 0. getItemId is always 0, so the click handlers work
	 * from the position instead.
	 */
	private BaseAdapter mDistrictAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mDistrictList.size() + 1;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// position 0 is the "all districts" entry
		@Override
		public DBDistrict getItem(int position) {
			return position > 0 ? mDistrictList.get(position - 1) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.selector_business_zone_district_item, parent, false);
				DistrictViewHolder viewHolder = new DistrictViewHolder();
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}

			DistrictViewHolder viewHolder = (DistrictViewHolder) convertView.getTag();

			DBDistrict district = getItem(position);

			if (district != null) {
				viewHolder.nameTextView.setText(district.getName());
			} else {
				viewHolder.nameTextView.setText(R.string.all_district);
			}

			// Only the row at mCurrentFocusDistrictIndex gets the focus background. Every other
			// row has its background reset, which matters because row views are reused.
			if (mCurrentFocusDistrictIndex != position) {
				convertView.setBackgroundResource(R.drawable.selector_button_transparent_bg_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.bg_selector_list_focus);
			}

			return convertView;
		}

	};

	/**
	 * Uses the same position scheme as the district adapter, over the zones of the focused
	 * district.
	 */
	private BaseAdapter mBusinessZoneAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mCurrentBusinessZoneList.size() + 1;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// position 0 is the "all business zones" entry
		@Override
		public DBBusinessZone getItem(int position) {
			return position > 0 ? mCurrentBusinessZoneList.get(position - 1) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.selector_business_zone_business_zone_item, parent, false);
				BusinessZoneViewHolder viewHolder = new BusinessZoneViewHolder();
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}
			BusinessZoneViewHolder viewHolder = (BusinessZoneViewHolder) convertView.getTag();

			DBBusinessZone businessZone =getItem(position);
			
			if (businessZone == null) {
				viewHolder.nameTextView.setText(R.string.all_business_zone);
				viewHolder.nameTextView.setSelected(false);
			} else {
				viewHolder.nameTextView.setText(businessZone.getName());
			}			

			// Highlights the zone whose code matches the selected code, ignoring case. The else
			// branch clears a flag left over on a reused row.
			if (businessZone != null) {
				String bCode = businessZone.getCode();

				if (bCode != null && bCode.equalsIgnoreCase(mSelectedBusinessZoneCode)) {
					viewHolder.nameTextView.setSelected(true);
				} else {
					viewHolder.nameTextView.setSelected(false);
				}
			}
			return convertView;
		}

	};

	/**
	 * Places the arrow, restores the focus from the stored selection, then builds a new
	 * PopupWindow on the shared content view on every call.
	 */
	public void show(final View anchor, final View anchorArrowView) {
		text = anchor.findViewById(R.id.tv);
		icon = anchor.findViewById(R.id.icon);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView
				.getLayoutParams();
		Rect anchorViewArrowRect = new Rect();
		anchorArrowView.getGlobalVisibleRect(anchorViewArrowRect);
		// Centres the arrow under the anchor arrow: a visible rect from x=100 to x=140 with a 20
		// px wide arrow gives leftMargin 120 - 10 = 110.
		lp.leftMargin = (int) ((anchorViewArrowRect.left + anchorViewArrowRect.right) / 2.0f - lp.width / 2.0f);

		mArrowView.setLayoutParams(lp);

		// Turns the stored district code back into an adapter position, i + 1 for list element i.
		// If no district matches, the previous index is kept.
		if (!TextUtils.isEmpty(mSelectedDistrictCode)) {
			int len = mDistrictList.size();

			for (int i = 0; i < len; i++) {
				DBDistrict district = mDistrictList.get(i);
				if (mSelectedDistrictCode.equals(district.getCode())) {
					mCurrentFocusDistrictIndex = i + 1;
					break;
				}
			}
		} else {
			mCurrentFocusDistrictIndex = 0;
		}

		mDistictListView.setSelection(mCurrentFocusDistrictIndex);
		setBusinessZone(mSelectedDistrictCode, mSelectedBusinessZoneCode);

		mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.DropDownList);

		// A vertical offset of -lp.height moves the popup up by the arrow's layout height.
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
			}
		});

		// The popup fills the screen, so touches outside the lists land on the root view. Any
		// press there dismisses the popup, and returning true consumes every touch that reaches
		// it.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mPopupWindow.dismiss();
				}
				return true;
			}
		});

		// The list is hidden, then shown 10 ms later with the drop-in animation through a Handler,
		// so this runs after showAsDropDown.
		mListLayout.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListLayout.setVisibility(View.VISIBLE);
				mListLayout.setAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.drop_down_list_in));
			}
		}, 10);

		SelectorArrowAnimationUtil.show(anchorArrowView);
	}

	/**
	 * Stores the codes and loads that district's zones for the right-hand list. It does not change
	 * mCurrentFocusDistrictIndex, which show() works out again from the code.
	 */
	public void setBusinessZone(String districtCode, String businessZoneCode) {
		mSelectedDistrictCode = districtCode;
		mSelectedBusinessZoneCode = businessZoneCode;

		mCurrentBusinessZoneList  =DBBusinessZoneManager.getSharedInstance(mContext).getAllBusinessZoneOfDistrict(mSelectedDistrictCode);
		
		mDistrictAdapter.notifyDataSetChanged();
		mBusinessZoneAdapter.notifyDataSetChanged();
	}
}
