/*
 * Holds the three parameter maps and the response body for one request. getAllParams merges the
 * maps into a new HashMap, which ApiUtils.signTopRequest sorts and signs.
 */
package cn.valnetia.cip.sdk.internal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数持有类：协议必选参数、协议可选参数、应用参数以及响应内容
 *
 */
public class RequestParametersHolder {

	private String responseBody;

	private ApiHashMap protocalMustParams;

	private ApiHashMap protocalOptParams;

	private ApiHashMap applicationParams;

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public ApiHashMap getProtocalMustParams() {
		return protocalMustParams;
	}

	public void setProtocalMustParams(ApiHashMap protocalMustParams) {
		this.protocalMustParams = protocalMustParams;
	}

	public ApiHashMap getProtocalOptParams() {
		return protocalOptParams;
	}

	public void setProtocalOptParams(ApiHashMap protocalOptParams) {
		this.protocalOptParams = protocalOptParams;
	}

	public ApiHashMap getApplicationParams() {
		return applicationParams;
	}

	public void setApplicationParams(ApiHashMap applicationParams) {
		this.applicationParams = applicationParams;
	}

	/**
	 * A new map of the three parameter maps merged (must, then optional, then application), for
	 * logs.
	 */
	public Map<String, String> getAllParams() {
		// All three maps must be set first: HashMap's copy constructor and putAll throw
		// NullPointerException on a null map.
		Map<String, String> params = new HashMap<String, String>(protocalMustParams);
		params.putAll(protocalOptParams);
		// Later maps overwrite earlier ones on the same name, so an application parameter wins
		// over an optional one, and an optional one wins over a must parameter.
		params.putAll(applicationParams);
		return params;
	}
}
