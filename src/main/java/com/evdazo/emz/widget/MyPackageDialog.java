/*
 * Shows a coupon-package dialog with the coupon's end date and a faded package image, and calls
 * the callback when its save view is tapped. onCreate sizes the save view, formats the date into
 * the valid-date string, and draws the package drawable into a new bitmap at reduced opacity. The
 * save handler closes the dialog, runs the callback and then recycles that bitmap.
 */
package com.evdazo.emz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.ProductDetailBean;
import com.evdazo.emz.util.ImageUtils;

import java.text.SimpleDateFormat;

/**
 * 券包对话框
 */
public class MyPackageDialog extends Dialog {

    private Activity ctx;
    private ProductDetailBean bean;
    private MyPackageDialogCallBack mCallBack;

    public interface MyPackageDialogCallBack {
        public void confirm();
    }

    public MyPackageDialog(Activity ctx, ProductDetailBean bean,
                           MyPackageDialogCallBack mCallBack) {
        super(ctx, R.style.MsgDialog);
        this.ctx = ctx;
        this.bean = bean;
        this.mCallBack = mCallBack;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOwnerActivity(ctx);
        setContentView(R.layout.put_package_coupon_dialog);

        setWidth();

        TextView tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_use_time.setVisibility(View.VISIBLE);
        // The pattern prints the month and day, each padded to two digits and followed by the
        // Chinese characters for month and day, so March 5 becomes 03月05日.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String mDate = sdf.format(bean.getEndDate());
        tv_use_time.setText(ctx.getString(R.string.my_coupon_valid_date, mDate));

        ImageView iv_package_icon = (ImageView) findViewById(R.id.package_icon);

        Drawable drawable = ctx.getResources().getDrawable(R.drawable.package_image);
        iv_package_icon.setVisibility(View.VISIBLE);
        Bitmap srcBitmap = ImageUtils.drawableToBitmap(drawable);
        // The copy has the source's size and pixel config, so the whole image is drawn once at
        // offset 0,0.
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Alpha runs from 0 to 255, so 66 draws the image at about 26% opacity.
        paint.setAlpha(66);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        iv_package_icon.setImageBitmap(bitmap);
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
                mCallBack.confirm();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Bitmap使用完，进行释放内存
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Sizes the save view to 65% of the screen width and 30% of its height, truncated: a 1080 by
     * 1920 display gives 702 by 576.
     */
    private void setWidth() {
        int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
        int height = ctx.getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout layout = (LinearLayout) findViewById(R.id.saveBtn);
        layout.getLayoutParams().width = (int) (width * 0.65);
        layout.getLayoutParams().height = (int) (height * 0.3);
    }

}
