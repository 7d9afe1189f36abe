/*
 * Variant for a consumed purchase. After the base onCreate has added the overall row, it adds one
 * extra rating row per name in score_name_list. putTarget sends the product, partner, order and
 * consume ids, plus the extra scores, in place of the base target fields.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdazo.emz.widget.CommentRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评已消费的团购券：商品与商户名，总体评分加 score_name_list 中每一项的评分；
 * 提交时带上订单和消费流水号（consume_id），成功后 RESULT_OK。
 */
public class AddCommentAfterConsumeActivity extends AddCommentActivity {

	private List<CommentRatingBar> mScoreRatingBars = new ArrayList<CommentRatingBar>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing. In that case only the overall row exists and no scores
		// parameter is sent.
		List<String> scoreNames = (List<String>) getIntent().getSerializableExtra("score_name_list");
		if (scoreNames != null) {
			for (String name : scoreNames) {
				mScoreRatingBars.add(addRatingRow(name));
			}
		}
	}

	/** 调用方用 String.valueOf 传值，缺失的商户名为 "null" */
	@Override
	protected String getTargetName() {
		String partnerName = getIntent().getStringExtra("partner_name");
		String productName = getIntent().getStringExtra("product_name");
		if (TextUtils.isEmpty(partnerName) || "null".equals(partnerName)) {
			return productName;
		}
		// With both names present, the product name is on the first line and the partner name
		// below it.
		return productName + "\n" + partnerName;
	}

	@Override
	protected void putTarget(Bundle b) {
		Intent intent = getIntent();
		b.putString("productid", intent.getStringExtra("product_id"));
		b.putString("partnerid", intent.getStringExtra("partner_id"));
		b.putString("orderid", intent.getStringExtra("order_id"));
		b.putString("consumeid", intent.getStringExtra("consume_id"));
		List<Integer> scores = new ArrayList<Integer>();
		for (CommentRatingBar bar : mScoreRatingBars) {
			scores.add(bar.getValue());
		}
		if (!scores.isEmpty()) {
			// Scores are joined in row order; for example, bars at 4, 5 and 3 give "4,5,3".
			b.putString("scores", TextUtils.join(",", scores));
		}
	}
}
