/*
 * Shows the ranking home screen with three tabs. Each tab's content is a RankingSubActivity
 * started inside this activity group with its own order type. Tapping the title opens a popup list
 * of four categories. Picking one stores its id, updates the title and sends
 * BROADCAST_RECEIVER_TYPE_SELECTED so that every child list reloads, and the children read the id
 * back through getCategoryId when they build a request. showLoading and hideLoading keep a
 * counter, so children that load at the same time share one loading indicator.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.RankCategoryAdapter;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.SelectorArrowAnimationUtil;
import com.evdazo.emz.widget.SelectorSortType;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.ArrayList;
import java.util.List;

public class RankingHomeActivity extends BaseActivityGroup implements View.OnClickListener {
	protected static final String TAG = RankingHomeActivity.class.getSimpleName();
	public static final String BROADCAST_RECEIVER_TYPE_SELECTED = "com.evdazo.emz.activity.RankActivity.type_selected";
	private Button btn_back;
	private TextView tv_title;
	private ImageView iv_rank_arrow;
	private LinearLayout rel_rank_title;
	private SlideTabHost sTabHost;	// 排行榜页面滑动标签容器
	private RankCategoryAdapter rankCategoryAdapter;
	private List<SelectorSortType.SortType> mCategories = new ArrayList<SelectorSortType.SortType>();
	private int mCategoryId;	// 表示当前页面选中的类别ID，1表示美食，2表示娱乐，3表示丽人，7表示生活服务
	/**
	 * Counts showLoading calls that no hideLoading has balanced yet; the shared indicator stays up
	 * while this is above zero.
	 */
	private int mLoadingViewNumber = 0;
	
	
	/**
	 * The children call this on every request, so it returns the category last chosen in the
	 * popup, or the first list entry after onCreate.
	 */
	public int getCategoryId() {
		return mCategoryId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rankhome);
		initWidget();
		setClickListener();
		super.onCreate(savedInstanceState);
		// The category list must be filled before index 0 is read below, because reading the empty
		// list would throw; its first entry (id 1) becomes the default category and title.
		initRankCategory();
		SelectorSortType.SortType sortType = mCategories.get(0);
		mCategoryId = sortType.getId();
		setTitle(sortType.getName());
	}

	/**
	 * 初始化组件
	 */
	private void initWidget(){
		btn_back = (Button) findViewById(R.id.rank_back_btn);
		tv_title = (TextView) findViewById(R.id.ranking_title);
		iv_rank_arrow = (ImageView) findViewById(R.id.iv_rank_arrow);
		rel_rank_title = (LinearLayout) findViewById(R.id.lin_rank);
		sTabHost = (SlideTabHost) findViewById(R.id.slideTabHost);
		
		// Each generator starts a RankingSubActivity in the local activity manager under its own
		// id and returns that child's decor view as the tab content. The third tab uses id "3" but
		// order type 6, so the manager id and the order type are set separately.
		sTabHost.addTabAndContentGenerateListener("本周推荐", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				Intent intent = getRankIntent(1);
				return getLocalActivityManager().startActivity("1", intent).getDecorView();
			}
		});
		
		sTabHost.addTabAndContentGenerateListener("本周最热", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				Intent intent = getRankIntent(2);
				return getLocalActivityManager().startActivity("2", intent).getDecorView();
			}
		});
		
		sTabHost.addTabAndContentGenerateListener("本周最佳", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				Intent intent = getRankIntent(6);
				return getLocalActivityManager().startActivity("3", intent).getDecorView();
			}
		});
		
	}
	
	/**
	 * 根据排行榜榜单类型创建排行榜子Activity的Intent对象
	 * @param ordertype 排行榜榜单类型：1为本周推荐，2为本周最热，6为本周最佳
	 */
	private Intent getRankIntent(int ordertype) {
		Intent intent = new Intent(this, RankingSubActivity.class);					
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The child reads "order_type" with a default of 0, so this key must match on both sides.
		intent.putExtra("order_type", ordertype);
		return intent;
	}
	
	/**
	 * 设置监听器
	 */
	private void setClickListener(){
		btn_back.setOnClickListener(this);
		rel_rank_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_back_btn:
			finish();
			break;
			
		case R.id.lin_rank:
			showSelectorRankCategory();
			
		default:
			break;
		}
		
	}
	
	/**
     * 顶部的箭头处弹出 类型选择框
     */
	private void showSelectorRankCategory(){
		// The title arrow is animated here and reset in onDismiss, so every opened popup must end
		// in a dismiss.
		SelectorArrowAnimationUtil.show(iv_rank_arrow);
		View contentView = View.inflate(this, R.layout.rank_category_show, null);
		final ImageView iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
		final ListView lv_rank = (ListView) contentView.findViewById(R.id.lv_rank);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_arrow.getLayoutParams();
		final Rect rect =new Rect();
		iv_rank_arrow.getGlobalVisibleRect(rect);
		// Centres the popup's pointer under the title arrow. For example, if the arrow spans x 300
		// to 340 on screen and the pointer is 20 wide, leftMargin = 320 - 10 = 310.
		lp.leftMargin =(int) ((rect.left+rect.right)/2.0f - lp.width/2.0f);
	    iv_arrow.setLayoutParams(lp);
		
		// A new adapter is built over the shared category list each time the popup opens, and the
		// field is cleared again when the popup is dismissed.
		rankCategoryAdapter = new RankCategoryAdapter(this, mCategories);
		lv_rank.setAdapter(rankCategoryAdapter);
		
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,true);
		// Setting a background drawable is what lets the popup react to outside touches and the
		// back key; a transparent one leaves the inflated layout's own look unchanged.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 触摸弹出框外的区域弹出框会消失
		popupWindow.setOutsideTouchable(true);
		// 退出动画
		popupWindow.setAnimationStyle(R.style.DropDownList);
		// The negative y offset lifts the popup by the pointer's height, so the pointer overlaps
		// the bottom edge of the title bar.
		popupWindow.showAsDropDown(rel_rank_title, 0, -lp.height);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				rankCategoryAdapter = null;
				SelectorArrowAnimationUtil.hide(iv_rank_arrow);
			}
		});
		
		
		// The content view fills the screen, so a touch the list does not consume lands here. Any
		// ACTION_DOWN closes the popup, and returning true consumes every event.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN)  
		         {  
					 popupWindow.dismiss();  
		         }
				return true;
			}
		});
		lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions past the category list are ignored, but any click still closes the
				// popup.
				if (position < mCategories.size()) {
					SelectorSortType.SortType sortType = mCategories.get(position);
					LogUtil.d(TAG, "select type is "+sortType);
					mCategoryId = sortType.getId();
					setTitle(sortType.getName());
					// The broadcast carries no extras; receivers read the new id through
					// getCategoryId, so mCategoryId must be updated before sending.
					Intent intent = new Intent(RankingHomeActivity.BROADCAST_RECEIVER_TYPE_SELECTED);
					sendBroadcast(intent);
				}
				popupWindow.dismiss();
			}
		});
        // The list stays hidden for 10 ms after the popup is shown, then appears with the drop-in
        // animation.
        lv_rank.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
			public void run() {
				lv_rank.setVisibility(View.VISIBLE);
				lv_rank.startAnimation(AnimationUtils.loadAnimation(RankingHomeActivity.this, R.anim.drop_down_list_in));
			}
		}, 10);
        
     
	}
	
	/**
	 * Insertion order is the display order in the popup, and the first entry is the default; the
	 * ids are not in ascending order.
	 */
	public  void initRankCategory(){
		mCategories.add(new SelectorSortType.SortType(1, "美食"));
		mCategories.add(new SelectorSortType.SortType(2, "休闲娱乐"));
		mCategories.add(new SelectorSortType.SortType(7, "生活服务"));
		mCategories.add(new SelectorSortType.SortType(3, "丽人"));
		
	}
	private void setTitle(String categoryName) {
		// The category name is the format argument of the ranking_title string resource.
		tv_title.setText(getString(R.string.ranking_title, categoryName));
	}
	
	public void showLoading() {
		// Locks on the activity, so calls from several children update the counter one at a time.
		synchronized (this) {
			mLoadingViewNumber++;
			// The indicator is shown only when the count goes from 0 to 1. For example, two tabs
			// loading page 1 raise the count to 2 but show it once, and it is hidden only when
			// both have finished.
			if (mLoadingViewNumber == 1)
				super.showLoading(R.string.loading_please_wait);
		}
	}
	
	@Override
	public void hideLoading() {
		synchronized (this) {
			mLoadingViewNumber--;
			// Clamping keeps an extra hideLoading from driving the count negative, which would
			// make a later showLoading skip the 0-to-1 step.
			if (mLoadingViewNumber < 0)
				mLoadingViewNumber = 0;
			if (mLoadingViewNumber == 0) {
				super.hideLoading();
			}
		}
	}

	
	
}
