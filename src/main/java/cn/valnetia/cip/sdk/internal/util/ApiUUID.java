package cn.valnetia.cip.sdk.internal.util;

import java.util.UUID;

/**
 * UUID生成工具
 *
 */
public class ApiUUID {

	/**
	 * A random (version 4) UUID in its standard 36-character text form.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString();
	}
}
