package cn.valnetia.cip.sdk.internal.mapping;

import cn.valnetia.cip.sdk.ApiException;

/**
 * <p>
 * 对应API返回类由不同格式到标准格式的转换.
 * </p>
 *
 */
public interface Converter {
	/**
	 * 将response转换为用户想要的类型
	 *
	 * @param <T>
	 *            用户想要转换的类型后的类型
	 * @param response
	 *            响应信息体
	 * @param clazz
	 *            用户想要的类型
	 * @return 想要转换的类型
	 * @throws ApiException
	 */
	<T> T toResponse(String response, Class<T> clazz) throws ApiException;
}
