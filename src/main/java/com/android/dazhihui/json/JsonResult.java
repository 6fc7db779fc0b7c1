package com.android.dazhihui.json;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON notice reply: {"code": 0, "message": "..."}; code 0 means there is a message to show. */
public class JsonResult {
	private int code = -1;
	private String message = "";

	public void parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			code = object.optInt("code", -1);
			message = object.optString("message");
		} catch (JSONException e) {
			code = -1;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
