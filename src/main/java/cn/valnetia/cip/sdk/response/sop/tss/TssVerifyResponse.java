/*
 * Carries a timestamp verification outcome: a Boolean result, a message, the issue time and the
 * signer's serial and DN. Unlike the sibling responses, the field and its accessors are named
 * result even though ApiField tags the field "data". Callers must therefore use getResult and not
 * getData, and toString labels the value "result=".
 */
package cn.valnetia.cip.sdk.response.sop.tss;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import java.util.Date;

/**
 * 验证时间戳响应
 *
 */
public class TssVerifyResponse extends ApiResponse {
    private static final long serialVersionUID = 91046667784236139L;

    /**
     * The ApiField name "data" and the Java field name result differ. Renaming either one changes
     * only its own side.
     */
    @ApiField("data")
    private Result result;

    @Override
    public String toString() {
        return "TssVerifyResponse{" +
                "result=" + result +
                "} " + super.toString();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 2446758182315222171L;
        /**
         * 验证结果
         */
        private Boolean verifyResult;
        /**
         * 验证信息（失败原因）
         */
        private String message;
        /**
         * 签发时间
         */
        private Date genTime;
        /**
         * 签名者SN
         */
        private String signerSn;
        /**
         * 签发方 DN
         */
        private String signerDn;

        @Override
        public String toString() {
            // verifyResult and genTime are printed unquoted and the three strings quoted. Null
            // values print as null or 'null'.
            return "Result{" +
                    "verifyResult=" + verifyResult +
                    ", message='" + message + '\'' +
                    ", genTime=" + genTime +
                    ", signerSn='" + signerSn + '\'' +
                    ", signerDn='" + signerDn + '\'' +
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

        public Date getGenTime() {
            return genTime;
        }

        public void setGenTime(Date genTime) {
            this.genTime = genTime;
        }

        public String getSignerSn() {
            return signerSn;
        }

        public void setSignerSn(String signerSn) {
            this.signerSn = signerSn;
        }

        public String getSignerDn() {
            return signerDn;
        }

        public void setSignerDn(String signerDn) {
            this.signerDn = signerDn;
        }
    }
}
