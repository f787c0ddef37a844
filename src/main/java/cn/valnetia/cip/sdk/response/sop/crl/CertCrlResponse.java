/*
 * Carries revocation records fetched for a time query. The response holds one Data value, and Data
 * holds a list of CrlDto entries filled and read through plain setters and getters.
 */
package cn.valnetia.cip.sdk.response.sop.crl;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.dto.cert.CrlDto;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.internal.mapping.ApiListField;

import java.util.List;

/**
 * 根据时间获取CRL响应
 *
 */
public class CertCrlResponse extends ApiResponse {
    private static final long serialVersionUID = -1872082665712176084L;

    @ApiField("data")
    private Data data;

    @Override
    public String toString() {
        return "CertCrlResponse{" +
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
        private static final long serialVersionUID = -2765670983550582840L;
        /**
         * 吊销记录
         */
        @ApiListField("crlDtos")
        private List<CrlDto> crlDtos;

        @Override
        public String toString() {
            // List.toString prints each CrlDto through that class's own toString, so the output
            // grows with every record.
            return "Data{" +
                    "crlDtos=" + crlDtos +
                    '}';
        }

        public List<CrlDto> getCrlDtos() {
            return crlDtos;
        }

        public void setCrlDtos(List<CrlDto> crlDtos) {
            this.crlDtos = crlDtos;
        }
    }
}
