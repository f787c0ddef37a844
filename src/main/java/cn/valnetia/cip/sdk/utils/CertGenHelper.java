/*
 * Builds a signed request URL for the personal certificate issue endpoint from an account name and
 * the p10 string, which becomes the request's PKCS#10 field. The request's text fields become
 * application parameters. Method, version, appKey, timestamp and nonce are the mandatory protocol
 * parameters, and format and signing settings are optional ones. All three groups are placed in
 * one RequestParametersHolder, signed with appSecret, and then each group is turned into its own
 * query string.
 */
package cn.valnetia.cip.sdk.utils;

import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.ApiUtils;
import cn.valnetia.cip.sdk.internal.util.RandomStringUtils;
import cn.valnetia.cip.sdk.internal.util.RequestParametersHolder;
import cn.valnetia.cip.sdk.internal.util.WebUtils;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;

import java.io.IOException;

public class CertGenHelper {

    /**
     * The account value fills both the certificate's common name and its account id. The url
     * argument is the service base, and the fixed issue path is appended to it directly, so a base
     * ending in '/' gives a doubled slash.
     */
    public static String issueHttpParam(String url, String account, String p10, String appKey, String appSecret) throws IOException {
        PersonalIssueRequest request = new PersonalIssueRequest();
        PersonalSeniorCertificate personalSeniorCertificate = new PersonalSeniorCertificate();
        personalSeniorCertificate.setCommonName(account);
        personalSeniorCertificate.setAccountId(account);
        request.setPersonalSeniorCertificate(personalSeniorCertificate);
        request.setPkCS10(p10);

        RequestParametersHolder requestHolder = new RequestParametersHolder();
        ApiHashMap appParams = new ApiHashMap(request.getTextParams());
        requestHolder.setApplicationParams(appParams);
        ApiHashMap protocalMustParams = new ApiHashMap();
        protocalMustParams.put("method", request.getApiMethodName());
        protocalMustParams.put("version", "1");
        protocalMustParams.put("appKey", appKey);
        // A timestamp already set on the request is kept; only a null one falls back to the
        // current epoch milliseconds.
        Long timestamp = request.getTimestamp();
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        protocalMustParams.put("timestamp", timestamp);
        // Each call draws a fresh 10-character alphanumeric nonce.
        protocalMustParams.put("nonce", RandomStringUtils.randomAlphanumeric(10));
        request.getHeaderMap().put("x-request-id", RandomStringUtils.randomAlphanumeric(10));
        requestHolder.setProtocalMustParams(protocalMustParams);

        ApiHashMap protocalOptParams = new ApiHashMap();
        protocalOptParams.put("format", "json");
        protocalOptParams.put("signMethod", "HMAC-SHA256");
        protocalOptParams.put("signVersion", "1.0");
        protocalOptParams.put("simplify", Boolean.TRUE.toString());
        requestHolder.setProtocalOptParams(protocalOptParams);
        // Signing runs only after all three parameter groups are in the holder, so any new
        // parameter must be added before this line. The resulting sign is then stored among the
        // mandatory protocol parameters.
        protocalMustParams.put("sign", ApiUtils.signTopRequest(requestHolder, appSecret, "HMAC-SHA256"));
        String sysMustQuery = WebUtils.buildQuery(requestHolder.getProtocalMustParams(), "UTF-8");
        String sysOptQuery = WebUtils.buildQuery(requestHolder.getProtocalOptParams(), "UTF-8");
        String appQuery = WebUtils.buildQuery(requestHolder.getApplicationParams(), "UTF-8");
        // The three query strings go to buildRequestUrl in mandatory, optional, application order,
        // together with the base url plus the issue path.
        return WebUtils.buildRequestUrl(url + "/rest/cip/kitty/cert/sop/issue", sysMustQuery, sysOptQuery, appQuery);
    }
}
