package cn.valnetia.cip.sdk.constant;

/**
 * 描述：证书主体枚举
 *
 */
public enum SubjectEnum {
    /**
     * @C 国家/地区
     * @S 省份
     * @L 地区
     * @O 组织机构
     * @OU 部门
     * @CN 证书名称
     */
    C, S, L, O, OU, CN
}
