/*
 * Carries the result of a certificate check by serial number: the response holds one nested Data
 * value, and Data holds four strings for the check outcome, a message, the serial and the
 * certificate status. Callers fill it through the setters and read it through the getters. Every
 * field stays null until its setter runs.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 证书有效性查询响应
 *
 */
public class CertCheckBySerialResponse extends ApiResponse {
    private static final long serialVersionUID = 7553507098585928485L;

    /**
     * The field is tagged with the name "data" through ApiField. The fields inside Data carry no
     * such tag.
     */
    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        // The inherited text comes after the closing brace, so a log line shows this response's
        // data first and the parent's fields after it. A null data prints as "data=null".
        return "CertCheckBySerialResponse{" +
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
        private static final long serialVersionUID = -7459671235719589202L;
        /**
         * These two strings are stored and returned as given, with no check on their content.
         */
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

        @Override
        public String toString() {
            return "Data{" +
                    "incorrect='" + incorrect + '\'' +
                    ", message='" + message + '\'' +
                    ", serial='" + serial + '\'' +
                    ", certStatus='" + certStatus + '\'' +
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
    }
}
