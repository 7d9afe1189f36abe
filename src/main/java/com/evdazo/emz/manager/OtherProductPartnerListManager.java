/*
 * Parses a paged product-and-venue list into a Result holding OtherProductPartnerListBean items
 * and a more-pages flag. parseJson builds the Result and returns null after printing any
 * exception. ResponseStatus reads the object first, and the list keys are read only when its
 * success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.OtherProductPartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩Y他
 *
 */
public class OtherProductPartnerListManager {
	
	public Result parseJson(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private List<OtherProductPartnerListBean> productPartnerList = new ArrayList<OtherProductPartnerListBean>();
		private boolean hasMore;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// getBoolean makes "hasmore" required on success. Its absence throws, and
				// parseJson returns null.
				hasMore = jObj.getBoolean("hasmore");
				// Only "info" is optional. Missing or JSON null leaves the list empty.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					int len = jArr.length();
					
					for(int i=0;i<len;i++){
						productPartnerList.add(new OtherProductPartnerListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<OtherProductPartnerListBean> getProductPartnerList() {
			return productPartnerList;
		}

		public void setProductPartnerList(List<OtherProductPartnerListBean> productPartnerList) {
			this.productPartnerList = productPartnerList;
		}
		
	}
}
