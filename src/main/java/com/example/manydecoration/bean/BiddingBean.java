/*
 * Response envelope for a bid list: info, code and a list of BidOne rows in data.
 */
package com.example.manydecoration.bean;

import java.util.List;

public class BiddingBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public List<BiddingBean.BidOne> data;

	/**
	 * MyCustomAdapter renders these fields, and the fragments read id and havepay_zhaobiao when a
	 * row is clicked.
	 */
	public static class BidOne {
		public String id = "";
		public String countyname = "";
		public String village = "";
		public String area = "";
		public String need = "";
		public String needname = "";
		public String budget_amount = "";
		public String created_time = "";
		public String havepay_zhaobiao = "";
	}
}
