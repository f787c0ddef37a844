/*
 * Enumerates three digest algorithm choices: SHA1, SM3 and SHA256.
 */
package cn.valnetia.cip.sdk.constant;

/**
 * 描述：摘要算法枚举
 *
 */
public enum DegistEnum {
    SHA1, SM3, SHA256
}
