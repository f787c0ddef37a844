package cn.valnetia.cip.sdk.response.sop.personal;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 个人证书申请响应
 *
 */
public class PersonalIssueResponse extends ApiResponse {
    private static final long serialVersionUID = -6120373630236679771L;

    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        return "PersonalIssueResponse{" +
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
        private static final long serialVersionUID = 8941522276725922151L;
        private String incorrect;
        private String message;
        /**
         * 签名证书（base64）
         */
        private String signatureCert;
        /**
         * 加密证书（base64）
         */
        private String encryptionCert;
        /**
         * 加密私钥密文
         */
        private String encryptionPrivateKey;
        /**
         * SKF信封格式的加密私钥
         */
        private String skfEnvelopedKeyBlob;
        /**
         * 证书序列号
         */
        private String serial;
        /**
         * 证书存储介质
         */
        private String medium;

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

        public String getSkfEnvelopedKeyBlob() {
            return skfEnvelopedKeyBlob;
        }

        public void setSkfEnvelopedKeyBlob(String skfEnvelopedKeyBlob) {
            this.skfEnvelopedKeyBlob = skfEnvelopedKeyBlob;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }
    }
}
