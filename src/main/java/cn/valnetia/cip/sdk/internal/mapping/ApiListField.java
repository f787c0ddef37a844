package cn.valnetia.cip.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将对象的属性和api返回对象的List属性对应起来
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ApiListField {

	/**
	 * 对应的api字段名称
	 */
	public String value() default "";
}
