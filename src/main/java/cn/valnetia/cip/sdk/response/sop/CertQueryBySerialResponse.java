/*
 * Maps the reply of a certificate lookup by serial number. The "data" payload holds status text
 * plus the certificate as a JSON string. Data.getCertificate parses that string with fastjson into
 * the matching certificate DTO each time it is called.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.dto.cert.BaseCertificate;
import cn.valnetia.cip.sdk.dto.cert.EnterpriseSeniorCertificate;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import com.alibaba.fastjson.JSONObject;

/**
 * 根据序列号查询证书响应
 *
 */
public class CertQueryBySerialResponse extends ApiResponse {
    private static final long serialVersionUID = -2607857216427911060L;

    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        return "CertListQueryResponse{" +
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
        private static final long serialVersionUID = 663608118269725498L;
        private String incorrect;
        private String message;
        /**
         * Certificate kept as unparsed JSON text. getCertificate turns it into a typed object.
         */
        private String certJson;

        @Override
        public String toString() {
            return "Result{" +
                    "incorrect='" + incorrect + '\'' +
                    ", message='" + message + '\'' +
                    ", certJson='" + certJson + '\'' +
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

        public String getCertJson() {
            return certJson;
        }

        public void setCertJson(String certJson) {
            this.certJson = certJson;
        }

        /**
         * Parses certJson afresh on every call, with nothing cached. Returns null when parsing
         * gives null or the JSON has no certificateType. Only the exact string ENTERPRISE_SENIOR
         * selects EnterpriseSeniorCertificate. Any other value is read as
         * PersonalSeniorCertificate, for example {"certificateType":"PERSONAL_SENIOR"}, an unknown
         * type name, or a non-string value.
         */
        public BaseCertificate getCertificate(){
            JSONObject jsonObject = JSONObject.parseObject(certJson);
            if(jsonObject == null || jsonObject.get("certificateType") == null){
                return null;
            }
            if("ENTERPRISE_SENIOR".equals(jsonObject.get("certificateType"))){
                return jsonObject.toJavaObject(EnterpriseSeniorCertificate.class);
            }
            return jsonObject.toJavaObject(PersonalSeniorCertificate.class);
        }
    }
}
