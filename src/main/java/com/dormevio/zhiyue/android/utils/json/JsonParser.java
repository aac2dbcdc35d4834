/*
 * Shared Jackson mapper for the app. It reads and writes fields directly, whatever their
 * visibility, ignores getters and setters, and skips JSON properties that have no matching field.
 * getValueEx parses one object, getArrayEx parses a list, and convert copies a value into another
 * type through the mapper.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonParser {
	/**
	 * Because only fields are seen, field names must match the JSON names. Renaming a field
	 * changes what is read and written.
	 */
	static final ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T getValueEx(String text, Class<T> type) throws Exception {
		return mapper.readValue(text, type);
	}

	public static <T> List<T> getArrayEx(String text, Class<T> type) throws Exception {
		// The collection type lets the elements be built as instances of type instead of generic
		// maps.
		return mapper.readValue(text, mapper.getTypeFactory().constructCollectionType(List.class, type));
	}

	public static <T> T convert(Object value, Class<T> type) {
		return mapper.convertValue(value, type);
	}
}
