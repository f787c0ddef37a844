/*
 * Plain holder for one key record and the element type of CertKeyByTimeStampResponse.Data's
 * certKeyDtos list. Every field, timestamp and certStatus included, is kept as the raw string it
 * arrives as, with no parsing, conversion or checks.
 */
package cn.valnetia.cip.sdk.response.sop;

/**
 * 公钥草屋记录历史数据
 *
 */
public class CertKeyDto{
    private static final long serialVersionUID = 2294923151391127309L;
    private String keyId;
    private String certSerial;
    private String methodName;
    private String timestamp;
    private String certStatus;

    public String getKeyId() {
        return keyId;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getCertSerial() {
        return certSerial;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
