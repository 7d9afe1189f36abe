/*
 * Parses one film's screening schedule at one cinema. The top-level ids and names are read with
 * opt* defaults. The "today" and "tomorrow" arrays are then turned, element by element and in
 * array order, into lists of inner-class showings. TodayMovies and TomorrowMovies read the same
 * twenty-one keys in the same way and differ only in which list holds them. The file has getters
 * only, and the list getters return the internal lists themselves, so a caller that modifies them
 * changes the bean.
 */
package com.evdazo.emz.modle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 影院场次
 * 
 */
public class MoviesSessionBean {
	
	private String moviesNum; //	"movienum", 电影编号
	private String moviesName; // "moviename", 电影名称
	private int productId;      // "productid", 排期ID
	private int cinemaId; // "cinemaid", 影院ID
	private int pid; //  	"pid"
	private String iconImg;//电影封面图URL
	/**
	 * Initialised empty so the list getters never return null; each stays empty when the JSON
	 * lacks the matching array.
	 */
	private List<TodayMovies> todays = new ArrayList<MoviesSessionBean.TodayMovies>();  // 今天
	private List<TomorrowMovies> tomorrows = new ArrayList<MoviesSessionBean.TomorrowMovies>(); // 明天
	
	/**
	 * The scalar reads cannot throw: optString gives "" and optInt gives 0 for a missing key. For
	 * example, an object without "cinemaid" yields cinemaId 0. Only the array parsing below can
	 * raise JSONException.
	 */
	public MoviesSessionBean(JSONObject jObj) throws JSONException{
		this.moviesNum = jObj.optString("movienum");
		this.moviesName = jObj.optString("moviename");
		this.productId = jObj.optInt("productid");
		this.cinemaId = jObj.optInt("cinemaid");
		this.pid = jObj.optInt("pid");
		this.iconImg = jObj.optString("iconimg");
		JSONArray todaysArray;
		JSONArray tomorrowsArray;
		
		// Parsed before today, but the order has no effect because each array fills its own list.
		// getJSONArray throws if the value is not an array, and getJSONObject throws on any
		// non-object element. For example, in a three-element array whose second entry is a
		// number, parsing fails at i = 1 and construction is aborted.
		if (jObj.has("tomorrow")) {
			tomorrowsArray = jObj.getJSONArray("tomorrow");
			for (int i = 0; i<tomorrowsArray.length(); i++) {
				tomorrows.add(new TomorrowMovies(tomorrowsArray.getJSONObject(i)));
			}
		}
		
		if (jObj.has("today")) {
			todaysArray = jObj.getJSONArray("today");
			for(int i = 0; i < todaysArray.length(); i ++) {
				todays.add(new TodayMovies(todaysArray.getJSONObject(i)));
			}
		}
	}
	
	public String getMoviesNum() {
		return moviesNum;
	}
	
	public String getMoviesName() {
		return moviesName;
	}

	public int getProductId() {
		return productId;
	}


	public int getCinemaId() {
		return cinemaId;
	}


	public int getPid() {
		return pid;
	}


	public String getIconImg() {
		return iconImg;
	}


	/**
	 * Returns the live list, not a copy, so adding or removing entries changes this bean.
	 */
	public List<TodayMovies> getTodays() {
		return todays;
	}

	
	public List<TomorrowMovies> getTomorrows() {
		return tomorrows;
	}


	/**
	 * An inner (non-static) class, so each instance needs an enclosing MoviesSessionBean. The
	 * outer constructor supplies this implicitly; code elsewhere must write outer.new
	 * TodayMovies(json).
	 */
	public class TodayMovies {
		private String endTime; 			//"endtime"
		private String movieDimensional; 	//"moviedimensional"
		private String startTime; 			//"starttime"
		private String movieName;			//"moviename"
		private int seatAvailableNum;		//"seatavailablenum"
		/**
		 * marketPrice and lowestPrice are kept as text, whereas price is a double.
		 */
		private String marketPrice;			//"marketprice"
		private String movieLanguage;		//"movielanguage"
		private String hallName;			//"hallname"
		private int hallId;         		//"hallid"
		private String lowestPrice;			//"lowestprice"
		private int playId;					//"playid"
		private String movieSize;			//"moviesize"
		private String movieSubtitle;		//"moviesubtitle"
		private double price;				//"price"
		private String movieFormat;			//"movieformat"
		private int allowBook;				//"allowbook"
		private int priceType;				//"pricetype"
		private int seatTotalNum;			//"seattotalnum"
		private String cineUpdateTime;		//"cineupdatetime"
		private double point;
		private double phoneFee;			//手机赠送金额  
		
		public TodayMovies(JSONObject jObj) throws JSONException {
			this.endTime = jObj.optString("endtime");
			this.movieDimensional = jObj.optString("moviedimensional");
			this.startTime = jObj.optString("starttime");
			this.movieName = jObj.optString("moviename");
			this.seatAvailableNum = jObj.optInt("seatavailablenum");
			this.marketPrice = jObj.optString("marketprice");
			this.movieLanguage = jObj.optString("movielanguage");
			this.hallName = jObj.optString("hallname");
			this.hallId = jObj.optInt("hallid");
			this.lowestPrice = jObj.optString("lowestprice");
			this.playId = jObj.optInt("playid");
			this.movieSize = jObj.optString("moviesize");
			this.movieSubtitle = jObj.optString("moviesubtitle");
			// optDouble gives NaN, not 0, when "price" is missing or non-numeric, so any
			// comparison with it is false. The same holds for point and phoneFee below.
			this.price = jObj.optDouble("price");
			this.movieFormat = jObj.optString("movieformat");
			this.allowBook = jObj.optInt("allowbook");
			this.priceType = jObj.optInt("pricetype");
			this.seatTotalNum = jObj.optInt("seattotalnum");
			this.cineUpdateTime = jObj.optString("cineupdatetime");
			// The field names differ from the JSON keys: point comes from "buypoint" and phoneFee
			// from "buytelfee".
			this.point = jObj.optDouble("buypoint");
			this.phoneFee = jObj.optDouble("buytelfee");
		}

		public double getPoint() {
			return point;
		}
		
		public double getPhoneFee() {
			return phoneFee;
		}
		
		public String getEndTime() {
			return endTime;
		}

		public String getMovieDimensional() {
			return movieDimensional;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getMovieName() {
			return movieName;
		}

		public int getSeatAvailableNum() {
			return seatAvailableNum;
		}

		public String getMarketPrice() {
			return marketPrice;
		}

		public String getMovieLanguage() {
			return movieLanguage;
		}

		public String getHallName() {
			return hallName;
		}

		public int getHallId() {
			return hallId;
		}

		public String getLowestPrice() {
			return lowestPrice;
		}

		public int getPlayId() {
			return playId;
		}

		public String getMovieSize() {
			return movieSize;
		}

		public String getMovieSubtitle() {
			return movieSubtitle;
		}

		public double getPrice() {
			return price;
		}

		public String getMovieFormat() {
			return movieFormat;
		}

		public int getAllowBook() {
			return allowBook;
		}

		public int getPriceType() {
			return priceType;
		}

		public int getSeatTotalNum() {
			return seatTotalNum;
		}

		public String getCineUpdateTime() {
			return cineUpdateTime;
		}
		
		@Override
		public String toString() {
			return "TodayMovies [endTime=" + endTime + ", movieDimensional="
					+ movieDimensional + ", startTime=" + startTime
					+ ", movieName=" + movieName + ", seatAvailableNum="
					+ seatAvailableNum + ", marketPrice=" + marketPrice
					+ ", movieLanguage=" + movieLanguage + ", hallName="
					+ hallName + ", hallId=" + hallId + ", lowestPrice="
					+ lowestPrice + ", playId=" + playId + ", movieSize="
					+ movieSize + ", movieSubtitle=" + movieSubtitle
					+ ", price=" + price + ", movieFormat=" + movieFormat
					+ ", allowBook=" + allowBook + ", priceType=" + priceType
					+ ", seatTotalNum=" + seatTotalNum + ", cineUpdateTime="
					+ cineUpdateTime + ", point=" + point + ", phoneFee="
					+ phoneFee + "]";
		}
		
	}
	
	/**
	 * Same fields and parsing as TodayMovies. A change to one key list must be mirrored in the
	 * other, or the two days will be read differently.
	 */
	public class TomorrowMovies {
		private String endTime; 			//"endtime"
		private String movieDimensional; 	//"moviedimensional"
		private String startTime; 			//"starttime"
		private String movieName;			//"moviename"
		private int seatAvailableNum;		//"seatavailablenum"
		private String marketPrice;			//"marketprice"
		private String movieLanguage;		//"movielanguage"
		private String hallName;			//"hallname"
		private int hallId;         		//"hallid"
		private String lowestPrice;			//"lowestprice"
		private int playId;					//"playid"
		private String movieSize;			//"moviesize"
		private String movieSubtitle;		//"moviesubtitle"
		private double price;				//"price"
		private String movieFormat;			//"movieformat"
		private int allowBook;				//"allowbook"
		private int priceType;				//"pricetype"
		private int seatTotalNum;			//"seattotalnum"
		private String cineUpdateTime;		//"cineupdatetime"
		private double point; 				//buypoint买点所得积分	
		private double phoneFee;			//手机赠送金额  
		
		public TomorrowMovies(JSONObject jObj) throws JSONException {
			this.endTime = jObj.optString("endtime");
			this.movieDimensional = jObj.optString("moviedimensional");
			this.startTime = jObj.optString("starttime");
			this.movieName = jObj.optString("moviename");
			this.seatAvailableNum = jObj.optInt("seatavailablenum");
			this.marketPrice = jObj.optString("marketprice");
			this.movieLanguage = jObj.optString("movielanguage");
			this.hallName = jObj.optString("hallname");
			this.hallId = jObj.optInt("hallid");
			this.lowestPrice = jObj.optString("lowestprice");
			this.playId = jObj.optInt("playid");
			this.movieSize = jObj.optString("moviesize");
			this.movieSubtitle = jObj.optString("moviesubtitle");
			this.price = jObj.optDouble("price");
			this.movieFormat = jObj.optString("movieformat");
			this.allowBook = jObj.optInt("allowbook");
			this.priceType = jObj.optInt("pricetype");
			this.seatTotalNum = jObj.optInt("seattotalnum");
			this.cineUpdateTime = jObj.optString("cineupdatetime");
			this.point = jObj.optDouble("buypoint");
			this.phoneFee = jObj.optDouble("buytelfee");
		}

		public double getPoint() {
			return point;
		}
		
		public double getPhoneFee() {
			return phoneFee;
		}
		
		public String getEndTime() {
			return endTime;
		}

		public String getMovieDimensional() {
			return movieDimensional;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getMovieName() {
			return movieName;
		}

		public int getSeatAvailableNum() {
			return seatAvailableNum;
		}

		public String getMarketPrice() {
			return marketPrice;
		}

		public String getMovieLanguage() {
			return movieLanguage;
		}

		public String getHallName() {
			return hallName;
		}

		public int getHallId() {
			return hallId;
		}

		public String getLowestPrice() {
			return lowestPrice;
		}

		public int getPlayId() {
			return playId;
		}

		public String getMovieSize() {
			return movieSize;
		}

		public String getMovieSubtitle() {
			return movieSubtitle;
		}

		public double getPrice() {
			return price;
		}

		public String getMovieFormat() {
			return movieFormat;
		}

		public int getAllowBook() {
			return allowBook;
		}

		public int getPriceType() {
			return priceType;
		}

		public int getSeatTotalNum() {
			return seatTotalNum;
		}

		public String getCineUpdateTime() {
			return cineUpdateTime;
		}

		@Override
		public String toString() {
			return "TomorrowMovies [endTime=" + endTime + ", movieDimensional="
					+ movieDimensional + ", startTime=" + startTime
					+ ", movieName=" + movieName + ", seatAvailableNum="
					+ seatAvailableNum + ", marketPrice=" + marketPrice
					+ ", movieLanguage=" + movieLanguage + ", hallName="
					+ hallName + ", hallId=" + hallId + ", lowestPrice="
					+ lowestPrice + ", playId=" + playId + ", movieSize="
					+ movieSize + ", movieSubtitle=" + movieSubtitle
					+ ", price=" + price + ", movieFormat=" + movieFormat
					+ ", allowBook=" + allowBook + ", priceType=" + priceType
					+ ", seatTotalNum=" + seatTotalNum + ", cineUpdateTime="
					+ cineUpdateTime + ", point=" + point + ", phoneFee="
					+ phoneFee + "]";
		}
		
	}

	/**
	 * Embeds each showing's toString through the lists, so the output grows with the number of
	 * showings.
	 */
	@Override
	public String toString() {
		return "MoviesSessionBean [moviesNum=" + moviesNum + ", moviesName="
				+ moviesName + ", productId=" + productId + ", cinemaId="
				+ cinemaId + ", pid=" + pid + ", iconImg=" + iconImg
				+ ", todays=" + todays + ", tomorrows=" + tomorrows + "]";
	}
}
