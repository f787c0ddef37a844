/*
 * Carries a full CRL download. The "data" key maps through @ApiField onto Data, whose hex setter
 * fills both the hex text and the decoded CRL bytes in one step. The two fields therefore match
 * unless setCrlFile is called afterwards.
 */
package cn.valnetia.cip.sdk.response.sop.crl;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.bouncycastle.util.encoders.Hex;

public class CrlAllFileResponse extends ApiResponse {

    @ApiField("data")
    private Data data;

    public static class Data extends ApiObject {

        private static final long serialVersionUID = 4669521109323661282L;
        /**
         * crl文件数据（十六进制）
         */
        private String crlFileHexStr;
        /**
         * crl文件数据
         */
        private byte[] crlFile;


        public byte[] getCrlFile() {
            return crlFile;
        }

        public void setCrlFile(byte[] crlFile) {
            this.crlFile = crlFile;
        }

        public String getCrlFileHexStr() {
            return crlFileHexStr;
        }

        /**
         * Unlike the blank-checked setter in the symmetric encryption response, this always
         * decodes with Bouncy Castle's Hex and overwrites crlFile; for example, "ff00" gives the
         * bytes 0xff and 0x00.
         */
        public void setCrlFileHexStr(String crlFileHexStr) {
            this.crlFileHexStr = crlFileHexStr;
            this.crlFile = Hex.decode(crlFileHexStr);
        }

        @Override
        public String toString() {
            return "Result{" +
                    "crlFile='" + crlFile + '\'' +
                    '}';
        }

    }

    @Override
    public String toString() {
        return "CrlAllFileResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
