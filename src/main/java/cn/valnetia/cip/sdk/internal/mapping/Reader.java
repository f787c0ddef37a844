package cn.valnetia.cip.sdk.internal.mapping;

import cn.valnetia.cip.sdk.ApiException;

import java.util.List;

/**
 * <p>
 * json和xml的内部读取接口
 * </p>
 *
 */
public interface Reader {

	/**
	 * 是否有返回字段
	 *
	 * @param response
	 * @return
	 */
	boolean hasReturnField(Object response);

	/**
	 * 获得包原生对象
	 *
	 * @param object
	 *            包含name的对象，item的对象
	 * @return
	 */
	Object getPrimitiveObject(Object object);

	/**
	 * 如果object为null,则获取返回信息体方法<br>
	 * 否则获得包原生对象获取内部对象
	 *
	 * @param object
	 *            包含name的对象，item的对象
	 * @param clazz
	 *            内部对象类
	 * @return
	 */
	Object getObject(Object object, Class<?> clazz) throws ApiException;

	/**
	 * 查找响应中所有的循环元素
	 *
	 * @param object
	 *            包含name的对象，item的对象
	 * @param itemName
	 *            源数据中为json数据的元素名
	 * @param itemClass
	 *            数组或解析后生成的返回对象的某元素对应的类类型
	 * @return
	 */
	List<?> getListObjects(Object object, Object itemName, Class<?> itemClass) throws ApiException;
}
