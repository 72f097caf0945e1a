/*
 * Parses a JSON string into an instance of the given class, using a new Gson for each call.
 */
package com.example.manydecoration.util;

import com.google.gson.Gson;

/**
 * json转换为bean
 */
public class GsonTools {

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		return new Gson().fromJson(gsonString, cls);
	}
}
