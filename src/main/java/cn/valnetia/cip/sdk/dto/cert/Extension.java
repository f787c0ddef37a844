/*
 * Serializable holder for one user-defined certificate extension: its OID, its value and an
 * optional name. All three are strings, set and read through plain accessors, with no checks on
 * format.
 */
package cn.valnetia.cip.sdk.dto.cert;

import java.io.Serializable;

/**
 * 证书扩展项（用户自定义扩展项）
 *
 */
public class Extension implements Serializable {
    private static final long serialVersionUID = 5470826311795038211L;

    /**
     * 扩展项OID
     */
    private String oid;
    /**
     * 扩展项值
     */
    private String value;
    /**
     * 扩展项名称，可空
     */
    private String name;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
