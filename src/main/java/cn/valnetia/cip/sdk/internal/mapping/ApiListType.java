package cn.valnetia.cip.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解放置在类上，用于对应复杂类型的类
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ApiListType {

	/**
	 * 对应的api对象名称
	 */
	public String value() default "";
}
