package cn.valnetia.cip.sdk.constant;

/**
 * 描述：证件类型描述
 *
 */
public enum IdType {

    /**
     * @DEFAULT 默认证件类型
     * @ID  身份证
     * @PASSPORT 护照
     * @MILITARY_ID 军官证
     * @BUSINESS_REGISTRATION_CERT 营业执照
     * @TAX_REGISTRATION_CERT 税务登记证
     * @SHAREHOLDER_CODE_CERT 股东代码证
     * @SOCIAL_SECURITY_CARD 社保卡
     * @ARMED_POLICE 武警证
     * @HK_MACAU_PASSPORT 香港/澳门护照
     * @TAIWAN_PASSPORT 台湾护照
     * @HOUSEHOLD_REGISTER 户口簿
     * @TEMPORARY_ID 临时身份证
     * @POLICE_CERT 警官证
     * @PERMANENT_RESIDENCE_PERMIT 外国人永久居留证
     * @GOVERNMENT_APPROVAL 政府批文
     * @UNIFIED_SOCIAL_CERT 统一社会信用代码证
     * @PRIVATE_NON_ENTERPRISE_CERT 民办非企业
     * @CORPORATE_CERT 法人证书
     * @EMPLOYEE_CERT 工作证
     * @OTHER 其他
     */
    DEFAULT("id"),
    /**
     * DEFAULT and ID both map to "id", so getIdType() cannot tell them apart. A reverse lookup by
     * code would find two matches.
     */
    ID("id"),  //身份证
    PASSPORT("passport"),   //护照
    MILITARY_ID("military_id"),//军官证
    BUSINESS_REGISTRATION_CERT("business_registration_cert"),//营业执照
    TAX_REGISTRATION_CERT("tax_registration_cert"),//税务登记证
    SHAREHOLDER_CODE_CERT("shareholder_code_cert"),   //股东代码证
    SOCIAL_SECURITY_CARD("social_security_card"),  //社保卡
    ARMED_POLICE("armed_police"),      //武警证
    HK_MACAU_PASSPORT("hk_macau_passport"),    //香港/澳门护照
    TAIWAN_PASSPORT("taiwan_passport"),       //台湾护照
    HOUSEHOLD_REGISTER("household_register"),  //户口簿
    TEMPORARY_ID("temporary_id"),  //临时身份证
    POLICE_CERT("police_cert"),    //警官证
    PERMANENT_RESIDENCE_PERMIT("permanent_residence_permit"),//外国人永久居留证
    GOVERNMENT_APPROVAL("government_approval"),//政府批文
    UNIFIED_SOCIAL_CERT("unified_social_cert"), //统一社会信用代码证
    PRIVATE_NON_ENTERPRISE_CERT("private_non_enterprise_cert"), //民办非企业
    CORPORATE_CERT("corporate_cert"),  //法人证书
    EMPLOYEE_CERT("employee_cert"),  //工作证
    OTHER("other");             //  其他

    /**
     * The field is named IdType like the enum itself. It holds the lowercase code string passed
     * in.
     */
    private String IdType;

    IdType(String idType) {
        IdType = idType;
    }

    public String getIdType() {
        return IdType;
    }
}
