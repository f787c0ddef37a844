/*
 * Checks that a certificate subject string splits into exactly six comma-separated attributes
 * whose keys appear in the order CN, OU, O, L, ST, C. It throws ApiRuleException on the first
 * mismatch. Only the text before each '=' is compared; attribute values are never inspected.
 */
package cn.valnetia.cip.sdk.utils;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;

import org.apache.commons.lang3.StringUtils;

public class CertSubjectDNCheck {

    /**
     * Number of attributes the subject must split into, one per expected key.
     */
    private static final int MAP_NUM = 6;

    /**
     * Returns true or throws; it never returns false. Blank input fails with the missing-arguments
     * code, and every format failure uses code 10010. For example, "CN=a,OU=b,O=c,L=d,ST=e,C=f"
     * passes, while "CN=a, OU=b,..." fails at OU because the key is compared untrimmed as " OU".
     */
    public static Boolean parseDN(String subject) throws ApiRuleException {
        if (StringUtils.isBlank(subject)) {
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_MISSING, "client-error:Missing required arguments: 'subject' ");
        }
        // String.split drops trailing empty strings, so a subject ending in a comma still yields
        // six parts. An empty part in the middle is counted and then fails its key check.
        String[] parts = subject.split(",");
        if (parts.length != MAP_NUM) {
            throw new ApiRuleException(10010, "client-error: Required arguments: 'subject' Format length error ");
        }
        // Expected key position, from 1 to 6. It advances only after a match, and a mismatch
        // throws, so it always equals the loop index plus one.
        int num = 1;
        for (String part : parts) {
            // A part with no '=' gives its whole text as the key, and "=x" gives an empty key;
            // both fail the comparison.
            String[] pair = part.split("=");
            String key = pair[0];
            switch (num) {
                case 1:
                    if (!"CN".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".CN Format error ");
                    } else {
                        num += 1;
                    }
                    break;
                case 2:
                    if (!"OU".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".OU Format error ");
                    } else {
                        num += 1;
                    }
                    break;
                case 3:
                    if (!"O".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".O Format error ");
                    } else {
                        num += 1;
                    }
                    break;
                case 4:
                    if (!"L".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".L Format error ");
                    } else {
                        num += 1;
                    }
                    break;
                case 5:
                    if (!"ST".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".ST Format error ");
                    } else {
                        num += 1;
                    }
                    break;
                // The last position does not advance num. The length check rules out a seventh
                // part, so the default branch is never reached.
                case 6:
                    if (!"C".equals(key)) {
                        throw new ApiRuleException(10010, "client-error: Required arguments: 'subject'" + ".C Format error ");
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
