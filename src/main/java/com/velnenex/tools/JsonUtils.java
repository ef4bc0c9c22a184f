package com.velnenex.tools;

import org.json.JSONObject;

public class JsonUtils {

	public static String getString(final JSONObject json, String name) {

		String value = "";

		try {
			value = String.valueOf(json.get(name));
			if (value.equals("null")) {
				value = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

}
