package com.evdazo.emz.modle;

import java.io.Serializable;

/**
 * 团购详情 (GroupBuyDetailBean) 中的适用商户；随团购详情一起序列化
 */
public class RecentPartner implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partnerId;
	private String phone;
	private String distance;
	private String locationImage;
	private String partnerName;
	private String address;

	public RecentPartner(String partnerId, String phone, String distance,
			String locationImage, String partnerName, String address) {
		this.partnerId = partnerId;
		this.phone = phone;
		this.distance = distance;
		this.locationImage = locationImage;
		this.partnerName = partnerName;
		this.address = address;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPhone() {
		return phone;
	}

	public String getDistance() {
		return distance;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getAddress() {
		return address;
	}
}
