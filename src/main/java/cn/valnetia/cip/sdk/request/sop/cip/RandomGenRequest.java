/*
 * Describes a random-number call in the cip model. The requested length is the only POST
 * parameter, and the reply maps to RandomGenResponse.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.cip.RandomGenResponse;

import java.util.Map;

public class RandomGenRequest extends BaseApiRequest<RandomGenResponse> {

    /**
     * 生成随机数长度
     */
    private Integer nLength;

    @Override
    public String getApiMethodName() {
        return "random";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // The length goes in as an Integer and may be null, since nothing requires it to be set.
        txtParams.put("nLength",nLength);
        return txtParams;
    }

    @Override
    public Class<RandomGenResponse> getResponseClass() {
        return RandomGenResponse.class;
    }

    /**
     * Nothing is validated, so a null, zero or negative length reaches getTextParams unchanged.
     */
    @Override
    public void check() throws ApiRuleException {

    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getnLength() {
        return nLength;
    }

    /**
     * 设置 生成随机数长度
     *
     * @param nLength
     */
    public void setnLength(Integer nLength) {
        this.nLength = nLength;
    }
}
