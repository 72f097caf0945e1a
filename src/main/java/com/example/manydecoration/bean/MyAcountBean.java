/*
 * Response envelope whose data holds one totalamount string.
 */
package com.example.manydecoration.bean;

public class MyAcountBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public AcountOne data;

	public static class AcountOne {
		public String totalamount = "";
	}
}
