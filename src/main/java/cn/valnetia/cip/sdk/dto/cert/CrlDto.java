/*
 * Plain serializable bean for one entry: an id, serial, certDn, raType and two Long time values,
 * each reached by its own getter and setter with no checks or defaults.
 */
package cn.valnetia.cip.sdk.dto.cert;

import java.io.Serializable;

public class CrlDto implements Serializable {
    /**
     * Fixed so that instances written before later field changes can still be read back by Java
     * serialization.
     */
    private static final long serialVersionUID = 3625406498079683565L;

    private String id;
    private String serial;
    private String certDn;
    /**
     * Boxed Long, so an unset value stays null rather than zero.
     */
    private Long timestamp;
    private Long notAfter;
    private String raType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Long notAfter) {
        this.notAfter = notAfter;
    }

    public String getRaType() {
        return raType;
    }

    public void setRaType(String raType) {
        this.raType = raType;
    }
}
