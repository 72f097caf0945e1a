package com.example.manydecoration.comm;

/**
 * 保存一些常用的静态信息
 */
public class StaticData {
	// 是否已经登录,0表示否,1表示是
	public static int IS_LOGIN = 0;
	//请求url前缀
	public static String former_url = "http://www.service.example/";
    //全局id
	public static int userid = -1;
	//token
	public static String serviceid = "";
	//用户名
	public static String username = "";
	//地区标识
	public static String regionFlag = "";
	//版本
	public static int versionid = 0;

	
}
