/*
 * Builds the svs "p1-sign" POST request, which asks the service to sign data and is parsed as
 * P1SignResponse. The signing certificate is found through signType together with signItemValue.
 * The data is described by dataType, the digest algorithm and signDataType. getTextParams turns
 * each set field into a form field and then adds user-defined parameters.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.CertSearchEnum;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.P1SignResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * p1-sign 请求
 *
 */
public class P1SignRequest extends BaseApiRequest<P1SignResponse> {

    /**
     * 证书获取方式，参考CertSearchEnum
     */
    private CertSearchEnum signType;

    /**
     * 证书获取方式对应的参数
     */
    private String signItemValue;

    /**
     * 数据区
     */
    private String data;

    /**
     * 数据区类型，见常量类
     */
    private DataType dataType;

    /**
     * 数据区摘要值使用的哈希算法
     */
    private DegistEnum digestAlgorithm;

    /**
     * 签名类型
     */
    private DataType signDataType;

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "p1-sign";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // The enum object itself goes to an ApiHashMap put overload, whereas dataType and
        // signDataType below are converted with toString first.
        if (signType != null) {
            txtParams.put("signType", this.signType);
        }
        // signItemValue and data are skipped when null or empty, so data="" sends no data field.
        if (StringUtils.isNotEmpty(signItemValue)) {
            txtParams.put("signItemValue", this.signItemValue);
        }
        if (StringUtils.isNotEmpty(data)) {
            txtParams.put("data", this.data);
        }
        // dataType and signDataType share the DataType enum but are sent under separate keys.
        if (this.dataType != null) {
            txtParams.put("dataType", this.dataType.toString());
        }
        // Like signType, digestAlgorithm is passed as the enum object rather than its toString
        // text.
        if (this.digestAlgorithm != null) {
            txtParams.put("digestAlgorithm", this.digestAlgorithm);
        }
        if (this.signDataType != null) {
            txtParams.put("signDataType", this.signDataType.toString());
        }
        // User-defined parameters are merged last and replace any of the six keys above with the
        // same name.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<P1SignResponse> getResponseClass() {
        return P1SignResponse.class;
    }

    /**
     * There is no check that signType and signItemValue come together or that data is present.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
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

    public DataType getSignDataType() {
        return signDataType;
    }

    public void setSignDataType(DataType signDataType) {
        this.signDataType = signDataType;
    }

}
