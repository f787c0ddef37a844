/*
 * Sends signed API requests over HTTP and maps replies to typed responses, using either one fixed
 * URL or a pool of addresses tagged by region. setServerUrl fetches the full pool from the first
 * healthy seed, splits it into local, standby and reserve tiers by region-tag prefix, and moves
 * addresses that fail a health probe into matching disabled maps. execute draws from the first
 * non-empty tier. When _execute fails with anything but ApiException, it disables that address,
 * probes one replacement and retries once. Daemon threads re-probe disabled addresses after
 * regainTime minutes and restore healthy ones, sharing the maps with request threads.
 */
package cn.valnetia.cip.sdk;

import cn.valnetia.cip.sdk.internal.parser.json.ObjectJsonParser;
import cn.valnetia.cip.sdk.internal.parser.xml.ObjectXmlParser;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.ApiLogger;
import cn.valnetia.cip.sdk.internal.util.ApiUtils;
import cn.valnetia.cip.sdk.internal.util.RandomStringUtils;
import cn.valnetia.cip.sdk.internal.util.RequestParametersHolder;
import cn.valnetia.cip.sdk.internal.util.WebUtils;
import cn.valnetia.cip.sdk.utils.AesUtils;
import cn.valnetia.cip.sdk.utils.SM4Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultApiClient implements ApiClient {
    /**
     * When non-blank, execute sends every request straight to this URL with no health checks or
     * failover; when blank, the address pool is used instead, and resetServerUrl can switch
     * between the two modes at run time.
     */
    protected String serverUrl;

    /**
     * Minutes each regain thread sleeps before re-probing disabled addresses; it is multiplied by
     * 60000 to get milliseconds, so 3 gives 180000 ms.
     */
    protected Integer regainTime = 3;
    protected Map<String, String> serverUrlMap = new HashMap<String, String>();
    /**
     * A ConcurrentHashMap because regain threads add entries here while request threads read and
     * remove them.
     */
    protected Map<String, String> locationUrlMap = new ConcurrentHashMap<String, String>();  // 正常的本地地址
    protected Map<String, String> standbyUrlMap = new ConcurrentHashMap<String, String>();   // 正常的备用地址
    /**
     * Live addresses whose region tag starts with one of reserveLocation; tried only after the
     * local and standby tiers are empty.
     */
    protected Map<String, String> reserveUrlMap = new ConcurrentHashMap<>();
    protected Map<String, String> disLocationUrlMap = new ConcurrentHashMap<String, String>(); // 不可用的本地地址
    protected Map<String, String> disStandbyUrlMap = new ConcurrentHashMap<String, String>(); // 不可用的备用地址
    /**
     * Reserve addresses that failed a probe or a request, waiting for regainReserveUrlMap to
     * re-probe them.
     */
    protected Map<String, String> disReserveUrlMap = new ConcurrentHashMap<>();

    /**
     * Matched as a prefix of region tags when sorting addresses into tiers, but compared exactly
     * when choosing seeds in only-location mode.
     */
    protected String location; // 当前机器的所处机房
    /**
     * Shared round-robin index into the local tier, read and advanced under the instance lock in
     * getServerUrlByRoundRobin.
     */
    protected Integer pos = 0; // 控制轮询到第几个
    protected List<String> reserveLocation;  //控制地区机房

    protected String appKey;    // 应用的appkey
    protected String appSecret; // 应用的appsecret

    /**
     * Reply format: "xml" selects the XML parser in _execute, any other value the JSON parser, and
     * the value is also sent as the format parameter.
     */
    protected String format = "json";
    /**
     * Sent as the signMethod parameter and passed to ApiUtils.signTopRequest to compute the sign
     * parameter.
     */
    protected String signMethod = "HMAC-SHA256";

    private static final Log log = LogFactory.getLog("apiClient");
    /**
     * Rebuilt by initOkHttpClient whenever the timeouts change and passed to WebUtils for each GET
     * or POST; health probes do not use it and open their own HttpURLConnection.
     */
    private OkHttpClient client;

    // create timeout 5 seconds
    protected int connectTimeout = 5000;

    // read timeout 5 seconds
    protected int readTimeout = 5000;

    // write timeout 15 seconds
    protected int writeTimeout = 15000;

    // max idle connections
    protected int maxIdleConnections = 10;

    // keep alive duration 60 seconds
    protected long keepAliveDuration = 60L;

    // 发送请求前对请求参数合法性进行校验
    protected boolean needCheckRequest = true;

    /**
     * When false, no parser is built and the response is a new instance of the response class
     * holding the raw body, with no decryption.
     */
    protected boolean needEnableParser = true;

    // 添加这个参数来控制是否简化顶层JSON解析
    protected boolean useSimplifyJson = false;

    /**
     * When true, each request adds an Accept-Encoding: gzip header to the request's header map.
     */
    protected boolean useGzipEncoding = false;

    /**
     * 加密算法
     */
    protected String encMethod = "AES";

    /**
     * 是否启用加密
     */
    protected boolean encryptionEnable = false;

    /**
     *
     * @param serverUrlMap 服务地址集合，键为服务地址，值为域标识
     * @param location 当前的域标识
     * @param reserveLocation 后备的地域标识集合
     * @param appKey
     * @param appSecret
     * @param connectTimeout
     * @param readTimeout
     * @param writeTimeout
     * @throws ApiException
     */
    public DefaultApiClient(Map<String, String> serverUrlMap, String location, List<String> reserveLocation, String appKey, String appSecret, Integer connectTimeout, Integer readTimeout, Integer writeTimeout) throws ApiException {
        // Timeouts are assigned before setServerUrl because its health probes read readTimeout and
        // connectTimeout; the Integer arguments are unboxed into int fields, so a null throws
        // NullPointerException.
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.connectTimeout = connectTimeout;
        setServerUrl(serverUrlMap, location, reserveLocation, appKey, appSecret, false);
        initOkHttpClient();
    }

    /**
     * Uses the default 5 s connect, 5 s read and 15 s write timeouts for both the setup probes and
     * later requests.
     */
    public DefaultApiClient(Map<String, String> serverUrlMap, String location, List<String> reserveLocation, String appKey, String appSecret) throws ApiException {
        setServerUrl(serverUrlMap, location, reserveLocation, appKey, appSecret, false);
        initOkHttpClient();
    }

    /**
     * The encryption settings apply to every later request; address setup here runs with the
     * default timeouts.
     */
    public DefaultApiClient(Map<String, String> serverUrlMap, String location, List<String> reserveLocation, String appKey, String appSecret, String encMethod, boolean encryptionEnable) throws ApiException {
        this.encMethod = encMethod;
        this.encryptionEnable = encryptionEnable;
        setServerUrl(serverUrlMap, location, reserveLocation, appKey, appSecret, false);
        initOkHttpClient();
    }
    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrlMap 服务地址集合，键为服务地址，值为域标识
     * @param location 当前的域标识
     * @param connectTimeout
     * @param readTimeout
     * @param writeTimeout
     * @throws ApiException
     */
    public DefaultApiClient(Map<String, String> serverUrlMap, String location, String appKey, String appSecret, Integer connectTimeout, Integer readTimeout, Integer writeTimeout) throws ApiException {
        // Only-location mode: only seeds whose tag equals location are asked for the pool, and
        // only addresses whose tag starts with location are kept. reserveLocation here is the
        // still-unassigned field, which this mode does not consult when sorting.
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.connectTimeout = connectTimeout;
        setServerUrl(serverUrlMap, location, reserveLocation, appKey, appSecret, true);
        initOkHttpClient();
    }

    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrl 请求调用URL，不能为空
     * @param appKey    应用的appkey，不能为空
     * @param appSecret 应用的appsecret，不能为空
     */
    public DefaultApiClient(String serverUrl, String appKey, String appSecret, String encMethod, Boolean encryptionEnable) {
        // Single-URL mode: no address pool is built and no health probe is made; the Boolean
        // argument is unboxed, so null throws NullPointerException.
        this.encMethod = encMethod;
        this.encryptionEnable = encryptionEnable;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.serverUrl = serverUrl;
        initOkHttpClient();
    }

    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrl 请求调用URL，不能为空
     * @param appKey    应用的appkey，不能为空
     * @param appSecret 应用的appsecret，不能为空
     */
    public DefaultApiClient(String serverUrl, String appKey, String appSecret) {
        // Single-URL mode with JSON replies, HMAC-SHA256 signing and no encryption unless changed
        // later.
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.serverUrl = serverUrl;
        initOkHttpClient();
    }

    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrl 请求调用URL，不能为空
     * @param appKey    应用的appkey，不能为空
     * @param appSecret 应用的appsecret，不能为空
     * @param format    指定返回结果格式，可选格式为json，xml，默认为json
     */
    public DefaultApiClient(String serverUrl, String appKey, String appSecret, String format) {
        // The delegated constructor already built the HTTP client; format is only read per
        // request, so no rebuild is needed.
        this(serverUrl, appKey, appSecret);
        this.format = format;
    }

    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrl      请求调用URL，不能为空
     * @param appKey         应用的appkey，不能为空
     * @param appSecret      应用的appsecret，不能为空
     * @param format         指定返回结果格式，可选格式为json，xml，默认为json
     * @param connectTimeout 请求超时时间，单位毫秒
     * @param readTimeout    读取结果超时时间，单位毫秒
     */
    public DefaultApiClient(String serverUrl, String appKey, String appSecret, String format, int connectTimeout, int readTimeout) {
        // initOkHttpClient runs again because the client built by the delegated constructor still
        // carries the default timeouts.
        this(serverUrl, appKey, appSecret, format);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        initOkHttpClient();
    }

    /**
     * 创建DefaultApiClient对象
     *
     * @param serverUrl      请求调用URL，不能为空
     * @param appKey         应用的appkey，不能为空
     * @param appSecret      应用的appsecret，不能为空
     * @param format         指定返回结果格式，可选格式为json，xml，默认为json
     * @param connectTimeout 请求超时时间，单位毫秒
     * @param readTimeout    读取结果超时时间，单位毫秒
     * @param signMethod     请求签名方式
     */
    public DefaultApiClient(String serverUrl, String appKey, String appSecret, String format, int connectTimeout, int readTimeout, String signMethod) {
        // signMethod is read per request, so the client built earlier stays valid.
        this(serverUrl, appKey, appSecret, format, connectTimeout, readTimeout);
        this.signMethod = signMethod;
    }

    /**
     * Each call replaces client with a new one that has its own pool of up to maxIdleConnections
     * idle connections kept for keepAliveDuration seconds, so timeout changes only reach requests
     * through a rebuild.
     */
    private void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, keepAliveDuration, TimeUnit.SECONDS);
        builder.connectionPool(connectionPool);
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client = builder.build();
    }


    /**
     * Pool mode chooses by tier: round-robin over local addresses, otherwise a random standby,
     * otherwise a random reserve, otherwise getUsableServerUrl probes one random address from the
     * whole pool. ApiException passes straight through with no failover; other failures, such as
     * IOException from _execute, disable the address and lead to a single retry elsewhere.
     */
    @Override
    public <T extends ApiResponse> T execute(ApiRequest<T> request) throws ApiException {
        T t = null;
        // Single-URL mode makes one attempt and reports any non-ApiException failure as
        // ApiException, with no retry.
        if (StringUtils.isNotBlank(serverUrl)) {
            try {
                t = _execute(request, serverUrl);
            } catch (ApiException e1) {
                throw e1;
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new ApiException("地址不可用，" + e2);
            }
        } else {
            String locaServerUrl = null;
            // Records which tier the address came from (1 local, 2 standby, 3 reserve) so the
            // failure path disables it in the right map; it stays 0 if selection itself failed,
            // and then no map is changed.
            Integer isLocation = 0;

            /*
                地址的使用过程是按照 本地地址>备用地址>后备地址
             */
            try {
                if (locationUrlMap.size() > 0) {
                    locaServerUrl = getServerUrlByRoundRobin(locationUrlMap);
                    isLocation = 1;
                } else {
                    // Before falling back, schedules a re-probe of disabled local addresses so the
                    // preferred tier can recover for later calls.
                    regainLocationUrlMap();
                    if (standbyUrlMap.size() > 0) {
                        locaServerUrl = getRandomServerUrl(standbyUrlMap);
                        isLocation = 2;
                    } else {
                        regainStandbyUrlMap();
                        if (reserveUrlMap.size() > 0) {
                            locaServerUrl = getRandomServerUrl(reserveUrlMap);
                            isLocation = 3;
                        } else {
                            regainReserveUrlMap();
                            // Last resort: getUsableServerUrl files a healthy address into its
                            // tier, so the tier is read back from the maps; it throws ApiException
                            // when its probe fails.
                            locaServerUrl = getUsableServerUrl();
                            isLocation = locationUrlMap.containsKey(locaServerUrl) ? 1 : standbyUrlMap.containsKey(locaServerUrl) ? 2 : 3;
                        }
                    }
                }
                // The %s placeholder is filled later by getServerUrl with the request's API model;
                // the retry below builds the same template, so both must change together.
                String executeServerUrl = "http://" + locaServerUrl + "/rest/cip/kitty/%s/sop";
                t = _execute(request, executeServerUrl);
            } catch (ApiException e1) {
                throw e1;
            } catch (Exception e2) {
                // Reached for any failure that is not ApiException, such as a network IOException
                // rethrown by _execute or a RuntimeException from the encryption step.
                log.warn("地址:" + locaServerUrl + " 地域标识:" + serverUrlMap.get(locaServerUrl) + ",此密码中台服务地址不可用");
                // Disable the failed address in the map of the tier it was taken from and start a
                // delayed re-probe for that tier.
                if (isLocation == 1) {
                    locationUrlMap.remove(locaServerUrl);
                    disLocationUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                    /*
                        通过检测中台返回信息会将地址重新加入可使用地址，因此地址可使用时重新加入map，不可使用不做操作
                     */
                    regainLocationUrlMap();
                } else if (isLocation == 2) {
                    standbyUrlMap.remove(locaServerUrl);
                    disStandbyUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                    regainStandbyUrlMap();
                } else if (isLocation == 3) {
                    reserveUrlMap.remove(locaServerUrl);
                    disReserveUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                    regainReserveUrlMap();
                }
                // The replacement is picked at random from the first non-empty tier, even the
                // local tier that normally uses round-robin, and is probed before use; flag plays
                // the same role as isLocation.
                Integer flag = 0;
                if (locationUrlMap.size() > 0) {
                    locaServerUrl = getRandomServerUrl(locationUrlMap);
                    flag = 1;
                } else if (standbyUrlMap.size() > 0) {
                    locaServerUrl = getRandomServerUrl(standbyUrlMap);
                    flag = 2;
                } else if (reserveUrlMap.size() > 0) {
                    locaServerUrl = getRandomServerUrl(reserveUrlMap);
                    flag = 3;
                } else {
                    throw new ApiException("无法获取到可用地址");
                }

                // Probing first keeps the request from being retried against a second dead
                // address.
                Boolean check = healthCheck(locaServerUrl, false);
                if (check) {
                    log.warn("本次请求使用地址切换为: 地址:" + locaServerUrl + " 地域标识:" + serverUrlMap.get(locaServerUrl));
                } else {
                    // A replacement that fails its probe is disabled like the first address, and
                    // the request fails without a second retry.
                    if (flag == 1) {
                        locationUrlMap.remove(locaServerUrl);
                        disLocationUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                        regainLocationUrlMap();
                    } else if (flag == 2) {
                        standbyUrlMap.remove(locaServerUrl);
                        disStandbyUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                        regainStandbyUrlMap();
                    } else {
                        reserveUrlMap.remove(locaServerUrl);
                        disReserveUrlMap.put(locaServerUrl, serverUrlMap.get(locaServerUrl));
                        regainReserveUrlMap();
                    }
                    throw new ApiException("本次请求无法获取到可用地址");
                }

                // 使用切换后的地址重新执行请求
                try {
                    String executeServerUrl = "http://" + locaServerUrl + "/rest/cip/kitty/%s/sop";
                    // Only one retry is made: any failure here becomes ApiException,
                    // non-ApiException failures keep only their message, and this address stays in
                    // its live map.
                    t = _execute(request, executeServerUrl);
                } catch (ApiException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ApiException(e.getMessage());
                }
            }
        }

        return t;
    }

    /**
     * Returns the live map object of the first non-empty tier (local, then standby, then reserve),
     * not a snapshot, so its contents keep changing as requests fail and regain threads run; when
     * all tiers are empty the empty reserve map is returned.
     */
    @Override
    public Map<String, String> getLocalUrlMap() {
        Map<String, String> localUrlMap;
        if (locationUrlMap.size() > 0) {
            localUrlMap = locationUrlMap;
        } else if (standbyUrlMap.size() > 0) {
            localUrlMap = standbyUrlMap;
        } else {
            localUrlMap = reserveUrlMap;
        }

        return localUrlMap;
    }

    /**
     * Sends one request to one URL: validate, assemble protocol and application parameters,
     * optionally encrypt, sign, send, then optionally decrypt and parse. A network IOException is
     * logged and rethrown so execute can treat it as an address failure, while a failed rule check
     * returns an error response without any network call.
     */
    private <T extends ApiResponse> T _execute(ApiRequest<T> request, String serverUrl) throws ApiException, IOException {
        log.info("当前中台执行的地址为:" + serverUrl);
        long start = System.currentTimeMillis();
        ApiParser<T> parser = null;
        // The parser is created per call from the request's response class; it stays null when
        // needEnableParser is false, and the parsing step below is skipped in that same case.
        if (needEnableParser) {
            if ("xml".equals(this.format)) {
                parser = new ObjectXmlParser<T>(request.getResponseClass());
            } else {
                parser = new ObjectJsonParser<T>(request.getResponseClass(), useSimplifyJson);
            }
        }

        // A failed local check returns a response carrying the rule's error code and message
        // instead of throwing, so callers must inspect the response; newInstance needs an
        // accessible no-argument constructor on the response class.
        if (needCheckRequest) {
            try {
                request.check();
            } catch (ApiRuleException e) {
                T localResponse = null;
                try {
                    localResponse = request.getResponseClass().newInstance();
                } catch (Exception xe) {
                    throw new ApiException("系统异常：" + xe.getMessage(), xe);
                }
                localResponse.setErrorCode(e.getErrCode());
                localResponse.setMsg(e.getErrMsg());
                return localResponse;
            }
        }

        RequestParametersHolder requestHolder = new RequestParametersHolder();
        // Application parameters come from the request's text parameters; this appParams object is
        // what doGet or doPost sends and what is attached to the response.
        ApiHashMap appParams = new ApiHashMap(request.getTextParams());
        requestHolder.setApplicationParams(appParams);

        ApiHashMap protocalMustParams = new ApiHashMap();
        // Protocol parameters travel in the query string; version is fixed at 1, and the sign
        // entry is added only after signing.
        protocalMustParams.put("method", request.getApiMethodName());
        protocalMustParams.put("version", "1");
        protocalMustParams.put("appKey", this.appKey);
        protocalMustParams.put("encMethod", encMethod);
        protocalMustParams.put("encryptionEnable", String.valueOf(encryptionEnable));

        // A timestamp set on the request wins; otherwise the current time in milliseconds since
        // the epoch is used.
        Long timestamp = request.getTimestamp();
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        protocalMustParams.put("timestamp", timestamp);

        // A fresh 10-character alphanumeric nonce per call, plus a separate 10-character
        // x-request-id written into the request's own header map, so reusing a request object
        // overwrites the previous id.
        protocalMustParams.put("nonce", RandomStringUtils.randomAlphanumeric(10));

        request.getHeaderMap().put("x-request-id", RandomStringUtils.randomAlphanumeric(10));

        requestHolder.setProtocalMustParams(protocalMustParams);
        ApiHashMap protocalOptParams = new ApiHashMap();

        // Optional protocol parameters: format and signMethod echo the client settings, and
        // signVersion is fixed at 1.0.
        protocalOptParams.put("format", this.format);
        protocalOptParams.put("signMethod", this.signMethod);
        protocalOptParams.put("signVersion", "1.0");

        /**
         * 简化顶层JSON开关,默认关闭(false)
         */
        if (this.useSimplifyJson) {
            protocalOptParams.put("simplify", Boolean.TRUE.toString());
        }
        requestHolder.setProtocalOptParams(protocalOptParams);
        try {

            // Each application parameter value is replaced by its ciphertext, with the key derived
            // from appSecret through AesUtils.generateKey for both AES and SM4. Any other
            // encMethod raises ApiException inside the lambda, which is wrapped in
            // RuntimeException, so it bypasses the IOException handler here and reaches execute as
            // a non-ApiException failure.
            if (encryptionEnable) {
                ApiHashMap newApplicationParams = requestHolder.getApplicationParams();
                newApplicationParams.forEach((key, value) -> {
                    try {
                        if ("AES".equals(encMethod)) {
                            newApplicationParams.put(key, AesUtils.encrypt(value, AesUtils.generateKey(appSecret)));
                        } else if ("SM4".equals(encMethod)) {
                            newApplicationParams.put(key, SM4Utils.encrypt(value, AesUtils.generateKey(appSecret)));
                        } else {
                            throw new ApiException("不支持的加密类型");
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                requestHolder.setApplicationParams(newApplicationParams);
            }

            // Signing comes after encryption, so the signature covers the parameters as the holder
            // holds them after that step; the sign is computed before it is put, so it is never
            // part of its own input.
            protocalMustParams.put("sign", ApiUtils.signTopRequest(requestHolder, this.appSecret, this.signMethod));

            String realServerUrl = getServerUrl(serverUrl, request.getApiMethodName(), request.getApiModel());

            // Only protocol parameters go into the query string; application parameters are handed
            // separately to doGet or doPost.
            String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), "UTF-8");
            String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), "UTF-8");

            String fullUrl = WebUtils.buildRequestUrl(realServerUrl, sysMustQuery, sysOptQuery);

            String rsp = null;

            if (this.useGzipEncoding) {
                request.getHeaderMap().put("Accept-Encoding", "gzip");
            }

            // Upload requests are rejected with ApiException, which execute passes on without
            // failover.
            if (request instanceof ApiUploadRequest) {
                throw new ApiException("当且版本客户端暂不支持文件上传.");
            } else {
                if ("GET".equalsIgnoreCase(request.getExecuteMethod())) {
                    rsp = WebUtils.doGet(client, fullUrl, appParams, "UTF-8", request.getHeaderMap());
                } else {
                    rsp = WebUtils.doPost(client, fullUrl, appParams, request.getHeaderMap(), null, null);
                }
            }
            requestHolder.setResponseBody(rsp);
        } catch (IOException e) {
            // Logs the elapsed milliseconds and all parameters before rethrowing; the new
            // IOException keeps only the message.
            ApiLogger.logApiError(this.appKey, request.getApiMethodName(), serverUrl,
                    requestHolder.getAllParams(), (System.currentTimeMillis() - start), e.toString());
            throw new IOException(e.getMessage());
        }

        T tRsp = null;
        if (needEnableParser) {
            String responseBody = requestHolder.getResponseBody();
            // With encryption on, the reply is parsed as JSON even when format is xml, and a
            // non-null data field is re-read as a JSON object whose every value is decrypted as a
            // string. Here any encMethod other than AES is treated as SM4, whereas the request
            // side rejects unknown methods.
            if (encryptionEnable) {
                JSONObject jsonObject = JSON.parseObject(responseBody);
                if (jsonObject.containsKey("data")) {
                    Object data = jsonObject.get("data");
                    if (null != data) {
                        String dataStr = JSON.toJSONString(data);
                        JSONObject dataObject = JSON.parseObject(dataStr);
                        dataObject.forEach((key, value) -> {
                            try {
                                if ("AES".equals(encMethod)) {
                                    dataObject.put(key, AesUtils.decrypt(value.toString(), AesUtils.generateKey(appSecret)));
                                } else {
                                    dataObject.put(key, SM4Utils.decrypt(value.toString(), AesUtils.generateKey(appSecret)));
                                }
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        });
                        jsonObject.put("data", dataObject);
                        // The body is rebuilt with the decrypted data, so both the parser and
                        // setBody see plaintext.
                        responseBody = JSON.toJSONString(jsonObject);
                    }
                }
            }
            tRsp = parser.parse(responseBody);
            tRsp.setBody(responseBody);
        } else {
            // Without a parser the response holds only the raw, undecrypted body.
            try {
                tRsp = request.getResponseClass().newInstance();
                tRsp.setBody(requestHolder.getResponseBody());
            } catch (Exception e) {
                throw new ApiException("系统异常：" + e.getMessage(), e);
            }
        }

        tRsp.setParams(appParams);

        // Failed business responses are logged with their body but still returned, not thrown.
        if (!tRsp.isSuccess()) {
            ApiLogger.logApiError(this.appKey, request.getApiMethodName(), serverUrl,
                    requestHolder.getAllParams(), (System.currentTimeMillis() - start), tRsp.getBody());
        }

        return tRsp;
    }

    public String getServerUrl(String serverUrl, String apiName, String apiModel) {
        String normLink = apiName.replace(".", "-");
        if (cn.valnetia.cip.sdk.internal.util.StringUtils.isEmpty(serverUrl) || !serverUrl.contains("%s")) {
            if (cn.valnetia.cip.sdk.internal.util.StringUtils.isEmpty(apiModel)) {
                return serverUrl + '/' + normLink;
            } else {
                return serverUrl + '/' + apiModel + '/' + normLink;
            }
        } else {
            return String.format(serverUrl, apiModel) + '/' + normLink;
        }
    }

    /**
     * Builds pool mode in a fixed order: discover the full address list from a seed, sort it into
     * tiers, probe the tiers, then schedule re-probes for whatever failed. An empty map throws
     * ApiException and a null one NullPointerException; the maps are only added to, so calling
     * this again keeps earlier entries.
     */
    public void setServerUrl(Map<String, String> serverUrlMap, String location, List<String> reserveLocation, String appKey, String appSecret, Boolean isOnlyLocation) throws ApiException {

        if (serverUrlMap.size() == 0) {
            throw new ApiException("无法获取到可用地址");
        } else {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.location = location;  // 当前的域标识
            this.reserveLocation = reserveLocation;  // 后备的地域标识
            getServerUrlMap(serverUrlMap, isOnlyLocation);
            setLocationUrlMap(isOnlyLocation);
            serverUrlMapHealthCheck();
            regainLocationUrlMap();
            regainStandbyUrlMap();
            regainReserveUrlMap();
        }

    }

    /**
     * 随机获取一个地址
     *
     * @param serverUrlMap
     * @return
     */
    public String getRandomServerUrl(Map<String, String> serverUrlMap) {
        // Copies the keys into a list and picks a uniform random index; an empty map makes
        // Random.nextInt(0) throw IllegalArgumentException, which is why the tier lookups in
        // execute check size first.
        Set<String> serverUrlSet = serverUrlMap.keySet();
        List<String> serverUrlList = new ArrayList<>(serverUrlSet);
        Random random = new Random();
        int pos = random.nextInt(serverUrlList.size());
        return serverUrlList.get(pos);
    }

    public String getServerUrlByRoundRobin(Map<String, String> serverUrlMap) {
        // pos is reduced modulo the current size before use because addresses may have been
        // removed since the last call: with 3 addresses and pos 2 this returns the third and sets
        // pos to 0, and a pos of 2 against 2 addresses becomes 0. The index refers to a fresh key
        // snapshot, so which address it names follows the map's iteration order at that moment; an
        // empty map makes % 0 throw ArithmeticException.
        Set<String> serverUrlSet = serverUrlMap.keySet();
        List<String> serverUrlList = new ArrayList<>(serverUrlSet);
        String serverUrl;
        synchronized (this) {
            // 地址集合可能已缩小，先把位置限制在范围内
            pos = pos % serverUrlList.size();
            serverUrl = serverUrlList.get(pos);
            pos = (pos + 1) % serverUrlList.size();
        }
        return serverUrl;
    }

    /**
     * 健康检查
     *
     * @param serverUrl
     * @return
     */
    public Boolean healthCheck(String serverUrl, Boolean isServer) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer result = new StringBuffer();
        try {
            //创建远程url连接对象
            URL url = new URL("http://" + serverUrl + "/actuator/health");
            //通过远程url连接对象打开一个连接，强转成HttpURLConnection类型
            connection = (HttpURLConnection) url.openConnection();

            //发送GET请求
            connection.setRequestMethod("GET");

            //设置连接超时时间和读取超时时间
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.connect();

            //获取请求的响应码
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            is = connection.getInputStream();
            if (null != is) {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String temp = null;
                while (null != (temp = br.readLine())) {
                    result.append(temp);
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }

        // A null parse result skips both status checks and falls through to false.
        JSONObject jsonObject = JSONObject.parseObject(result.toString());

        if (null != jsonObject) {
            String status = (String) jsonObject.get("status");
            if (StringUtils.equals("DOWN", status)) {
                return false;
            } else if (StringUtils.equals("UP", status)) {
                if (isServer) {
                    JSONObject server = jsonObject.getJSONObject("components").getJSONObject("http").getJSONObject("details").getJSONObject("server");
                    Map<String, Object> innerMap = server.getInnerMap();
                    Set<String> serverUrlSet = innerMap.keySet();
                    for (String url : serverUrlSet) {
                        serverUrlMap.put(url, innerMap.get(url).toString());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 服务器地址Map执行健康检查后可用的服务地址
     *
     * @param serverUrlMap
     */
    public void getServerUrlMap(Map<String, String> serverUrlMap, Boolean isOnlyLocation) throws ApiException {
        // The argument only supplies seed addresses; the pool is written into the field
        // serverUrlMap by the first seed whose health reply is UP, after which the loop stops. In
        // only-location mode, seeds whose tag is not exactly equal to location are skipped. If no
        // seed yields an address the method throws, and a null or empty argument throws a separate
        // ApiException.
        if (null != serverUrlMap && serverUrlMap.size() != 0) {
            Set<String> urlSet = serverUrlMap.keySet();
            for (String url : urlSet) {
                if (isOnlyLocation) {
                    String serverLocation = serverUrlMap.get(url);
                    if (!StringUtils.equals(serverLocation, this.location)) {
                        continue;
                    }
                }
                Boolean check = healthCheck(url, true);
                if (check) break;
            }
            if (this.serverUrlMap.size() == 0) throw new ApiException("无法获取到可用地址");
        } else {
            throw new ApiException("传入的服务地址集合为空");
        }
    }

    /**
     * 将地址划分到不同的集合执行健康检查
     */
    public void serverUrlMapHealthCheck() throws ApiException {
        // Probes every local and standby address and moves failures to the disabled maps; reserve
        // addresses are probed only when both of those tiers end up empty and otherwise stay live
        // unprobed. Keys are copied first, and each failure is put into its disabled map before
        // removal because its region tag is read from the live map. Throws when no tier keeps an
        // address.
        Set<String> locationUrlSet = new HashSet<>();
        locationUrlSet.addAll(locationUrlMap.keySet());
        for (String locationUrl : locationUrlSet) {
            Boolean check = healthCheck(locationUrl, false);
            if (!check) {
                disLocationUrlMap.put(locationUrl, locationUrlMap.get(locationUrl));
                locationUrlMap.remove(locationUrl);
            }
        }
        Set<String> standbyUrlSet = new HashSet<>();
        standbyUrlSet.addAll(standbyUrlMap.keySet());
        for (String standbyUrl : standbyUrlSet) {
            Boolean check = healthCheck(standbyUrl, false);
            if (!check) {
                disStandbyUrlMap.put(standbyUrl, standbyUrlMap.get(standbyUrl));
                standbyUrlMap.remove(standbyUrl);
            }
        }
        if (standbyUrlMap.size() == 0 && locationUrlMap.size() == 0) {
            Set<String> reserveUrlSet = new HashSet<>();
            reserveUrlSet.addAll(reserveUrlMap.keySet());
            for (String reserveUrl : reserveUrlSet) {
                Boolean check = healthCheck(reserveUrl, false);
                if (!check) {
                    disReserveUrlMap.put(reserveUrl, reserveUrlMap.get(reserveUrl));
                    reserveUrlMap.remove(reserveUrl);
                }
            }
        }
        if (standbyUrlMap.size() == 0 && locationUrlMap.size() == 0 && reserveUrlMap.size() == 0)
            throw new ApiException("无法获取到可用地址");
    }

    /**
     * Tiers are chosen by prefix of the region tag: a match on location gives local, else the
     * first matching reserveLocation prefix gives reserve, else standby. With location sh and
     * reserveLocation [gz], tags sh-1, gz-2 and bj-3 land in local, reserve and standby. When
     * standby stays empty the local entries are copied into it; only-location mode keeps local
     * matches and drops the rest.
     */
    public void setLocationUrlMap(Boolean isOnlyLocation) {

        Set<Map.Entry<String, String>> entries = serverUrlMap.entrySet();
        if (isOnlyLocation) {
            for (Map.Entry<String, String> entry : entries) {
                if (StringUtils.startsWith(entry.getValue(), location)) {
                    locationUrlMap.put(entry.getKey(), entry.getValue());
                }
            }

        } else {
            // 将地址按照域标识存入不同的map
            for (Map.Entry<String, String> entry : entries) {
                if (StringUtils.startsWith(entry.getValue(), location)) {
                    locationUrlMap.put(entry.getKey(), entry.getValue());
                } else {
                    Boolean flag = false;
                    if (null != reserveLocation && reserveLocation.size() > 0) {
                        for (String reserverloc : reserveLocation) {
                            if (StringUtils.startsWith(entry.getValue(), reserverloc)) {
                                reserveUrlMap.put(entry.getKey(), entry.getValue());
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (!flag) {
                        standbyUrlMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (standbyUrlMap.size() == 0) {
                standbyUrlMap.putAll(locationUrlMap);
            }
        }

    }

    /**
     * 当locationUrlMap和standbyUrlMap均无可用地址时，才到随机选择地址检测是否可用，并划分到不同的地域标识集合
     *
     * @return
     */
    public String getUsableServerUrl() throws ApiException {
        // Makes a single attempt: a random address from the whole pool, disabled ones included, is
        // probed. On success it is filed into its tier by the same prefix rules as
        // setLocationUrlMap and removed from that tier's disabled map; on failure ApiException is
        // thrown without trying another.
        String randomServerUrl = getRandomServerUrl(serverUrlMap);
        Boolean check = healthCheck(randomServerUrl, false);
        if (check) {
            if (StringUtils.startsWith(serverUrlMap.get(randomServerUrl), this.location)) {
                locationUrlMap.put(randomServerUrl, serverUrlMap.get(randomServerUrl));
                disLocationUrlMap.remove(randomServerUrl);
            } else {
                Boolean flag = false;
                if (null != reserveLocation && reserveLocation.size() > 0) {
                    for (String reserverloc : reserveLocation) {
                        if (StringUtils.startsWith(serverUrlMap.get(randomServerUrl), reserverloc)) {
                            reserveUrlMap.put(randomServerUrl, serverUrlMap.get(randomServerUrl));
                            disReserveUrlMap.remove(randomServerUrl);
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag) {
                    standbyUrlMap.put(randomServerUrl, serverUrlMap.get(randomServerUrl));
                    disStandbyUrlMap.remove(randomServerUrl);
                }
            }
            return randomServerUrl;
        } else {
            throw new ApiException("无法获取到可用地址");
        }
    }

    /**
     * 单独开一个线程监测locationUrlMap检测是否可用
     */
    public void regainLocationUrlMap() {
        // Starts a daemon thread only when disabled local addresses exist; after regainTime
        // minutes it probes each of them once and moves healthy ones back with their region tag
        // from serverUrlMap. Addresses that still fail stay disabled until a later call starts
        // another thread, and each call starts its own thread, so several may run at once.
        if (disLocationUrlMap.size() > 0) {
            new Thread() {
                { setDaemon(true); }
                @Override
                public void run() {
                    try {
                        Thread.sleep(60000 * regainTime);
                        Set<String> disLocationUrlSet = new HashSet<>();
                        // The key set is copied after the sleep, so addresses disabled during the
                        // wait are probed too.
                        disLocationUrlSet.addAll(disLocationUrlMap.keySet());
                        for (String disLocationUrl : disLocationUrlSet) {
                            Boolean check = healthCheck(disLocationUrl, false);
                            if (check) {
                                locationUrlMap.put(disLocationUrl, serverUrlMap.get(disLocationUrl));
                                disLocationUrlMap.remove(disLocationUrl);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt can only arrive during the sleep, so it ends the thread
                        // before any probe and nothing reschedules it.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    /**
     * 单独开一个线程监测standbyUrlMap检测是否可用
     */
    public void regainStandbyUrlMap() {
        // Same one-shot delayed re-probe as regainLocationUrlMap, applied to disabled standby
        // addresses.
        if (disStandbyUrlMap.size() > 0) {
            new Thread() {
                { setDaemon(true); }
                @Override
                public void run() {
                    try {
                        Thread.sleep(60000 * regainTime); // regainTime分钟之后检测disStandbyMap的可用性
                        Set<String> disStandByUrlSet = new HashSet<>();
                        disStandByUrlSet.addAll(disStandbyUrlMap.keySet());
                        for (String disStandByUrl : disStandByUrlSet) {
                            Boolean check = healthCheck(disStandByUrl, false);
                            if (check) {
                                standbyUrlMap.put(disStandByUrl, serverUrlMap.get(disStandByUrl));
                                disStandbyUrlMap.remove(disStandByUrl);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 单独开一个线程监测reserveUrlMap检测是否可用
     */
    public void regainReserveUrlMap() {
        // Same one-shot delayed re-probe, applied to disabled reserve addresses.
        if (disReserveUrlMap.size() > 0) {
            new Thread() {
                { setDaemon(true); }
                @Override
                public void run() {
                    try {
                        Thread.sleep(60000 * regainTime);
                        Set<String> disReserveUrlSet = new HashSet<>();
                        disReserveUrlSet.addAll(disReserveUrlMap.keySet());
                        for (String disReserveUrl : disReserveUrlSet) {
                            Boolean check = healthCheck(disReserveUrl, false);
                            if (check) {
                                reserveUrlMap.put(disReserveUrl, serverUrlMap.get(disReserveUrl));
                                disReserveUrlMap.remove(disReserveUrl);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Fixed identifier string; the request path in this class does not read it.
     */
    protected String getSdkVersion() {
        return "openapi-sdk-java-20180204";
    }

    /**
     * When false, _execute skips request.check() and sends the request as it is.
     */
    public void setNeedCheckRequest(boolean needCheckRequest) {
        this.needCheckRequest = needCheckRequest;
    }

    /**
     * Turning this off also turns off response decryption, which sits inside the parser branch of
     * _execute.
     */
    public void setNeedEnableParser(boolean needEnableParser) {
        this.needEnableParser = needEnableParser;
    }

    /**
     * Adds simplify=true to the optional parameters and puts the JSON parser into its simplified
     * mode; both are read per call, so the change applies to the next request.
     */
    public void setUseSimplifyJson(boolean useSimplifyJson) {
        this.useSimplifyJson = useSimplifyJson;
    }

    /**
     * 是否需要开启应用日志
     * 如果关闭，则不回记录相关日志比如appkey，api，参数等
     *
     * @param needEnableLogger
     */
    public void setNeedEnableLogger(boolean needEnableLogger) {
        // A static call on ApiLogger rather than a field of this client; the logApiError calls in
        // _execute go through that same class.
        ApiLogger.setNeedEnableLogger(needEnableLogger);
    }

    /**
     * SSL证书检查
     *
     * @param ignore
     */
    public void setIgnoreSSLCheck(boolean ignore) {
        // Passes the flag to WebUtils through a static call instead of storing it on this client.
        WebUtils.setIgnoreSSLCheck(ignore);
    }

    /**
     * 设置是否使用Gzip压缩,默认false
     *
     * @param useGzipEncoding
     */
    public void setUseGzipEncoding(boolean useGzipEncoding) {
        // Read per request, so it takes effect on the next call without rebuilding the client.
        this.useGzipEncoding = useGzipEncoding;
    }

    /**
     * 设置连接超时时间,默认5秒
     *
     * @param connectTimeout
     */
    public void setConnectTimeout(int connectTimeout) {
        // Rebuilds the HTTP client so requests use the new value; health probes read the field
        // directly.
        this.connectTimeout = connectTimeout;
        initOkHttpClient();
    }

    /**
     * 设置响应超时时间,默认5秒
     *
     * @param readTimeout
     */
    public void setReadTimeout(int readTimeout) {
        // Same rebuild as setConnectTimeout; writeTimeout has no setter and is only set by
        // constructors.
        this.readTimeout = readTimeout;
        initOkHttpClient();
    }

    public void resetServerUrl(String serverUrl) {
        // A non-blank value switches execute to single-URL mode and a blank one returns it to the
        // pool; after a single-URL constructor the pool is empty, so such calls end in
        // ApiException.
        this.serverUrl = serverUrl;
    }

    public String getRequestUrl() {
        // Returns only the single-URL setting, which stays null under the pool constructors unless
        // resetServerUrl sets it.
        return this.serverUrl;
    }

    public String getAppKey() {
        return this.appKey;
    }
}
