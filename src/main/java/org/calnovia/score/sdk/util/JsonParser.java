/*
 * Decodes a byte array as UTF-8 text and parses it into a JSONObject.
 */
package org.calnovia.score.sdk.util;

import org.json.JSONObject;

public class JsonParser {

	public static JSONObject parse(byte[] data) throws Exception {
		return new JSONObject(new String(data, "UTF-8"));
	}
}
