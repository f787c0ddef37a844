/*
 * Turns a JSON response body into a response object by reflection. toResponse parses the text and
 * creates the target through its no-argument constructor. It then walks the class and its
 * superclasses; for each field with ApiField or ApiListField, it reads the JSON key of that name,
 * has fastjson cast the value to the setter's parameter type, and calls the public setter named
 * after the field. getApiName and getSetter are public static, and the XML parser reuses them to
 * find property types. Every failure comes out as an ApiException.
 */
package cn.valnetia.cip.sdk.internal.parser.json;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.ApiParser;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.internal.mapping.ApiListField;
import cn.valnetia.cip.sdk.internal.mapping.Converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述：JSON格式响应解析器
 * <p>
 * 响应是一个平铺的JSON对象（如 {"code":200,"msg":"...","data":{...}}），按响应类及其父类字段上
 * {@link ApiField}/{@link ApiListField} 的名称取值，通过以Java字段命名的setter写入。
 * 值由fastjson转换为setter的参数类型（字符串转数字、布尔、日期等）；嵌套对象交给fastjson按属性名经setter
 * 填充（如setSignedDataHexStr会同时解码十六进制，加密时为文本的列表也由fastjson解析）。
 * </p>
 *
 * @param <T> 响应类范型
 */
public class ObjectJsonParser<T extends ApiResponse> implements ApiParser<T>, Converter {

    private Class<T> clazz;

    /**
     * @param simplify 是否简化顶层JSON；响应本身没有外层包装，两种情况按同一结构解析
     */
    public ObjectJsonParser(Class<T> clazz, boolean simplify) {
        this.clazz = clazz;
    }

    @Override
    public T parse(String body) throws ApiException {
        return toResponse(body, clazz);
    }

    @Override
    public Class<T> getResponseClass() throws ApiException {
        return clazz;
    }

    @Override
    public <E> E toResponse(String response, Class<E> clazz) throws ApiException {
        try {
            JSONObject json = JSON.parseObject(response);
            // The target needs an accessible no-argument constructor; if it has none, the
            // exception is wrapped by the catch below.
            E rsp = clazz.newInstance();
            // The walk starts at the subclass and stops before Object, so inherited fields such as
            // errorCode and msg on ApiResponse are filled too. If two classes in the chain map the
            // same API name, both setters run, and the superclass one runs last.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = getApiName(field);
                    if (name == null) {
                        continue;
                    }
                    Object value = json.get(name);
                    // JSON null或缺失的字段跳过
                    if (value == null) {
                        continue;
                    }
                    // The setter is looked up on clazz, not on c, among its public methods
                    // including inherited ones; for example, the field errorCode maps to
                    // setErrorCode.
                    Method setter = getSetter(clazz, field.getName());
                    if (setter == null) {
                        continue;
                    }
                    // Values are converted here; for example, "code":"200" given as a string
                    // becomes the Integer 200 for setErrorCode.
                    Object arg = TypeUtils.cast(value, setter.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance());
                    setter.invoke(rsp, arg);
                }
            }
            return rsp;
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the setter throws, so it is unwrapped first to make the
            // message show the setter's own error.
            Throwable cause = e.getTargetException();
            throw new ApiException("响应解析失败：" + cause, cause);
        } catch (Exception e) {
            throw new ApiException("响应解析失败：" + e, e);
        }
    }

    /**
     * 字段对应的api名称，注解值为空时用字段名；没有注解返回null
     */
    public static String getApiName(Field field) {
        String name;
        ApiField apiField = field.getAnnotation(ApiField.class);
        if (apiField != null) {
            name = apiField.value();
        } else {
            ApiListField apiListField = field.getAnnotation(ApiListField.class);
            if (apiListField == null) {
                return null;
            }
            name = apiListField.value();
        }
        // For example, @ApiField("code") on errorCode gives "code", while an annotation with an
        // empty value falls back to the Java field name.
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * 按名称查找只有一个参数的setter："set" + 首字母大写的字段名
     */
    public static Method getSetter(Class<?> clazz, String fieldName) {
        // For example, signedData becomes setSignedData. If several one-argument overloads exist,
        // the first one in getMethods order is returned, and that order is unspecified.
        String setterName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}
