// Stand-in for the xUtils library's RequestParams (form fields of a POST).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"));
			if (value != null) {
				body.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** The fields, form-encoded in UTF-8 (read by HttpUtils). */
	public String formBody() {
		return body.toString();
	}
}
