/*
 * Describes generating a P10 request in the cip model. The subject and card index are sent by POST
 * together with a fixed algorithm name, and the reply maps to P10GenResponse. check() requires the
 * subject and the index.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.P10GenResponse;

import java.util.Map;

public class P10GenRequest extends BaseApiRequest<P10GenResponse> {

    /**
     * P10请求主体
     */
    private String subject;
    /**
     * 请求使用的算法（请求参数中固定发送SM2，此字段不参与请求）
     */
    private String algorithm;
    /**
     * 密码卡索引
     */
    private Integer cipIndex;

    @Override
    public String getApiMethodName() {
        return "p10.gen";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("subject",subject);
        // Whatever setAlgorithm stored is ignored here. getAlgorithm still returns the stored
        // value, so the getter can disagree with what is actually sent.
        txtParams.put("algorithm","SM2");
        // The index is handed over as an Integer, unlike the key pair requests, which convert it
        // with String.valueOf.
        txtParams.put("cipIndex",cipIndex);
        return txtParams;
    }

    @Override
    public Class<P10GenResponse> getResponseClass() {
        return P10GenResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // The subject is checked as a String, so its emptiness rules come straight from
        // checkNotEmpty.
        RequestCheckUtils.checkNotEmpty(subject, "subject");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getSubject() {
        return subject;
    }

    /**
     * 设置 P10请求主体
     *
     * @param subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * 设置 请求使用的算法（请求参数中固定发送SM2）
     *
     * @param algorithm
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    /**
     * 设置 密码卡索引
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }
}
