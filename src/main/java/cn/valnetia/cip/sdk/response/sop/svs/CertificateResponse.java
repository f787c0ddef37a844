/*
 * Carries an issued certificate together with its key index, in a nested Result of two strings.
 * NetoneCertResponse reuses the same Result type, so a field added or removed here changes that
 * response too.
 */
package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 证书申请响应（由应用身份自动存取证书）
 *
 */
public class CertificateResponse extends ApiResponse {
    private static final long serialVersionUID = -7729883412270542229L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "CertificateResponse{" +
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
        private static final long serialVersionUID = 4862331405374978759L;
        /**
         * 秘钥的索引ID
         */
        private String keyIndex;
        /**
         * 证书（base64）
         */
        private String cert;

        @Override
        public String toString() {
            // Both values are printed in single quotes, so the full base64 certificate appears in
            // any log of this object.
            return "Result{" +
                    "keyIndex='" + keyIndex + '\'' +
                    ", cert='" + cert + '\'' +
                    '}';
        }

        public String getKeyIndex() {
            return keyIndex;
        }

        public void setKeyIndex(String keyIndex) {
            this.keyIndex = keyIndex;
        }

        public String getCert() {
            return cert;
        }

        public void setCert(String cert) {
            this.cert = cert;
        }
    }
}
