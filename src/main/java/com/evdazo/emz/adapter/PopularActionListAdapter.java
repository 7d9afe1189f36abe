/*
 * Lists promotional campaigns from Advs items, each with a title and a wide image that opens the
 * item's link when tapped. One DisplayImageOptions instance, built in the constructor, is shared
 * by all rows. addData appends to the constructor's list in place without notifying, so callers
 * must call notifyDataSetChanged.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.modle.obj.AdvsInfo.Advs;
import com.evdazo.emz.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/** 流行活动列表的Adapter */
public class PopularActionListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument, so the adapter works on
     * the caller's list.
     */
    private List<Advs> atList = new ArrayList<Advs>();
    private Context context;

    private DisplayImageOptions options;

    public PopularActionListAdapter(Context context, List<Advs> atList) {
        this.context = context;
        this.atList = atList;
        // A RoundedBitmapDisplayer with radius 0 gives square corners, and images are cached on
        // disc but not in memory.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc()
                .build();
    }

    public void addData(List<Advs> atList) {
        this.atList.addAll(atList);
    }

    @Override
    public int getCount() {
        return atList.size();
    }

    @Override
    public Object getItem(int position) {
        return atList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.popular_action_list_item, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.popularactionlist_iamgeview);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.popularactionlist_nametv);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.popularactionlist_counttv);
            viewHolder.imageLayout = convertView.findViewById(R.id.popularactionlist_iamgelayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Advs ac = atList.get(position);
        viewHolder.name.setText(ac.getTitle());
        // The image height is 0.48 of the screen width minus 24 dp. With a 1080-pixel width and
        // dip2px returning 72, (1080 - 72) * 0.48 = 483.84, which the cast turns into 483.
        int height = (int) ((Constants.screenWidth - DensityUtil.dip2px(context, 24)) * 0.48f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // Changes the height on the view's existing LayoutParams, which must be a
        // RelativeLayout.LayoutParams for the cast above to succeed.
        params.height = height;
        ImageLoader.getInstance().displayImage(ac.getImgurl(),
                viewHolder.imageView, options);
        // A new listener is set on every bind, so a recycled row opens the link of the item now
        // bound, captured through the final ac.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityManager.openBrowserOfApp(context, ac.getLinkurl());
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView count;
        View imageLayout;
    }
}
