/*
 * Carries the plaintext for a symmetric encryption call to model "cip" as method
 * "symmetric.encrypt", sent by POST. Like the decrypt request, it keeps raw bytes and a machine
 * index. It hex-encodes the bytes each time check() or getTextParams() runs.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.SymmetricEncryptResponse;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * 
 * @ClassName SymmetricEncryptRequest
 * @Description 对称加密请求参数
 */
public class SymmetricEncryptRequest extends BaseApiRequest<SymmetricEncryptResponse> {

    /** 待加密数据 发送时以hex编码*/
    private byte[] data;

    /** 密码机索引*/
    private Integer cipIndex;

    @Override
    public String getApiMethodName() {
        return "symmetric.encrypt";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex", cipIndex);
        // Data must already be set, which check() ensures. Each byte becomes two hex characters,
        // so a 3-byte input is sent as 6 characters.
        txtParams.put("data", Hex.encodeHexString(data));
        return txtParams;
    }

    @Override
    public Class<SymmetricEncryptResponse> getResponseClass() {
        return SymmetricEncryptResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // A null array is passed on as null instead of being handed to Hex, so checkNotEmpty
        // judges a missing value itself. An empty array reaches it as an empty string.
        RequestCheckUtils.checkNotEmpty(data == null ? null : Hex.encodeHexString(data), "data");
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
