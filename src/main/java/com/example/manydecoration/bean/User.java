/*
 * Response whose data holds userid, username and serviceid; code is an int.
 */
package com.example.manydecoration.bean;

public class User {
	public String info = "";
	public int code;
	// 消息请求回来的
	public UserOne data;

	public static class UserOne {
		public String userid = "";
		public String username = "";
		public String serviceid = "";
	}
}
