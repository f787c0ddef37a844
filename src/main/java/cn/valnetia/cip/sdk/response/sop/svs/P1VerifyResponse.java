/*
 * Carries a signature check result in a nested Result holding a Boolean outcome, a message and an
 * optional certificate. P7VerifyResponse reuses this Result type, so its fields shape both
 * responses.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * P1 验证签名响应
 *
 */
public class P1VerifyResponse extends ApiResponse {
    private static final long serialVersionUID = -278890086618821674L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "P1VerifyResponse{" +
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
        private static final long serialVersionUID = 8606986518227412831L;
        /**
         * 验证结果
         */
        private Boolean verifyResult;
        /**
         * 验证信息（失败原因）
         */
        private String message;
        /**
         * 验签使用的证书（base64），请求returnCert为true时返回
         */
        private String cert;

        @Override
        public String toString() {
            return "Result{" +
                    "verifyResult=" + verifyResult +
                    ", message='" + message + '\'' +
                    ", cert='" + cert + '\'' +
                    '}';
        }

        public Boolean getVerifyResult() {
            return verifyResult;
        }

        public void setVerifyResult(Boolean verifyResult) {
            this.verifyResult = verifyResult;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }
}
