/*
 * Describes the request that asks the cipher machine service, model "cip", to export an SM2 public
 * key, sent by POST as method "sm2.pub.export". The caller sets the machine index and the key
 * usage type. check() demands both, and getTextParams() turns them into text for the request map.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.Sm2PubExportResponse;

import java.util.Map;

/**
 * 
 * @ClassName Sm2PubExportRequest
 * @Description 国密2导出公钥请求参数
 */
public class Sm2PubExportRequest extends BaseApiRequest<Sm2PubExportResponse> {

    /** 密码机索引*/
    private Integer cipIndex;

    /** 密钥用途类型*/
    private KeyUsageType keyUsageType;

    @Override
    public String getApiMethodName() {
        return "sm2.pub.export";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // Each value is put as text, or as null when unset. The usage type goes through
        // String.valueOf, so its toString form is what gets sent.
        txtParams.put("cipIndex", cipIndex == null?null:String.valueOf(cipIndex));
        txtParams.put("keyUsageType", keyUsageType == null?null:String.valueOf(keyUsageType));
        return txtParams;
    }

    @Override
    public Class<Sm2PubExportResponse> getResponseClass() {
        return Sm2PubExportResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // keyUsageType is checked before cipIndex, so when both are unset the usage type is the
        // first to fail.
        RequestCheckUtils.checkNotEmpty(keyUsageType, "keyUsageType");
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public KeyUsageType getKeyUsageType() {
        return keyUsageType;
    }
public void setKeyUsageType(KeyUsageType keyUsageType) {
    this.keyUsageType = keyUsageType;
}

}
