/*
 * Response holding one flag string; code is an int here.
 */
package com.example.manydecoration.bean;

public class FindFlag {
	public String info = "";
	public int code;
	// 消息请求回来的
	public FlagOne data;

	public static class FlagOne {
		public String flag = "";
	}
}
