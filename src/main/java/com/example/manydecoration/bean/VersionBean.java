/*
 * Response envelope whose data holds one version entry: version string, filename and url.
 */
package com.example.manydecoration.bean;

public class VersionBean {
	 public String info = "";
	 public String code = "";
	// 消息请求回来的
	 public VersionBean.VersionOne data;

	public static class VersionOne {
		public String version = "";
		public String filename = "";
		public String url = "";
	}
}
