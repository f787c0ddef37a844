/*
 * Certificate data object holding subject name parts, key algorithm and length, deprecated
 * validity dates, certificate and key blobs, and custom extensions; it flattens part of this into
 * prefixed string parameters. getMapParam reads through the getters, so calling it runs
 * getCertId's lazy assignment, which stores the chosen id on the object. Country starts as CN, so
 * it is sent unless cleared. getMapParam never emits givenName, certSerial, subject,
 * certificateType, status, fingerprint, extend or any of the certificate and key blobs. check
 * requires only accountId.
 */
package cn.valnetia.cip.sdk.dto.cert;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.dto.Dto;
import cn.valnetia.cip.sdk.internal.util.ApiUUID;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.internal.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCertificate implements Dto {
    private static final long serialVersionUID = -7927320290086365842L;
    /**
     * Has no getter; its only use is as the fallback that getCertId copies when certId is empty.
     */
    private String id;
    /**
     * 证书 ID
     */
    private String certId;
    /**
     * 证书 SN
     */
    private String certSerial;
    /**
     * 证书主体 CN
     */
    private String commonName;
    /**
     * 证书主体 O
     */
    private String organization;
    /**
     * 证书主体 OU
     */
    private String organizationUnit;
    /**
     * 证书主体 C
     */
    private String country = "CN";
    /**
     * 证书主体 S
     */
    private String province;
    /**
     * 证书主体 L
     */
    private String city;
    /**
     * 证书主体 D
     */
    private String districtCounty;
    /**
     * 证书主体 G
     */
    private String givenName;
    /**
     * 证书生效时间
     */
    @Deprecated
    private Date notBefore;
    /**
     * 证书失效时间
     */
    @Deprecated
    private Date notAfter;
    /**
     * 证书主体E
     */
    private String email;
    /**
     * 证书算法
     */
    private String algo;
    /**
     * 证书长度
     */
    private String length;
    /**
     * 证书类型
     */
    private String certificateType;
    /**
     * 证书状态
     */
    private String status;
    /**
     * 加密证书
     */
    private String encCertificate;
    /**
     * 私钥密文
     */
    private String encryptionPrivateKey;
    /**
     * 签名证书
     */
    private String sigCertificate;
    /** 主体DN */
    private String subject;
    /**
     * SKF信封证书私钥
     */
    private String skfEnvelopedKeyBlob;

    /**
     * 附赠属性--code
     */
    private String extend;

    /**
     * 证书指纹
     */
    private String fingerprint;

    /**
     * 证书存储介质
     */
    private String medium;

    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 证书的额外扩展项(用户自定义扩展项)
     */
    private List<Extension> extraExtension;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Fills certId lazily: if it is empty, id is copied when id is non-empty, otherwise
     * ApiUUID.uuid() supplies a new value. The result is stored, so later calls return the same
     * id, and calling this getter changes the object.
     */
    public String getCertId() {
        if (StringUtils.isEmpty(this.certId)) {
            if (!StringUtils.isEmpty(this.id)) {
                this.certId = this.id;
            } else {
                this.certId = ApiUUID.uuid();
            }
        }
        return certId;
    }

    /**
     * 该字段新接口已经不支持了
     * @param certId 证书 ID
     */
    @Deprecated
    public void setCertId(String certId) {
        // An empty or null value does not stick; the next getCertId call replaces it with id or a
        // new UUID.
        this.certId = certId;
    }

    public String getCertSerial() {
        return certSerial;
    }

    public void setCertSerial(String certSerial) {
        this.certSerial = certSerial;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationUnit() {
        return organizationUnit;
    }

    public void setOrganizationUnit(String organizationUnit) {
        this.organizationUnit = organizationUnit;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrictCounty() {
        return districtCounty;
    }

    public void setDistrictCounty(String districtCounty) {
        this.districtCounty = districtCounty;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    @Deprecated
    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    @Deprecated
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getEncCertificate() {
        return encCertificate;
    }

    public void setEncCertificate(String encCertificate) {
        this.encCertificate = encCertificate;
    }

    public String getEncryptionPrivateKey() {
        return encryptionPrivateKey;
    }

    public void setEncryptionPrivateKey(String encryptionPrivateKey) {
        this.encryptionPrivateKey = encryptionPrivateKey;
    }

    public String getSigCertificate() {
        return sigCertificate;
    }

    public void setSigCertificate(String sigCertificate) {
        this.sigCertificate = sigCertificate;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public Map<String, String> getMapParam(String param) {
        // The initial capacity of 10 is only a sizing hint; the map grows once more keys or
        // extensions are added.
        Map<String, String> mapParam = new HashMap<>(10);
        // The certId and id keys both carry the same getCertId value, and the first of these calls
        // may generate and store it.
        if (!StringUtils.isEmpty(this.getCertId())) {
            mapParam.put(param + "certId", this.getCertId());
        }

        if (!StringUtils.isEmpty(this.getCertId())) {
            mapParam.put(param + "id", this.getCertId());
        }

        if (!StringUtils.isEmpty(this.getCommonName())) {
            mapParam.put(param + "commonName", this.getCommonName());
        }
        if (!StringUtils.isEmpty(this.getOrganization())) {
            mapParam.put(param + "organization", this.getOrganization());
        }
        if (!StringUtils.isEmpty(this.getOrganizationUnit())) {
            mapParam.put(param + "organizationUnit", this.getOrganizationUnit());
        }
        if (!StringUtils.isEmpty(this.getCountry())) {
            mapParam.put(param + "country", this.getCountry());
        }
        if (!StringUtils.isEmpty(this.getProvince())) {
            mapParam.put(param + "province", this.getProvince());
        }
        if (!StringUtils.isEmpty(this.getCity())) {
            mapParam.put(param + "city", this.getCity());
        }
        if (!StringUtils.isEmpty(this.getDistrictCounty())) {
            mapParam.put(param + "districtCounty", this.getDistrictCounty());
        }

        // The two deprecated dates are tested on the fields directly and are sent only when
        // non-null, as text from StringUtils.formatDateTime.
        if (null != notBefore) {
            mapParam.put(param + "notBefore", StringUtils.formatDateTime(this.getNotBefore()));
        }
        if (null != notAfter) {
            mapParam.put(param + "notAfter", StringUtils.formatDateTime(this.getNotAfter()));
        }

        if (!StringUtils.isEmpty(this.getEmail())) {
            mapParam.put(param + "email", this.getEmail());
        }

        if (!StringUtils.isEmpty(this.getMedium())) {
            mapParam.put(param + "medium", this.getMedium());
        }

        if (!StringUtils.isEmpty(this.getAccountId())) {
            mapParam.put(param + "accountId", this.getAccountId());
        }

        // The algorithm is written twice with the same value; for example, algo SM2 with an empty
        // prefix gives algo=SM2 and keyAlgorithm=SM2.
        if (!StringUtils.isEmpty(this.getAlgo())) {
            mapParam.put(param + "algo", this.getAlgo());
            mapParam.put(param + "keyAlgorithm", this.getAlgo());
        }

        // Both length keys depend on algo being set, so a length with no algo is never sent.
        if (!StringUtils.isEmpty(this.getAlgo())) {
            mapParam.put(param + "length", this.getLength());
            mapParam.put(param + "keyLength", this.getLength());
        }

        // Each extension at index i yields indexed keys; for the first one these are
        // extraExtension[0].oid and extraExtension[0].value, written whatever their values.
        if (null != extraExtension && extraExtension.size() > 0) {
            for (int i = 0; i < extraExtension.size(); i++) {
                mapParam.put(param + "extraExtension[" + i + "].oid", extraExtension.get(i).getOid());
                mapParam.put(param + "extraExtension[" + i + "].value", extraExtension.get(i).getValue());
                // The name is added only when non-empty and goes under a certExtension key; for
                // example, a second extension named X gives certExtension[1].name=X.
                if (null != extraExtension.get(i).getName() && extraExtension.get(i).getName().length() > 0) {
                    mapParam.put(param + "certExtension[" + i + "].name", extraExtension.get(i).getName());
                }
            }
        }
        return mapParam;
    }

    /**
     * Only accountId is required; subject fields, algorithm, dates and extensions are not
     * validated here.
     */
    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(this.accountId, "accountId");
    }

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSkfEnvelopedKeyBlob() {
        return skfEnvelopedKeyBlob;
    }

    public void setSkfEnvelopedKeyBlob(String skfEnvelopedKeyBlob) {
        this.skfEnvelopedKeyBlob = skfEnvelopedKeyBlob;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public List<Extension> getExtraExtension() {
        return extraExtension;
    }

    public void setExtraExtension(List<Extension> extraExtension) {
        this.extraExtension = extraExtension;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
