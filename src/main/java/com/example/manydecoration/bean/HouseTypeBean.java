/*
 * Response envelope whose data lists house types, each a typeid with a name.
 */
package com.example.manydecoration.bean;

import java.util.List;

public class HouseTypeBean {
	 public String code = "";
	 public String info = "";
	 public List<HouseTypeOne> data;
	 public static class HouseTypeOne {
		 public String typeid = "";
		 public String name = "";
	 }
}
