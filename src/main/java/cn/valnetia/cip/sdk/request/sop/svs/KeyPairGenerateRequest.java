/*
 * Builds the svs "get-secret" POST request for a key pair, parsed as SvsApplySecretResponse. The
 * caller may choose key size, crypto engine type and algorithm, and may also hand over an existing
 * private key with its public key. getTextParams writes only the set values. The two keys are sent
 * as a pair, decided by the private key alone.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.Algorithm;
import cn.valnetia.cip.sdk.constant.CryptogramEngineType;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.SvsApplySecretResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 秘钥对申请请求
 *
 */
public class KeyPairGenerateRequest extends BaseApiRequest<SvsApplySecretResponse> {

    /**
     * 密钥长度
     */
    private Integer keySize;

    /**
     * 密码引擎类型，可选CryptogramEngineType.java
     */
    private CryptogramEngineType cryptogramEngineType;

    /**
     * 算法类型，可选Algorithm.java中的类型
     */
    private Algorithm algorithm;

    /**
     * 传入的私钥，非空时与公钥一起提交
     */
    private String privateKey;

    /**
     * 与传入私钥对应的公钥
     */
    private String publicKey;

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "get-secret";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // keySize is an Integer and goes to an ApiHashMap put overload; a null size is left out
        // rather than sent as zero.
        if (keySize != null) {
            txtParams.put("keySize", this.keySize);
        }
        // Both enums, the engine type and the algorithm, are sent as their toString text.
        if (cryptogramEngineType != null) {
            txtParams.put("cryptogramEngineType", this.cryptogramEngineType.toString());
        }
        if (algorithm != null) {
            txtParams.put("algorithm", this.algorithm.toString());
        }

        // The private key alone decides whether the pair is sent, and publicKey is written
        // alongside it without a check of its own. A publicKey set without a privateKey is never
        // sent; for example, privateKey="" with publicKey set sends neither.
        if (StringUtils.isNotEmpty(privateKey)) {
            txtParams.put("privateKey", privateKey);
            txtParams.put("publicKey", publicKey);
        }
        // User-defined parameters come last and replace any key above, including privateKey and
        // publicKey.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<SvsApplySecretResponse> getResponseClass() {
        return SvsApplySecretResponse.class;
    }

    /**
     * There is no consistency check between fields, so a keySize and a supplied key pair are both
     * sent unchanged.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getKeySize() {
        return keySize;
    }

    public void setKeySize(Integer keySize) {
        this.keySize = keySize;
    }

    public CryptogramEngineType getCryptogramEngineType() {
        return cryptogramEngineType;
    }

    public void setCryptogramEngineType(CryptogramEngineType cryptogramEngineType) {
        this.cryptogramEngineType = cryptogramEngineType;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

}
