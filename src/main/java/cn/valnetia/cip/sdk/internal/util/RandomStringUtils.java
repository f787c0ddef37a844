package cn.valnetia.cip.sdk.internal.util;

/**
 * 随机字符串工具
 *
 */
public class RandomStringUtils {

	/**
	 * count random characters from [a-zA-Z0-9].
	 */
	public static String randomAlphanumeric(int count) {
		return org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric(count);
	}
}
