package cn.valnetia.cip.sdk.internal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 纯字符串字典结构，空值（null或""）不会被保存
 *
 */
public class ApiHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = -1277791390393392630L;

	public ApiHashMap() {
	}

	/**
	 * HashMap's own copy constructor would bypass put, so the entries go through putAll.
	 */
	public ApiHashMap(Map<? extends String, ? extends String> m) {
		this.putAll(m);
	}

	/**
	 * Integer, Long, Boolean, enums and any other value are stored as their toString().
	 */
	public String put(String key, Object value) {
		return this.put(key, value == null ? null : value.toString());
	}

	@Override
	public String put(String key, String value) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return super.put(key, value);
	}

	/**
	 * HashMap.putAll does not call put, so each entry is put one by one.
	 */
	@Override
	public void putAll(Map<? extends String, ? extends String> m) {
		for (Map.Entry<? extends String, ? extends String> entry : m.entrySet()) {
			this.put(entry.getKey(), entry.getValue());
		}
	}
}
