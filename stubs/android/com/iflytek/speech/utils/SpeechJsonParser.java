// Stand-in for the iFlytek speech demo's parser: joins the words of a dictation result.
package com.iflytek.speech.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechJsonParser {
	/** The first candidate word of every ws entry of {"ws":[{"cw":[{"w":"..."}]}]}. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
