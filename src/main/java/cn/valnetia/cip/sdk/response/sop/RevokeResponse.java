/*
 * Carries the result of a certificate revocation: one nested Data value holding the check outcome,
 * a message, the serial, the certificate status and the revocation time. The class follows the
 * same single-data-field layout as its sibling responses, with Data declared here and filled
 * through setters.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import java.util.Date;

/**
 * 证书吊销响应
 *
 */
public class RevokeResponse extends ApiResponse {
    private static final long serialVersionUID = -6907145164057095462L;

    /**
     * The field is tagged with the name "data" through ApiField. The fields inside Data carry no
     * such tag, and all of them stay null until set.
     */
    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        return "RevokeResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends ApiObject {
        private static final long serialVersionUID = -776448854689784673L;
        private String incorrect;
        private String message;
        /**
         * 证书序列号
         */
        private String serial;
        /**
         * 证书状态
         */
        private String certStatus;
        /**
         * 吊销时间
         */
        private Date revokeTime;

        /**
         * revokeTime is printed through Date.toString without quotes, so it appears in the JVM's
         * default time zone. A null time prints as "revokeTime=null".
         */
        @Override
        public String toString() {
            return "Data{" +
                    "incorrect='" + incorrect + '\'' +
                    ", message='" + message + '\'' +
                    ", serial='" + serial + '\'' +
                    ", certStatus='" + certStatus + '\'' +
                    ", revokeTime=" + revokeTime +
                    '}';
        }

        public String getIncorrect() {
            return incorrect;
        }

        public void setIncorrect(String incorrect) {
            this.incorrect = incorrect;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getCertStatus() {
            return certStatus;
        }

        public void setCertStatus(String certStatus) {
            this.certStatus = certStatus;
        }

        /**
         * The getter hands back the same mutable Date object that is stored here, so a caller who
         * changes it also changes this response.
         */
        public Date getRevokeTime() {
            return revokeTime;
        }

        public void setRevokeTime(Date revokeTime) {
            this.revokeTime = revokeTime;
        }
    }
}
