/*
 * Response envelope for withdrawal data: Alipay account and name plus totalamount, all as strings.
 */
package com.example.manydecoration.bean;

public class WithdrawBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public WithdrawBean.DrawOne data;

	public static class DrawOne {
		public String alipay_account = "";
		public String totalamount = "";
		public String alipay_name = "";
	}
}
