/*
 * Routes JSON work through one shared Gson instance: text to object, each element of an org.json
 * array to an object, and object to text.
 */
package com.bin.common.utils;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具类，转交 Gson
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	/**
	 * 解析 JSON 文本；不是该类型的 JSON 时返回 null
	 */
	public static <T> T parse(String json, Class<T> cls) {
		try {
			// Any parse exception becomes null. Gson also returns null for empty or null input.
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 每个元素解析成一个对象（解析不了的元素跳过）；array 为 null 时返回空列表
	 */
	public static <T> List<T> getListForJSONARRAY(JSONArray array, Class<T> cls) {
		List<T> list = new ArrayList<>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			// String.valueOf turns each element into its JSON text. A JSON null element prints as
			// null, parses to null and is skipped.
			T item = parse(String.valueOf(array.opt(i)), cls);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
