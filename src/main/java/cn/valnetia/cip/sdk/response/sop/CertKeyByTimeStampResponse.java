/*
 * Maps the reply of a key record query. The payload under "data" becomes a Data object whose
 * certKeyDtos list is filled from the list field of the same name, with one CertKeyDto per entry.
 */
package cn.valnetia.cip.sdk.response.sop;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.internal.mapping.ApiListField;

import java.util.List;

/**
 * 密钥公钥记录和用户申请密钥公钥记录响应
 *
 */
public class CertKeyByTimeStampResponse extends ApiResponse {
    private static final long serialVersionUID = 2060942678825570894L;

    @ApiField("data")
    private Data data;


    @Override
    public String toString() {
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
        private static final long serialVersionUID = 2323968001156697521L;

        /**
         * Adds nothing beyond ApiObject's toString. The list appears in printed output only as far
         * as that inherited method prints it.
         */
        @Override
        public String toString() {
            return super.toString();
        }

        /**
         * May be null when the reply carries no certKeyDtos list, so callers should check before
         * iterating.
         */
        @ApiListField("certKeyDtos")
        private List<CertKeyDto> certKeyDtos;

        public List<CertKeyDto> getCertKeyDtos() {
            return certKeyDtos;
        }

        public void setCertKeyDtos(List<CertKeyDto> certKeyDtos) {
            this.certKeyDtos = certKeyDtos;
        }
    }
}
