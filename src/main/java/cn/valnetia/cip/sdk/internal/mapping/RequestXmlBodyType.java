package cn.valnetia.cip.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xml格式请求请求参数注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RequestXmlBodyType {

    /**
     * 对应api对象名称，如果value==""是跟随默认{@link javax.xml.bind.annotation.XmlRootElement}值
     */
    public String value() default "";
}
