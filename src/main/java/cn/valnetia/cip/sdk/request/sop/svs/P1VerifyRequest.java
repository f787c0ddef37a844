/*
 * Builds the svs "p1-verify" POST request, which checks a PKCS#1 signature over data and is parsed
 * as P1VerifyResponse. The verifying certificate can be given directly in cert as base64, or found
 * through signType and signItemValue, and a templateId may be sent too. dataType and
 * digestAlgorithm describe the data, and returnCert asks for the certificate used to be returned.
 * getTextParams writes each set field, then merges user-defined parameters.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.CertSearchEnum;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.P1VerifyResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * P1 验证签名请求
 *
 */
public class P1VerifyRequest extends BaseApiRequest<P1VerifyResponse> {

    /**
     * Sent as templateId when non-empty, alongside any certificate source that is also set;
     * nothing here makes them exclusive.
     */
    private String templateId;

    // 证书获取方式（合法值参见CertSearchEnum）
    private CertSearchEnum signType;

    // 验签时使用证书的获取方式所对应的标识数据
    private String signItemValue;

    /**
     * 签名证书，使用证书进行验签，base64编码后传递
     */
    private String cert;

    // 签名值,签名结果拼装结构按照PKCS1标准,再进行base64编码后传递
    private String signature;

    // 被签名数据
    private String data;

    // 被签名数据类型(合法值参见DataType)
    private DataType dataType;

    // 摘要算法（参见DigestAlgorithm）
    private DegistEnum digestAlgorithm;

    /**
     * 是否返回用于验签的证书
     */
    private Boolean returnCert;

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "p1-verify";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        if (StringUtils.isNotEmpty(this.templateId)) {
            txtParams.put("templateId", this.templateId);
        }
        // signType goes to ApiHashMap as the enum object, while dataType and digestAlgorithm below
        // are sent through toString.
        if (this.signType != null) {
            txtParams.put("signType", this.signType);
        }
        // signItemValue is only null-checked, so an empty string is sent. By contrast, cert,
        // signature and data are dropped when empty.
        if (this.signItemValue != null) {
            txtParams.put("signItemValue", this.signItemValue);
        }
        // If both cert and signType are set, both are sent; this class does not choose between
        // them.
        if (StringUtils.isNotEmpty(this.cert)) {
            txtParams.put("cert", this.cert);
        }
        if (StringUtils.isNotEmpty(this.signature)) {
            txtParams.put("signature", this.signature);
        }
        if (StringUtils.isNotEmpty(this.data)) {
            txtParams.put("data", this.data);
        }
        if (this.dataType != null) {
            txtParams.put("dataType", this.dataType.toString());
        }
        if (this.digestAlgorithm != null) {
            txtParams.put("digestAlgorithm", this.digestAlgorithm.toString());
        }

        // returnCert is a Boolean checked for null, so false is sent explicitly and only an unset
        // value is left out.
        if (this.returnCert != null) {
            txtParams.put("returnCert", this.returnCert);
        }
        // User-defined parameters are merged last and replace any key above with the same name.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<P1VerifyResponse> getResponseClass() {
        return P1VerifyResponse.class;
    }

    /**
     * Nothing is validated, so a request with a signature but no data, or with no certificate
     * source, is sent as is.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public CertSearchEnum getSignType() {
        return signType;
    }

    public void setSignType(CertSearchEnum signType) {
        this.signType = signType;
    }

    public String getSignItemValue() {
        return signItemValue;
    }

    public void setSignItemValue(String signItemValue) {
        this.signItemValue = signItemValue;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public DegistEnum getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(DegistEnum digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public Boolean getReturnCert() {
        return returnCert;
    }

    public void setReturnCert(Boolean returnCert) {
        this.returnCert = returnCert;
    }

}
