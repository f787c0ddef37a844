/*
 * Models the reply to a timestamp request. The service's "data" object binds through @ApiField
 * onto the field result, so callers read it with getResult rather than a getData method. Result is
 * a plain bean holding the timestamp token, the signer's serial number and DN, and the issue time,
 * all stored and returned without conversion.
 */
package cn.valnetia.cip.sdk.response.sop.tss;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import java.util.Date;

/**
 * 时间戳申请接口响应
 *
 */
public class TssGenerateResponse extends ApiResponse {

    /**
     * 结果
     */
    @ApiField("data")
    private Result result;

    /**
     * 申请结果
     */
    public static class Result {
        /**
         * 时间戳
         */
        private String tsa;

        /**
         * 签名者SN
         */
        private String signerSn;

        /**
         * 签发时间
         */
        private Date genTime;

        /**
         * 签发方 DN
         */
        private String signerDn;

        public String getTsa() {
            return tsa;
        }

        public void setTsa(String tsa) {
            this.tsa = tsa;
        }

        public String getSignerSn() {
            return signerSn;
        }

        public void setSignerSn(String signerSn) {
            this.signerSn = signerSn;
        }

        public Date getGenTime() {
            return genTime;
        }

        /**
         * The Date reference is kept as passed, so changing the caller's Date object afterwards
         * also changes genTime.
         */
        public void setGenTime(Date genTime) {
            this.genTime = genTime;
        }

        public String getSignerDn() {
            return signerDn;
        }

        public void setSignerDn(String signerDn) {
            this.signerDn = signerDn;
        }

        /**
         * String fields are quoted in the output; genTime appears through Date.toString.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "tsa='" + tsa + '\'' +
                    ", signerSn='" + signerSn + '\'' +
                    ", genTime=" + genTime +
                    ", signerDn='" + signerDn + '\'' +
                    '}';
        }
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
