/*
 * Builds the svs "crl-verify" POST request, which checks a certificate against a certificate
 * revocation list. The list is chosen by crlId. The certificate is given whole (cert), by serial
 * number (certSn), or both, since each is sent when set. The reply is parsed as CrlVerifyResponse.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.CrlVerifyResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * CRL验证请求
 */
public class CrlVerifyRequest extends BaseApiRequest<CrlVerifyResponse> {

    /**
     * CRL索引ID
     */
    private String crlId;

    /**
     * 待验证的证书
     */
    private String cert;

    /**
     * 待验证证书的SN
     */
    private String certSn;

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "crl-verify";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // Each field is sent only when it is non-null and non-empty; the order cert, crlId, certSn
        // does not change any value.
        if (StringUtils.isNotEmpty(this.cert)) {
            txtParams.put("cert", this.cert);
        }
        if (StringUtils.isNotEmpty(this.crlId)) {
            txtParams.put("crlId", this.crlId);
        }
        if (StringUtils.isNotEmpty(this.certSn)) {
            txtParams.put("certSn", this.certSn);
        }
        // User-defined parameters go in last and overwrite any of the three keys above.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<CrlVerifyResponse> getResponseClass() {
        return CrlVerifyResponse.class;
    }

    /**
     * There is no check that cert or certSn is present, so a request with only crlId, or with
     * nothing, is still sent.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getCrlId() {
        return crlId;
    }

    public void setCrlId(String crlId) {
        this.crlId = crlId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

}
