/*
 * Describes a personal senior certificate and flattens it into request parameters, building on the
 * parent's entries and adding only non-empty fields under the caller's namespace. The validity
 * getters fill in defaults of now and one year ahead on first read and keep them.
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
 * PERSONAL_SENIOR 个人高级证书
 */
public class PersonalSeniorCertificate extends BaseCertificate {

    private static final long serialVersionUID = 7749725183346501001L;

    private IdType idType;
    private String idNumber;
    private String phoneNumber;
    private String ownerName;
    private String certificateType = "PERSONAL_SENIOR";

    @Override
    public Map<String, String> getMapParam(String namespace) {
        Map<String, String> mapParam = new HashMap<String, String>(10);
        // Parent entries go in first, so values written below replace any same-named parent key.
        mapParam.putAll(super.getMapParam(namespace));
        if (idType != null) {
            // idType is not a string, so it is null-checked and sent as its toString text.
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
            // Also written without the namespace, so with namespace "cert." the map holds both
            // "cert.certificateType" and "certificateType" set to PERSONAL_SENIOR.
            mapParam.put("certificateType",getCertificateType());
        }
        return mapParam;
    }

    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public Date getNotBefore() {
        if (super.getNotBefore() == null) {
            // Saved so that later reads give the same start instead of a new current time.
            setNotBefore(new Date());
        }
        return super.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        if (super.getNotAfter() == null) {
            Calendar calendar = Calendar.getInstance();
            // Same month, day and time one year on; Calendar's lenient default pushes a leap day
            // into March.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            setNotAfter(calendar.getTime());
        }
        return super.getNotAfter();
    }

    public void setIdType(final IdType idType) {
        this.idType = idType;
    }

    public void setIdNumber(final String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }

    public IdType getIdType() {
        return idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String getCertificateType() {
        return certificateType;
    }
}
