package cn.valnetia.cip.sdk.internal.util;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端日志：记录失败的API调用
 *
 */
public class ApiLogger {

	private static final Log clog = LogFactory.getLog("sdk.comm.err");

	private static final String SEP = "^_^";

	private static boolean needEnableLogger = true;

	/**
	 * On by default. When off, nothing is logged, so appKey, api and parameters stay out of the
	 * logs.
	 */
	public static void setNeedEnableLogger(boolean needEnableLogger) {
		ApiLogger.needEnableLogger = needEnableLogger;
	}

	/**
	 * One error line: appKey^_^api^_^url^_^latency^_^params^_^detail.
	 *
	 * @param appKey  应用key
	 * @param api     API名称
	 * @param url     请求地址
	 * @param params  请求参数
	 * @param latency 耗时（毫秒）
	 * @param detail  错误信息或响应内容
	 */
	public static void logApiError(String appKey, String api, String url, Map<String, String> params, long latency, String detail) {
		if (!needEnableLogger || !clog.isErrorEnabled()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(appKey).append(SEP);
		sb.append(api).append(SEP);
		sb.append(url).append(SEP);
		sb.append(latency).append("ms").append(SEP);
		sb.append(params).append(SEP);
		sb.append(detail);
		clog.error(sb.toString());
	}
}
