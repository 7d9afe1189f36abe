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

	private List<MyMessageListBean> myMessageList;

	public MyMessageListAdapter(Context context,
			List<MyMessageListBean> myMessageList) {
		this.context = context;
		this.myMessageList = myMessageList;
	}

	/**
	 * Appends into the same list object given to the constructor, then redraws the list.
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
		return myMessageList.get(position).getMsgtype() == 2 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		MyMessageListBean listItem = myMessageList.get(position);
		int msgType = listItem.getMsgtype();
		// The regex matches the literal four characters backslash, r, backslash, n, not a real
		// CR/LF. For example, the text a\r\nb becomes "a", a newline, then "b".
		String content = listItem.getMsgContent().replaceAll("\\\\r\\\\n",
				"\n");
		// The converted text is written back into the bean, so a later bind of the same item finds
		// nothing left to replace.
		listItem.setMsgContent(content);
		LogUtil.d("msgType", msgType + "");
		switch (msgType) {
		case 2:
			if (convertView == null) {
				viewHolder2 = new ViewHolder2();
				view = View.inflate(context, R.layout.mymessage_item_s2p, null);
				viewHolder2.title = (TextView) view
						.findViewById(R.id.tv_s2p_title);
				viewHolder2.addTime = (TextView) view
						.findViewById(R.id.tv_s2p_time);
				view.setTag(viewHolder2);
			} else {
				view = convertView;
				viewHolder2 = (ViewHolder2) view.getTag();
			}

			viewHolder2.title.setText(listItem.getMsgTitle());
			viewHolder2.addTime.setText(TimeUtil.getAddDateString(listItem
					.getAddTime()));

			break;
		case 1:
		case 4:
		case 8:
		default:
			if (convertView == null) {
				viewHolder1 = new ViewHolder1();
				view = View.inflate(context, R.layout.mymessage_item_p2p, null);
				viewHolder1.iconImage = (ImageView) view
						.findViewById(R.id.iv_p2p_iconurl);
				viewHolder1.msgNum = (TextView) view
						.findViewById(R.id.tv_p2p_msgnum);
				viewHolder1.nickName = (TextView) view
						.findViewById(R.id.tv_p2p_nickname);
				viewHolder1.addTime = (TextView) view
						.findViewById(R.id.tv_p2p_time);
				viewHolder1.content = (TextView) view
						.findViewById(R.id.tv_p2p_content);
				view.setTag(viewHolder1);
			} else {
				view = convertView;
				viewHolder1 = (ViewHolder1) view.getTag();
			}

			viewHolder1.nickName.setText(listItem.getNickName());
			// The count badge is hidden on every p2p row, so a recycled row never keeps an old
			// badge.
			viewHolder1.msgNum.setVisibility(View.GONE);
			viewHolder1.addTime.setText(TimeUtil.getAddDateString(listItem
					.getAddTime()));
			viewHolder1.content.setText(content);
			String iconUrl = listItem.getIconUrl();
			LogUtil.d("iconUrl", iconUrl);
			// Both a null or empty URL and a failed load show item_no_image.
			ImageLoader.getInstance().displayImage(iconUrl,
					viewHolder1.iconImage, new DisplayImageOptions.Builder()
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

	public class ViewHolder1 {
		ImageView iconImage;
		TextView msgNum;
		TextView nickName;
		TextView addTime;
		TextView content;

	}

	public class ViewHolder2 {
		TextView title;
		TextView addTime;

	}

}
