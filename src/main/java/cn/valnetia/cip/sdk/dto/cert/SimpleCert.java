/*
 * Serializable summary of one certificate: its serial, subject DN, type, status and validity
 * window. The fields are set and read through plain accessors that do no checking.
 */
package cn.valnetia.cip.sdk.dto.cert;

import java.io.Serializable;
import java.util.Date;

/**
 * 账号下证书的简要信息
 *
 */
public class SimpleCert implements Serializable {
    private static final long serialVersionUID = -3316290617372318865L;

    /**
     * 证书 SN
     */
    private String certSerial;
    /**
     * 主体DN
     */
    private String subject;
    /**
     * 证书类型
     */
    private String certificateType;
    /**
     * 证书状态
     */
    private String status;
    /**
     * 证书生效时间
     */
    private Date notBefore;
    /**
     * 证书失效时间
     */
    private Date notAfter;

    public String getCertSerial() {
        return certSerial;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The stored Date object itself is returned, so a caller that changes it also changes this
     * summary.
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * The reference is kept as given, with no copy made.
     */
    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * There is no check that notAfter falls after notBefore.
     */
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

}
