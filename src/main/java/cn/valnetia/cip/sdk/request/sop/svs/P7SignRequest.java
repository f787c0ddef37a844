/*
 * Describes one PKCS#7 signing call to the svs module's p7-sign API. It is sent by POST and its
 * reply is decoded into P7SignResponse. Callers fill the optional fields through setters, and
 * getTextParams turns only the fields that are set into request parameters. udfParams entries are
 * added last. No field is required on the client side, because check does nothing.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.CertSearchEnum;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.P7SignResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * P7签名请求
 *
 */
public class P7SignRequest extends BaseApiRequest<P7SignResponse> {

    /**
     * 签名证书查找类型，非必填字段。若不填写走默认逻辑
     */
    private CertSearchEnum signType;
    /**
     * Value matched against the certificate chosen by signType. It is sent only when it is neither
     * null nor empty, so an empty string is treated the same as an unset value.
     */
    private String signItemValue;
    /**
     * 原文，根据dataType的格式，需要传对应的数据，若不传则只返回签名证书
     */
    private String data;
    /**
     * 原文的格式，包括hex、base64、utf-8，若不填宝（默认logicId为1）类型默认为utf-8，专项密码类型默认为base64
     */
    private DataType dataType;
    /**
     * 摘要算法，默认为SHA1，当dataType为hex、base64和utf-8时有效，如果dataType为hash或hex，则认为data已经摘要了，不会再进行摘要
     */
    private DegistEnum digestAlgorithm;
    /**
     * 签名的结果是否附原文(true为带原文)
     */
    private Boolean attach;
    /**
     * cer证书文件格式 base64/hex，默认base64
     */
    private DataType signDataType;


    public String getServiceType() {
        return "svs";
    }

    /**
     * 获取被调用的API名
     */
    public String getApiMethodName() {
        return "p7-sign";
    }

    /**
     * 获取业务模块
     */
    public String getApiModel() {
        return "svs";
    }

    /**
     * 获取文本参数
     */
    public Map<String, String> getTextParams() {
        // Each branch adds a key only when its field is set. Unset fields are left out rather than
        // sent as empty values, so the server's own defaults apply to them.
        ApiHashMap textParams = new ApiHashMap();
        if (signType != null) {
            // signType is handed over as the enum object itself, not through toString as dataType
            // is. The text it ends up as depends on ApiHashMap's put.
            textParams.put("signType", signType);
        }
        if (StringUtils.isNotEmpty(signItemValue)) {
            textParams.put("signItemValue", signItemValue);
        }
        // StringUtils.isNotEmpty skips both null and "". Leaving data empty drops the key
        // entirely, which per the field comment makes the server return only the signing
        // certificate.
        if (StringUtils.isNotEmpty(data)) {
            textParams.put("data", data);
        }
        if (dataType != null) {
            textParams.put("dataType", dataType.toString());
        }
        if (digestAlgorithm != null) {
            textParams.put("digestAlgorithm", digestAlgorithm.toString());
        }
        if (attach != null){
            // attach is a Boolean rather than a boolean, so only an explicit true or false is
            // sent. A null leaves the choice to the server.
            textParams.put("attach", attach);
        }
        if (signDataType != null){
            textParams.put("signDataType", signDataType.toString());
        }

        // udfParams are merged after the named fields. A user-defined entry with the same key,
        // such as "data", therefore replaces the value set above.
        if (this.udfParams != null) {
            textParams.putAll(this.udfParams);
        }
        return textParams;
    }

    public Class<P7SignResponse> getResponseClass() {
        return P7SignResponse.class;
    }


    /**
     * Empty, so there is no client-side validation. A request with nothing set is still sent, and
     * any rule errors come back from the server.
     */
    public void check() throws ApiRuleException {

    }
    public String getExecuteMethod() {
        return "POST";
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

    public Boolean getAttach() {
        return attach;
    }

    public void setAttach(Boolean attach) {
        this.attach = attach;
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

    public DataType getSignDataType() {
        return signDataType;
    }

    public void setSignDataType(DataType signDataType) {
        this.signDataType = signDataType;
    }
}
