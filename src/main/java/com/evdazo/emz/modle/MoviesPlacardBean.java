/*
 * Maps one JSON movie record onto a serializable bean. The constructor copies each known key only
 * when it is present, leaving absent String fields null and int fields 0. The getters hand the
 * values back, and only the poster URL is altered on the way out. Every field is a String or an
 * int, so an instance can be serialized whole.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影海报数据formatter
 * 
 */
public class MoviesPlacardBean implements Serializable {
	/**
	 * Fixed version tag checked on deserialization; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String moviesId;
	private String moviesNum; // 电影编号
	private String moviesName; // 电影名称
	private String gradeMark; // 评级标志 未分级 普通 ...
	private String moviesImg; // 电影海报 URL
	private String moviesType; // 电影类型 枪战片 谍战片 ...
	private String moviesArea; // 电影地区
	private String timeLength; // 时间长度
	private int moviesEffect; // 电影效果
	private String director; // 导演
	private String content; // 描述
	private String performDate; // 电影上演时间	
	private int cinemaExist;	//是否没有影院，0：有影院 1：没有影院

	public MoviesPlacardBean(JSONObject jobj) throws JSONException {

		if (jobj.has("moviesid")) {
			moviesId = jobj.getString("moviesid");
		}
		// The key is "movienum", singular, unlike "moviesid" above.
		if (jobj.has("movienum")) {
			moviesNum = jobj.getString("movienum");
		}
		if (jobj.has("moviesname")) {
			moviesName = jobj.getString("moviesname");
		}
		if (jobj.has("grademark")) {
			gradeMark = jobj.getString("grademark");
		}
		if (jobj.has("moviesimg")) {
			moviesImg = jobj.getString("moviesimg");
		}
		if (jobj.has("moviestype")) {
			moviesType = jobj.getString("moviestype");
		}
		// Read from "area", not a "movies"-prefixed key.
		if (jobj.has("area")) {
			moviesArea = jobj.getString("area");
		}
		if (jobj.has("timelength")) {
			timeLength = jobj.getString("timelength");
		}
		if (jobj.has("movieseffect")) {
			moviesEffect = jobj.getInt("movieseffect");
		}
		// optString here never throws. By contrast, getInt above throws JSONException on a
		// non-numeric value and aborts construction.
		if (jobj.has("director")) {
			director = jobj.optString("director");
		}
		if (jobj.has("content")) {
			content = jobj.optString("content");
		}
		if (jobj.has("performdate")) {
			performDate = jobj.optString("performdate");
		}
		// optInt yields 0 for a non-numeric value, and an absent key also leaves 0; by the field's
		// convention 0 means cinemas exist.
		if(jobj.has("cinemaexist")){
			cinemaExist = jobj.optInt("cinemaexist");
		}
	}

	public String getMoviesId() {
		return moviesId;
	}
	
	public void setMoviesId(String moviesId) {
		this.moviesId = moviesId;
	}
	
	public String getMoviesNum() {
		return moviesNum;
	}
	
	public void setMoviesNum(String moviesNum) {
		this.moviesNum = moviesNum;
	}
	
	public String getMoviesName() {
		return moviesName;
	}
	
	public void setMoviesName(String moviesName) {
		this.moviesName = moviesName;
	}
	
	public String getGradeMark() {
		return gradeMark;
	}
	
	public void setGradeMark(String gradeMark) {
		this.gradeMark = gradeMark;
	}
	
	/**
	 * Trims on every read and leaves the stored value untouched, e.g. " a.jpg " returns "a.jpg".
	 * moviesImg must be non-null, set either from "moviesimg" or through the setter.
	 */
	public String getMoviesImg() {
		return moviesImg.trim(); // 去掉头尾空格;
	}
	
	public void setMoviesImg(String moviesImg) {
		this.moviesImg = moviesImg;
	}
	
	public String getMoviesType() {
		return moviesType;
	}
	
	public void setMoviesType(String moviesType) {
		this.moviesType = moviesType;
	}
	
	public String getMoviesArea() {
		return moviesArea;
	}
	
	public void setMoviesArea(String moviesArea) {
		this.moviesArea = moviesArea;
	}
	
	public String getTimeLength() {
		return timeLength;
	}
	
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	
	public int getMoviesEffect() {
		return moviesEffect;
	}
	
	public void setMoviesEffect(int moviesEffect) {
		this.moviesEffect = moviesEffect;
	}
	
	public String getDirector() {
		return director;
	}
	
	public void setDirector(String director) {
		this.director = director;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Unlike the fields above, performDate and cinemaExist have no setters, so only the
	 * constructor assigns them.
	 */
	public String getPerformDate() {
		return performDate;
	}


	public int getCinemaExist() {
		return cinemaExist;
	}

	@Override
	public String toString() {
		return "MoviesPlacardBean [moviesId=" + moviesId + ", moviesNum="
				+ moviesNum + ", moviesName=" + moviesName + ", gradeMark="
				+ gradeMark + ", moviesImg=" + moviesImg + ", moviesType="
				+ moviesType + ", moviesArea=" + moviesArea + ", timeLength="
				+ timeLength + ", moviesEffect=" + moviesEffect + ", director="
				+ director + ", content=" + content + ", performDate="
				+ performDate + ", cinemaExist=" + cinemaExist + "]";
	}
}
