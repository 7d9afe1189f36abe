/*
 * Parses a favourites list whose items are either products or venues into one Result. The caller's
 * type argument decides which list receives the items. parseJson builds the Result and returns
 * null after printing any exception. The constructor lets ResponseStatus read the object first and
 * touches "hasmore" and "info" only when the inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyFavoritesPartner;
import com.evdazo.emz.modle.MyFavoritesProduct;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的列表
 * 
 *
 */
public class MyFavoritesManager {

	/**
	 * @param jObj
	 * @param type=1产品，type=2场馆 
	 * @return
	 */
	public Result parseJson (JSONObject jObj, int type){
		Result result = null;
		try {
			result = new Result(jObj, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		
		private List<MyFavoritesProduct> productList = new ArrayList<MyFavoritesProduct>();
		private List<MyFavoritesPartner> partnerList = new ArrayList<MyFavoritesPartner>();
		
		private boolean hasMorePage;
		
		/**
		 * type picks the target list: 1 fills productList and 2 fills partnerList. Any other value
		 * still walks the array but adds nothing, so both getters return empty lists.
		 */
		public Result(JSONObject jObj, int type) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// getBoolean makes "hasmore" mandatory on success. Without it the constructor
				// throws and parseJson returns null.
				hasMorePage = jObj.getBoolean("hasmore");
				// A missing or JSON-null "info" leaves both lists empty.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					int len = jArr.length();
					
					for(int i=0;i<len;i++){
						//1产品，2场馆
						if(type == 1){
							productList.add(new MyFavoritesProduct(jArr.getJSONObject(i)));
						}else if(type == 2){
							partnerList.add(new MyFavoritesPartner(jArr.getJSONObject(i)));
						}
					}
				}
				
			}
		}

		public boolean isHasMorePage() {
			return hasMorePage;
		}

		public void setHasMorePage(boolean hasMorePage) {
			this.hasMorePage = hasMorePage;
		}

		public List<MyFavoritesProduct> getProductList() {
			return productList;
		}

		public void setProductList(List<MyFavoritesProduct> productList) {
			this.productList = productList;
		}

		public List<MyFavoritesPartner> getPartnerList() {
			return partnerList;
		}

		public void setPartnerList(List<MyFavoritesPartner> partnerList) {
			this.partnerList = partnerList;
		}


	}
}
