/*
 * Response envelope for the commission list that MyCommissionAdapter shows.
 */
package com.example.manydecoration.bean;

import java.util.List;

public class MyCommissionBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public List<MyCommissionBean.CommissionOne> data;

	public static class CommissionOne {
		public String id = "";
		/**
		 * MyCommissionAdapter fills a row only when this is "1", "2" or "3".
		 */
		public String specific_type = "";
		public String specific_name = "";
		public String money = "";
		public String created_time = "";
	}
}
