package cn.valnetia.cip.sdk.internal.util;

import cn.valnetia.cip.sdk.FileItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * 网络工具类
 *
 */
public class WebUtils {

	private static final String DEFAULT_CHARSET = "UTF-8";

	private static boolean ignoreSSLCheck = false;

	/**
	 * When true, https certificates and host names are not checked (self-signed servers work).
	 */
	public static void setIgnoreSSLCheck(boolean ignore) {
		ignoreSSLCheck = ignore;
	}

	/**
	 * 执行HTTP GET请求。
	 *
	 * @param client  HTTP客户端
	 * @param url     请求地址
	 * @param params  请求参数，附加在查询串后
	 * @param charset 字符集，如UTF-8, GBK, GB2312
	 * @param headers 请求头
	 * @return 响应字符串
	 * @throws IOException 网络异常或非2xx响应
	 */
	public static String doGet(OkHttpClient client, String url, Map<String, String> params, String charset, Map<String, String> headers) throws IOException {
		String query = buildQuery(params, charset);
		String fullUrl = buildRequestUrl(url, query);
		Request.Builder builder = new Request.Builder().url(fullUrl).get();
		addHeaders(builder, headers);
		return execute(client, builder.build(), charset);
	}

	/**
	 * 执行HTTP POST请求：表单（application/x-www-form-urlencoded, UTF-8）；本版本客户端不上传文件。
	 *
	 * @param client         HTTP客户端
	 * @param url            请求地址
	 * @param params         文本参数
	 * @param headers        请求头
	 * @param fileParams     文件参数（不使用）
	 * @param fileListParams 文件列表参数（不使用）
	 * @return 响应字符串
	 * @throws IOException 网络异常或非2xx响应
	 */
	public static String doPost(OkHttpClient client, String url, Map<String, String> params, Map<String, String> headers, Map<String, FileItem> fileParams, Map<String, List<FileItem>> fileListParams) throws IOException {
		FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		Request.Builder builder = new Request.Builder().url(url).post(form.build());
		addHeaders(builder, headers);
		return execute(client, builder.build(), DEFAULT_CHARSET);
	}

	/**
	 * key=value pairs, both URL-encoded with charset, joined by &amp;. Entries with an empty value
	 * are left out.
	 */
	public static String buildQuery(Map<String, String> params, String charset) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (StringUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (query.length() > 0) {
				query.append("&");
			}
			query.append(URLEncoder.encode(entry.getKey(), charset)).append("=").append(URLEncoder.encode(entry.getValue(), charset));
		}
		return query.toString();
	}

	/**
	 * Appends the non-empty queries to url, the first after "?" (or "&amp;" when url already has a
	 * query), the others after "&amp;".
	 */
	public static String buildRequestUrl(String url, String... queries) {
		StringBuilder newUrl = new StringBuilder(url);
		boolean hasQuery = url.contains("?");
		for (String query : queries) {
			if (!StringUtils.isEmpty(query)) {
				newUrl.append(hasQuery ? "&" : "?").append(query);
				hasQuery = true;
			}
		}
		return newUrl.toString();
	}

	private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
	}

	private static String execute(OkHttpClient client, Request request, String charset) throws IOException {
		OkHttpClient httpClient = ignoreSSLCheck ? trustAllClient(client) : client;
		try (Response response = httpClient.newCall(request).execute()) {
			String body = readBody(response, charset);
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + response.message() + ": " + body);
			}
			return body;
		}
	}

	/**
	 * The body is gunzipped when the server sent it gzip-encoded: OkHttp leaves it compressed once
	 * the caller set Accept-Encoding itself. The charset of the Content-Type wins over charset.
	 */
	private static String readBody(Response response, String charset) throws IOException {
		ResponseBody responseBody = response.body();
		BufferedSource source = responseBody.source();
		if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
			source = Okio.buffer(new GzipSource(source));
		}
		byte[] bytes = source.readByteArray();
		Charset bodyCharset = Charset.forName(charset);
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			bodyCharset = contentType.charset(bodyCharset);
		}
		return new String(bytes, bodyCharset);
	}

	private static OkHttpClient trustAllClient(OkHttpClient client) throws IOException {
		X509TrustManager trustManager = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
				// every client certificate is accepted
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
				// every server certificate is accepted
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
			return client.newBuilder()
					.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
					.hostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String hostname, SSLSession session) {
							return true;
						}
					})
					.build();
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString(), e);
		}
	}
}
