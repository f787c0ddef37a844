package cn.valnetia.cip.sdk.internal.util;

import cn.valnetia.cip.sdk.ApiRuleException;

import java.util.regex.Pattern;

/**
 * 请求参数校验工具
 *
 */
public class RequestCheckUtils {

	public static final int ERROR_CODE_ARGUMENTS_MISSING = 10010;
	public static final int ERROR_CODE_ARGUMENTS_INVALID = 10006;

	/**
	 * 18位身份证号：6位地区码、8位出生日期、3位顺序码、1位校验码（数字或X）
	 */
	private static final Pattern ID_NUMBER_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

	/**
	 * 15位身份证号：6位地区码、6位出生日期、3位顺序码
	 */
	private static final Pattern ID_NUMBER_15 = Pattern.compile("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");

	/**
	 * 大陆手机号码
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 18位身份证号前17位的加权因子
	 */
	private static final int[] ID_NUMBER_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * 按加权和模11取校验码
	 */
	private static final char[] ID_NUMBER_CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * null and "" fail with 10010. Any other value passes, so 0 and false are valid.
	 */
	public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
		if (value == null || (value instanceof String && ((String) value).length() == 0)) {
			throw new ApiRuleException(ERROR_CODE_ARGUMENTS_MISSING, "client-error:Missing required arguments:'" + fieldName + "'");
		}
	}

	/**
	 * The value (its caller passes only non-empty ones) must be an 18-character ID number with a
	 * valid check character, or a 15-digit one.
	 */
	public static void checkIdNumber(String value, String fieldName) throws ApiRuleException {
		if (ID_NUMBER_15.matcher(value).matches()) {
			return;
		}
		if (!ID_NUMBER_18.matcher(value).matches()) {
			throw new ApiRuleException(ERROR_CODE_ARGUMENTS_INVALID, "client-error:'" + fieldName + "' is not a valid ID number");
		}
		int sum = 0;
		for (int i = 0; i < ID_NUMBER_WEIGHTS.length; i++) {
			sum += (value.charAt(i) - '0') * ID_NUMBER_WEIGHTS[i];
		}
		if (Character.toUpperCase(value.charAt(17)) != ID_NUMBER_CHECK_CODES[sum % 11]) {
			throw new ApiRuleException(ERROR_CODE_ARGUMENTS_INVALID, "client-error:'" + fieldName + "' is not a valid ID number (check digit)");
		}
	}

	/**
	 * The value (non-empty) must be a mainland mobile number.
	 */
	public static void checkPhone(String value, String fieldName) throws ApiRuleException {
		if (!PHONE.matcher(value).matches()) {
			throw new ApiRuleException(ERROR_CODE_ARGUMENTS_INVALID, "client-error:'" + fieldName + "' is not a valid mobile phone number");
		}
	}

	/**
	 * The value (non-empty) must look like name@domain.tld.
	 */
	public static void checkEmail(String value, String fieldName) throws ApiRuleException {
		if (!EMAIL.matcher(value).matches()) {
			throw new ApiRuleException(ERROR_CODE_ARGUMENTS_INVALID, "client-error:'" + fieldName + "' is not a valid email address");
		}
	}
}
