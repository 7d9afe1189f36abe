/*
 * Holds the details of one movie parsed from a JSON object, plus a list of carousel image URLs
 * wrapped in the nested CarouselUrl class. Every key is read with opt getters, so missing keys do
 * not stop construction: text fields become empty strings and the id becomes 0.
 */
package com.evdazo.emz.modle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * 电影详情数据
 *
 */
public class MoviesDetailInfoBean {
    // 影片编号
    private String movieNum;
    // 影片所属地区
    private String area;
    // 影片id
    private int moviesId;
    // 3D
    private String dimensional;
    // 时长
    private String timeLength;
    // 上映时间
    private String performDate;
    // 电影名称
    private String moviesName;
    // 导演
    private String director;
    // 详情说明
    private String detailContent;
    // 类型
    private String moviesType;
    // 轮播图
    private List<CarouselUrl> carousel = new ArrayList<>();

    /**
     * optInt also converts numeric strings, so {"moviesid":"12"} gives moviesId 12, while a
     * missing or non-numeric value gives 0.
     */
    public MoviesDetailInfoBean(JSONObject json){
        movieNum = json.optString("movienum");
        moviesId = json.optInt("moviesid");
        area = json.optString("area");
        dimensional = json.optString("dimensional");
        timeLength = json.optString("timelength");
        performDate = json.optString("performdate");
        moviesName = json.optString("moviesname");
        director = json.optString("director");
        detailContent = json.optString("detailcontent");
        moviesType = json.optString("moviestype");
        // carousel is created at declaration, so it is empty, not null, when the key is absent,
        // null or not an array.
        if(json.optJSONArray("carousel") != null){
            JSONArray array = json.optJSONArray("carousel");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // Each element must be a JSON object, because the result of optJSONObject is
                // passed straight to CarouselUrl, which reads from it without a check. Entries
                // keep array order, so a two-element array yields two URLs in that order.
                carousel.add(new CarouselUrl(array.optJSONObject(i)));
            }
        }
    }

    public String getMovieNum() {
        return movieNum;
    }

    public String getArea() {
        return area;
    }

    public int getMoviesId() {
        return moviesId;
    }

    public String getDimensional() {
        return dimensional;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public String getPerformDate() {
        return performDate;
    }

    public String getMoviesName() {
        return moviesName;
    }

    public String getDirector() {
        return director;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public String getMoviesType() {
        return moviesType;
    }

    /**
     * Returns the internal list, so callers see and can modify the same entries.
     */
    public List<CarouselUrl> getCarousel() {
        return carousel;
    }

    /**
     * A non-static inner class: each instance keeps a reference to its enclosing
     * MoviesDetailInfoBean and can only be created through one.
     */
    public class CarouselUrl{
        private String url;

        public CarouselUrl(JSONObject obj) {
            // optString leaves url empty when the element has no "url" key.
            url=obj.optString("url");
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "CarouselUrl [url=" + url + "]";
        }
        
    }

    @Override
    public String toString() {
        return "MoviesDetailInfoBean [movieNum=" + movieNum + ", area=" + area
                + ", moviesId=" + moviesId + ", dimensional=" + dimensional
                + ", timeLength=" + timeLength + ", performDate=" + performDate
                + ", moviesName=" + moviesName + ", director=" + director
                + ", detailContent=" + detailContent + ", moviesType="
                + moviesType + ", carousel=" + carousel + "]";
    }
    
}
