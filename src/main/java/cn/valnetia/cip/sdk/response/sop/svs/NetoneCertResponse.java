package cn.valnetia.cip.sdk.response.sop.svs;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

/**
 * 获取证书信息响应
 *
 */
public class NetoneCertResponse extends ApiResponse {
    private static final long serialVersionUID = -100287833877272708L;

    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "NetoneCertResponse{" +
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
        private static final long serialVersionUID = 160401233943737929L;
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
