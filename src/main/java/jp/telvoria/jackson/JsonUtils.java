/*
 * Holds two shared Jackson mappers, one compact and one indenting, and routes JSON conversion
 * through them. Both write and read dates as ISO-8601 text with a colon-separated zone offset.
 * formatJsonString parses with the compact mapper and writes with the indenting one.
 */
package jp.telvoria.jackson;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class JsonUtils {

	/**
	 * Built once at class load and shared; changing the mapper returned by getMapper affects every
	 * caller.
	 */
	private final static ObjectMapper mapper = newMapper(false);
	private final static ObjectMapper prettyPrintMapper = newMapper(true);
	
	private JsonUtils() {
	}

	private static ObjectMapper newMapper(boolean prettyPrint) {
		ObjectMapper mapper = new ObjectMapper();
		// XXX writes the offset like +09:00, or Z at zero offset.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		mapper.setDateFormat(dateFormat);
		if (prettyPrint) {
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
		}
		return mapper;
	}

	public static ObjectMapper getMapper() {
		return mapper;
	}

	public static ObjectMapper getPrettyPrintMapper() {
		return prettyPrintMapper;
	}

	public static String toJson(Object object) throws JsonProcessingException {
		return getMapper().writeValueAsString(object);
	}

	public static String toJsonPrettty(Object object) throws JsonProcessingException {
		return getPrettyPrintMapper().writeValueAsString(object);
	}
	
	public static <E> E fromJson(String json, Class<E> clazz) throws JsonParseException, JsonMappingException, IOException {
		return getMapper().readValue(json, clazz);
	}

	public static String formatJsonString(String json) throws JsonParseException, JsonMappingException, IOException {

		// Parsing into Object yields plain maps, lists and scalars, so any valid JSON can be
		// re-indented without a target class.
		Object object = getMapper().readValue(json, Object.class);
		String prettyJson = getPrettyPrintMapper().writeValueAsString(object);
		return prettyJson;
	}

}
