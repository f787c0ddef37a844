/*
 * Maps the reply of a certificate extension call. The "data" payload becomes a Data object holding
 * status text plus the returned certificate and key material, all as plain strings. Both toString
 * methods nest, so printing the response prints every Data field.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 证书延期响应
 *
 */
public class PostponeResponse extends ApiResponse {
    private static final long serialVersionUID = -8800673503530264183L;
    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        return "PostponeResponse{" +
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
        /**
         * incorrect and message carry the call's result text. The remaining fields carry the
         * returned certificates, keys and related values, each as an unparsed string.
         */
        private String incorrect;

        private String message;
        private String signatureCert;
        private String encryptionCert;
        private String encryptionPrivateKey;
        private String skfEnvelopedKeyBlob;
        private String serial;
        private String medium;

        /**
         * Lists all eight fields in declaration order, including encryptionPrivateKey and
         * skfEnvelopedKeyBlob. Anything that logs this object, or the outer response, therefore
         * records those values too.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "incorrect='" + incorrect + '\'' +
                    ", message='" + message + '\'' +
                    ", signatureCert='" + signatureCert + '\'' +
                    ", encryptionCert='" + encryptionCert + '\'' +
                    ", encryptionPrivateKey='" + encryptionPrivateKey + '\'' +
                    ", skfEnvelopedKeyBlob='" + skfEnvelopedKeyBlob + '\'' +
                    ", serial='" + serial + '\'' +
                    ", medium='" + medium + '\'' +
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

        public String getSignatureCert() {
            return signatureCert;
        }

        public void setSignatureCert(String signatureCert) {
            this.signatureCert = signatureCert;
        }

        public String getEncryptionCert() {
            return encryptionCert;
        }

        public void setEncryptionCert(String encryptionCert) {
            this.encryptionCert = encryptionCert;
        }

        public String getEncryptionPrivateKey() {
            return encryptionPrivateKey;
        }

        public void setEncryptionPrivateKey(String encryptionPrivateKey) {
            this.encryptionPrivateKey = encryptionPrivateKey;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getSkfEnvelopedKeyBlob() {
            return skfEnvelopedKeyBlob;
        }

        public void setSkfEnvelopedKeyBlob(String skfEnvelopedKeyBlob) {
            this.skfEnvelopedKeyBlob = skfEnvelopedKeyBlob;
        }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }
    }
}
