/*
 * Carries a freshly issued key pair or secret key in a nested Result of four strings. Which of
 * them are filled depends on the algorithm. Callers read the values through getters, and the index
 * ID is the handle kept for later revocation.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 秘钥对申请响应
 *
 */
public class SvsApplySecretResponse extends ApiResponse {
    private static final long serialVersionUID = -6436417032174555028L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "SvsApplySecretResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 1346661989359068718L;
        /**
         * 索引ID，吊销时使用
         */
        private String indexId;
        /**
         * 公钥（base64），非对称算法时返回
         */
        private String publicKey;
        /**
         * 私钥（base64），非对称算法时返回
         */
        private String privateKey;
        /**
         * 对称密钥（base64），对称算法时返回
         */
        private String secretKey;

        @Override
        public String toString() {
            // All four fields are printed whole, key strings included. Unset fields print as
            // 'null'.
            return "Result{" +
                    "indexId='" + indexId + '\'' +
                    ", publicKey='" + publicKey + '\'' +
                    ", privateKey='" + privateKey + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    '}';
        }

        public String getIndexId() {
            return indexId;
        }

        public void setIndexId(String indexId) {
            this.indexId = indexId;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getPrivateKey() {
            return privateKey;
        }

        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }
    }
}
