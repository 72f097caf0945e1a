/*
 * Response envelope for the user's profile: name, sex, company, and Alipay account and name, all
 * defaulting to empty strings.
 */
package com.example.manydecoration.bean;

public class PersonalInfoBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public PersonalInfoOne data;

	public static class PersonalInfoOne {
		public String username = "";
		public String sex = "";
		public String company = "";
		public String alipay_account = "";
		public String alipay_name = "";
	}
}
