package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * P7签名响应
 *
 */
public class P7SignResponse extends ApiResponse {
    private static final long serialVersionUID = -9181404862076339930L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "P7SignResponse{" +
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
        private static final long serialVersionUID = 8913882674936630941L;
        /**
         * PKCS7签名数据，按请求的signDataType编码（默认base64），未传原文时为空
         */
        private String signature;
        /**
         * 签名证书（base64）
         */
        private String cert;

        @Override
        public String toString() {
            return "Result{" +
                    "signature='" + signature + '\'' +
                    ", cert='" + cert + '\'' +
                    '}';
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }
}
