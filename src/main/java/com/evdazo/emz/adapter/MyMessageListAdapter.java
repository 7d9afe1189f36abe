/*
 * Feeds a ListView with message rows from a caller-owned list of MyMessageListBean, using one of
 * two recycled row layouts per item. getItemViewType and getView must agree on the split. Type 2
 * maps to view type 0 and the s2p holder, and every other type maps to view type 1 and the p2p
 * holder. Because of this, a recycled row's tag always matches the holder that getView casts it
 * to.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.R;
import com.evdazo.emz.modle.MyMessageListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.List;

/**
 * Message list adapter. Type 2 uses the s2p layout with title and time; types 1, 4 and 8, and any
 * other type, use the p2p layout with avatar, nickname, time and content.
 */
public class MyMessageListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The list passed to the constructor is kept by reference, so the caller's changes appear
	 * here, but the ListView only redraws after notifyDataSetChanged.
	 */
	private List<MyMessageListBean> myMessageList;

	public MyMessageListAdapter(Context context,
			List<MyMessageListBean> myMessageList) {
		this.context = context;
		this.myMessageList = myMessageList;
	}

	/**
	 * Appends in place and notifies, so callers need no separate refresh; the list passed to the
	 * constructor must be mutable.
	 */
	public void addMoreItem(List<MyMessageListBean> myMessageLists) {
		myMessageList.addAll(myMessageLists);
		this.notifyDataSetChanged();
	}

	public List<MyMessageListBean> getMyMessageList() {
		return myMessageList;
	}

	@Override
	public int getCount() {
		return myMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return myMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Two row layouts, so the list recycles an s2p row only for another type 2 message.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the switch in getView: type 2 gives 0 and anything else gives 1, which stays
		// within 0..getViewTypeCount()-1.
		return myMessageList.get(position).getMsgtype() == 2 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		P2pViewHolder p2pHolder = null;
		S2pViewHolder s2pHolder = null;
		MyMessageListBean listItem = myMessageList.get(position);
		int msgType = listItem.getMsgtype();
		// The pattern matches the literal text backslash r backslash n, not real control
		// characters, and turns it into a newline; content must be non-null here.
		String content = listItem.getMsgContent().replaceAll("\\\\r\\\\n",
				"\n");
		// Writes the converted text back into the bean, so later binds of the same row find
		// nothing left to replace.
		listItem.setMsgContent(content);
		LogUtil.d("msgType", msgType + "");
		switch (msgType) {
		case 2:
			if (convertView == null) {
				s2pHolder = new S2pViewHolder();
				view = View.inflate(context, R.layout.mymessage_item_s2p, null);
				s2pHolder.title = (TextView) view
						.findViewById(R.id.tv_s2p_title);
				s2pHolder.addTime = (TextView) view
						.findViewById(R.id.tv_s2p_time);
				view.setTag(s2pHolder);
			} else {
				view = convertView;
				// The cast holds because getItemViewType only hands back an s2p row for another
				// type 2 message.
				s2pHolder = (S2pViewHolder) view.getTag();
			}

			s2pHolder.title.setText(listItem.getMsgTitle());
			s2pHolder.addTime.setText(TimeUtil.getAddDateString(listItem
					.getAddTime()));

			break;
		case 1:
		case 4:
		case 8:
		default:
			if (convertView == null) {
				p2pHolder = new P2pViewHolder();
				view = View.inflate(context, R.layout.mymessage_item_p2p, null);
				p2pHolder.iconImage = (ImageView) view
						.findViewById(R.id.iv_p2p_iconurl);
				p2pHolder.msgNum = (TextView) view
						.findViewById(R.id.tv_p2p_msgnum);
				p2pHolder.nickName = (TextView) view
						.findViewById(R.id.tv_p2p_nickname);
				p2pHolder.addTime = (TextView) view
						.findViewById(R.id.tv_p2p_time);
				p2pHolder.content = (TextView) view
						.findViewById(R.id.tv_p2p_content);
				view.setTag(p2pHolder);
			} else {
				view = convertView;
				p2pHolder = (P2pViewHolder) view.getTag();
			}

			p2pHolder.nickName.setText(listItem.getNickName());
			// The count view is hidden on every bind, so a recycled row never shows it.
			p2pHolder.msgNum.setVisibility(View.GONE);
			p2pHolder.addTime.setText(TimeUtil.getAddDateString(listItem
					.getAddTime()));
			p2pHolder.content.setText(content);
			String iconUrl = listItem.getIconUrl();
			LogUtil.d("iconUrl", iconUrl);
			// A null or empty URL and a failed load both show item_no_image, and loaded images are
			// cached in memory and on disc.
			ImageLoader.getInstance().displayImage(iconUrl,
					p2pHolder.iconImage, new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.item_no_image)
							.showImageOnFail(R.drawable.item_no_image)
							.cacheInMemory().cacheOnDisc().build());
			break;
		}

		return view;
	}

	@Deprecated
	public int decideType(MyMessageListBean item) {
		if (item.getIconUrl() == null) {
			return 1;
		} else {
			return 0;
		}
	}

	public class P2pViewHolder {
		ImageView iconImage;
		TextView msgNum;
		TextView nickName;
		TextView addTime;
		TextView content;

	}

	public class S2pViewHolder {
		TextView title;
		TextView addTime;

	}

}
