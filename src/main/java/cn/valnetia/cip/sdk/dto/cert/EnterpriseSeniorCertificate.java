/*
 * Describes an enterprise senior certificate and flattens it into request parameters. getMapParam
 * copies the parent's entries, then adds each filled field under the caller's namespace prefix, so
 * absent values never appear as keys. The validity getters fill in defaults on first read, a start
 * of now and an end one year later, and store them so later reads return the same values.
 */
package cn.valnetia.cip.sdk.dto.cert;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.constant.IdType;
import cn.valnetia.cip.sdk.internal.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ENTERPRISE_SENIOR 企业高级证书
 */
public class EnterpriseSeniorCertificate extends BaseCertificate {

    private static final long serialVersionUID = 1898018511620386220L;

    private String enterprise;
    private String department;
    private IdType idType;
    private String idNumber;
    private String phoneNumber;
    private String ownerName;
    /**
     * Starts with a fixed value and has no setter in this class, so getMapParam normally emits it
     * on every call.
     */
    private String certificateType = "ENTERPRISE_SENIOR";

    @Override
    public Map<String, String> getMapParam(String namespace) {
        Map<String, String> mapParam = new HashMap<String, String>(10);
        // Parent entries go in first so that, on any shared key, the values put below win.
        mapParam.putAll(super.getMapParam(namespace));
        if (!StringUtils.isEmpty(getEnterprise())) {
            // Keys are the namespace plus the field name, e.g. namespace "cert." with enterprise
            // "X" gives "cert.enterprise" -> "X".
            mapParam.put(namespace + "enterprise", getEnterprise());
        }
        if (!StringUtils.isEmpty(getDepartment())) {
            mapParam.put(namespace + "department", getDepartment());
        }
        if (null != idType) {
            // Sent as idType.toString(), so the value on the wire follows that method.
            mapParam.put(namespace + "idType", idType.toString());
        }
        if (!StringUtils.isEmpty(getIdNumber())) {
            mapParam.put(namespace + "idNumber", getIdNumber());
        }
        if (!StringUtils.isEmpty(getPhoneNumber())) {
            mapParam.put(namespace + "phoneNumber", getPhoneNumber());
        }
        if (!StringUtils.isEmpty(getOwnerName())) {
            mapParam.put(namespace + "ownerName", getOwnerName());
        }
        if (!StringUtils.isEmpty(getCertificateType())) {
            mapParam.put(namespace + "certificateType", getCertificateType());
        }
        return mapParam;
    }

    @Override
    public void check() throws ApiRuleException {

    }

    @Override
    public Date getNotBefore() {
        if (super.getNotBefore() == null){
            // Stored back through the setter, so repeated reads share one instant instead of each
            // taking a new current time.
            setNotBefore(new Date());
        }
        return super.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        if (super.getNotAfter() == null){
            Calendar calendar = Calendar.getInstance();
            // Adds one year to the current moment, keeping month, day and time; a leap day becomes
            // the first of March under Calendar's default lenient handling.
            calendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR) + 1);
            setNotAfter(calendar.getTime());
        }
        return super.getNotAfter();
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public IdType getIdType() {
        return idType;
    }

    public void setIdType(final IdType idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public String getCertificateType() {
        return certificateType;
    }
}
