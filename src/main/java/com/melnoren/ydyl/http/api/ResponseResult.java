package com.melnoren.ydyl.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A reply's ret and msg, and its items decoded with Gson. A subclass fixes the type argument,
 * which handleItems(JsonElement) reads back to decode with.
 */
public class ResponseResult<T> {
	public int ret;
	public String msg;
	public T items;

	public T getItems() {
		return items;
	}

	public void handleItems(JsonElement itemsElement) {
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		handleItems(itemsElement, type);
	}

	public void handleItems(JsonElement itemsElement, Type type) {
		items = new Gson().fromJson(itemsElement, type);
	}
}
