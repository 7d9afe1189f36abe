/*
 * Parses the city list response into CityListBean objects held by an inner Result. Result is a
 * non-static inner class, so it can only be created through a CityManager instance, as parserJson
 * does. Only JSONException is caught, in which case null is returned.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.CityListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityManager {

    /**
     * 解析json数据
     *
     * @param jsonObject
     */
    public Result parserJson(JSONObject jsonObject) {
        Result result = null;
        try {
            result = new Result(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class Result extends ResponseStatus {
        private List<CityListBean> citys;

        public Result(JSONObject jObj) throws JSONException {
            super(jObj);
            // Initialized before the success check, so getCitys gives an empty list rather than
            // null when the status fails or info is missing.
            citys = new ArrayList<CityListBean>();
            if (isSucceed() && !jObj.isNull("info")) {
                JSONArray array = jObj.getJSONArray("info");
                for (int i = 0; i < array.length(); i++) {
                    citys.add(new CityListBean(array.getJSONObject(i)));
                }
            }
        }

        public List<CityListBean> getCitys() {
            return citys;
        }

        public void setCitys(List<CityListBean> citys) {
            this.citys = citys;
        }

    }
}
