package cn.valnetia.cip.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将对象的属性和api返回对象的属性对应起来
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ApiField {
	/**
	 * 对应api字段
	 */
	public String value() default "";
}
