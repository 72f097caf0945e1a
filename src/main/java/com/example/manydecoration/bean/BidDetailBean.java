/*
 * Response envelope for one bid's details: info and code describe the reply and data holds a
 * single BidDetailOne, not a list. Every string field starts as an empty string rather than null.
 */
package com.example.manydecoration.bean;

public class BidDetailBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public BidDetailBean.BidDetailOne data;

	public static class BidDetailOne {
		public String is_checked = "";
		public String remark_to_user = "";
		public String zhaobiaoid = "";
		public String linkman = "";
		public String telephone = "";
		public String provincename = "";
		public String cityname = "";
		public String areaname = "";
		public String village = "";
		public String area = "";
		public String housetype = "";
		public String need = "";
		public String needname = "";
		public String decostyle = "";
		public String is_havekey = "";
		public String budgetamount = "";
		public String dec_require = "";
	}
}
