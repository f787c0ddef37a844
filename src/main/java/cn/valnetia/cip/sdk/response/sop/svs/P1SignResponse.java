/*
 * Carries a P1 signature and the signing certificate in a nested Result of two strings.
 * P7SignResponse reuses this Result type, so its fields define the data of both responses.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * p1-sign 响应
 *
 */
public class P1SignResponse extends ApiResponse {
    private static final long serialVersionUID = 7281574073434817715L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "P1SignResponse{" +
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
        private static final long serialVersionUID = 5207602715383977941L;
        /**
         * 签名值，按请求的signDataType编码（默认base64）
         */
        private String signature;
        /**
         * 签名证书（base64）
         */
        private String cert;

        @Override
        public String toString() {
            // Both strings are printed whole in single quotes. A null value prints as 'null'.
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
