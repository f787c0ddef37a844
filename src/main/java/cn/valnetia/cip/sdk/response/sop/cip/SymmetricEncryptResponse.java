/*
 * Holds the reply to a symmetric encryption call. The payload under the "data" key is bound
 * through @ApiField to a nested Result, which carries the ciphertext, the requesting IP, the key
 * index and the cip index. Ciphertext can arrive either as raw bytes or as a hex string. Setting
 * the hex string decodes it into the same byte field, so whichever of setEncryptedData and
 * setDataHexStr runs last with a non-blank value decides what getEncryptedData returns.
 */
package cn.valnetia.cip.sdk.response.sop.cip;

import cn.valnetia.cip.sdk.ApiObject;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * 对称加密Response
 *
 */
public class SymmetricEncryptResponse extends ApiResponse {
    private static final long serialVersionUID = -1895597774968428969L;

    /**
     * data
     */
    @ApiField("data")
    private SymmetricEncryptResponse.Result data;

    @Override
    public String toString() {
        return "SymmetricEncryptResponse{"
                + "data=" + data + "} "
                + super.toString();
    }

    public SymmetricEncryptResponse.Result getData() {
        return data;
    }

    public void setData(SymmetricEncryptResponse.Result data) {
        this.data = data;
    }

    /**
     * Nested payload object; its toString lists the ciphertext bytes, the IP and both indexes, but
     * not dataHexStr.
     */
    public static class Result extends ApiObject {

        private static final long serialVersionUID = -8544360488302818049L;
        /**
         * 密文数据
         */
        private byte[] encryptedData;
        /**
         * 加密请求的ip
         */
        private String ipAddress;
        /**
         * 使用的密钥索引
         */
        private Integer index;

        /**
         * cip的index
         */
        private Integer cipIndex;
        /**
         * 十六进制密文数据，设置时同时解码到encryptedData
         */
        private String dataHexStr;

        @Override
        public String toString() {
            return "Result{"
                    + "encryptedData='" + encryptedData + '\''
                    + "ipAddress='" + ipAddress + '\''
                    + "index='" + index + '\''
                    + "cipIndex='" + cipIndex + '\''
                    + '}';
        }

        public byte[] getEncryptedData() {
            return encryptedData;
        }

        public void setEncryptedData(byte[] encryptedData) {
            this.encryptedData = encryptedData;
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

        public String getDataHexStr() {
            return dataHexStr;
        }

        /**
         * The string is stored before decoding. If commons-codec rejects it (an odd length or a
         * non-hex character throws DecoderException), dataHexStr keeps the rejected value while
         * encryptedData stays as it was. A null, empty or whitespace-only value skips decoding and
         * also leaves encryptedData untouched. For example, "0a1b" becomes the two bytes 0x0a and
         * 0x1b.
         */
        public void setDataHexStr(String dataHexStr) throws DecoderException {
            this.dataHexStr = dataHexStr;
            if (StringUtils.isNotBlank(dataHexStr)) {
                this.encryptedData = Hex.decodeHex(dataHexStr.toCharArray());
            }
        }
    }

}
