/*
 * Fills a PersonalSeniorCertificate with the caller's name and identity document, fixed sample
 * values for organization, location, contact details, key algorithm and key size, and a one-year
 * validity window starting now.
 */
package cn.valnetia.cip.sdk.utils;

import cn.valnetia.cip.sdk.constant.IdType;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class PersonalCertGenHelper extends CertGenHelper {

    /**
     * commonName also becomes the owner name. idType and idNumber are copied as given, without any
     * format check.
     */
    public static PersonalSeniorCertificate genPersonalSeniorCertificate(String commonName, IdType idType, String idNumber) throws ParseException {
        PersonalSeniorCertificate personalSeniorCertificate = new PersonalSeniorCertificate();
        personalSeniorCertificate.setCommonName(commonName);
        personalSeniorCertificate.setOrganization("ExampleOrg");
        personalSeniorCertificate.setOrganizationUnit("ExampleOrg");
        personalSeniorCertificate.setCountry("CN");
        personalSeniorCertificate.setProvince("江苏省");
        personalSeniorCertificate.setCity("南京市");
        personalSeniorCertificate.setDistrictCounty("雨花台区");
        personalSeniorCertificate.setEmail("demo@mail.example");
        personalSeniorCertificate.setIdNumber(idNumber);
        personalSeniorCertificate.setIdType(idType);
        personalSeniorCertificate.setPhoneNumber("10000000000");
        personalSeniorCertificate.setOwnerName(commonName);
        personalSeniorCertificate.setAlgo("RSA");
        personalSeniorCertificate.setLength("1024");
        // notAfter is one calendar year after the current time, computed with Calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, 1);
        personalSeniorCertificate.setNotAfter(cal.getTime());
        // This is a second new Date() call, so notBefore can be a few milliseconds later than the
        // instant notAfter was counted from.
        personalSeniorCertificate.setNotBefore(new Date());
        return personalSeniorCertificate;
    }

}
