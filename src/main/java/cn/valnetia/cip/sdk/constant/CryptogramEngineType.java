/*
 * Enumerates three cryptographic engine types, with no attached values or behavior.
 */
package cn.valnetia.cip.sdk.constant;

/**
 * 描述：加密引擎类型
 *
 */
public enum CryptogramEngineType {
    /**
     * 文件引擎
     */
    FILE,
    DEW,
    /**
     * 密码卡引擎
     */
    FM_CARD
}
