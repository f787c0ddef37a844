/*
 * Response wrapper for a signing call. Its data field holds a Result with the signature as hex
 * text and as bytes, plus an IP address and two integer indexes. The hex setter is the one place
 * the bytes are derived, so setting the text after setSignedData replaces the bytes, and setting
 * them after the text leaves the two out of step.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * sm2签名 dto
 */
public class ApiByteCipSignSm2Response extends ApiResponse {
    private static final long serialVersionUID = -1772068507831237661L;
    @ApiField("data")
    private Result data;

    @Override
    public String toString() {
        return "ApiByteCipSignSm2Response{" + "data=" + data + "} " + super.toString();
    }

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result extends ApiObject {
        private static final long serialVersionUID = 4778908807090076340L;
        /**
         * Derived from signedDataHexStr by its setter; setSignedData overwrites it without
         * updating the text.
         */
        private byte[] signedData;
        private String signedDataHexStr;
        private String ipAddress;
        /**
         * Boxed Integer, so a missing index is null rather than 0; cipIndex is the same.
         */
        private Integer index;
        private Integer cipIndex;

        /**
         * The byte array appears as its type and identity hash in this text, so signedDataHexStr
         * is the readable form.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "signedData='" + signedData + '\'' +
                    "signedDataHexStr='" + signedDataHexStr + '\'' +
                    "ipAddress='" + ipAddress + '\'' +
                    "index='" + index + '\'' +
                    "cipIndex='" + cipIndex + '\'' +
                    '}';
        }

        public byte[] getSignedData() {
            return signedData;
        }

        public void setSignedData(byte[] signedData) {
            this.signedData = signedData;
        }

        public String getSignedDataHexStr() {
            return signedDataHexStr;
        }

        /**
         * Keeps the text and then decodes it two digits per byte, so a 128-digit string yields 64
         * bytes. The argument must be non-null for toCharArray, and DecoderException from an odd
         * count or a non-hex character leaves the new string stored and the old bytes in place.
         */
        public void setSignedDataHexStr(String signedDataHexStr) throws DecoderException {
            this.signedDataHexStr = signedDataHexStr;

            signedData = Hex.decodeHex(signedDataHexStr.toCharArray());
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public Integer getCipIndex() {
            return cipIndex;
        }

        public void setCipIndex(Integer cipIndex) {
            this.cipIndex = cipIndex;
        }
    }
}
