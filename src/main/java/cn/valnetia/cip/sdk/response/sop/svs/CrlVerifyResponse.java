package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * CRL验证响应
 *
 */
public class CrlVerifyResponse extends ApiResponse {
    private static final long serialVersionUID = 3953534150356888952L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "CrlVerifyResponse{" +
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
        private static final long serialVersionUID = 7976412956960638048L;
        /**
         * 验证结果
         */
        private Boolean verifyResult;
        /**
         * 验证信息（失败原因）
         */
        private String message;

        @Override
        public String toString() {
            return "Result{" +
                    "verifyResult=" + verifyResult +
                    ", message='" + message + '\'' +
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
    }
}
