/*
 * Response envelope whose single CommissionDetailOne carries amount, trade number, type, type name
 * and time.
 */
package com.example.manydecoration.bean;

public class CommissionDetailBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public CommissionDetailBean.CommissionDetailOne data;

	public static class CommissionDetailOne {
		public String money = "";
		public String tradeno = "";
		public String specific_type = "";
		public String specific_name = "";
		public String created_time = "";
	}
}
