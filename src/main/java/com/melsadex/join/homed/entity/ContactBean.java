/*
 * Contact record with a name, organization details, a note and three lists of phones, emails and
 * addresses. addPhoneNumber strips each number to digits before storing it, while emails and
 * addresses are stored as given. Each add call creates its list on first use, so the lists stay
 * null until something is added.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactBean implements Serializable {

    public String name;// 姓名
    public String departmentName;
    public String organizationName;
    public String jobTitle;
    public String note;// 备注

    public List<KeyValue> phoneNumbers;// 联系电话
    public List<KeyValue> emailAddresses;// 电子邮箱
    public List<Address> addresses;// 地址

    public void addPhoneNumber(String label, String value) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        phoneNumbers.add(new KeyValue(label, formatPhoneNum(value)));
    }

    // 去掉 +86 前缀及所有非数字字符
    private String formatPhoneNum(String phoneNumber) {
        // Removes every "+86" match and every non-digit, compiling the pattern anew on each call.
        // Example: "+86 138-0013-8000" becomes "13800138000".
        Pattern pnumber = Pattern.compile("(\\+86)|[^0-9]");
        Matcher mnumber = pnumber.matcher(phoneNumber);
        return mnumber.replaceAll("");
    }

    public void addEmailInfo(String label, String value) {
        if (emailAddresses == null) {
            emailAddresses = new ArrayList<>();
        }
        emailAddresses.add(new KeyValue(label, value));
    }

    /**
     * Arguments go to the Address constructor in the same order, with label last.
     */
    public void addAddressInfo(String country, String state,
                               String city, String subLocality, String street, String postalCode,
                               String label) {
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        addresses.add(new Address(country, state, city, subLocality, street,
                postalCode, label));
    }

    /**
     * Inner, non-static class with package-private fields, as is Address, so entries are read only
     * from within this package.
     */
    class KeyValue implements Serializable {
        String label;
        String value;

        public KeyValue(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    class Address implements Serializable {
        String country;// 国家
        String state;// 省份
        String city;// 城市
        String subLocality;// 县
        String street;// 街道
        String postalCode;// 邮政编码
        String label;// 地址标签

        public Address(String country, String state, String city,
                       String subLocality, String street, String postalCode,
                       String label) {
            // Fields are assigned in a different order from the parameters, but each still gets
            // its own parameter.
            this.street = street;
            this.subLocality = subLocality;
            this.city = city;
            this.country = country;
            this.postalCode = postalCode;
            this.label = label;
            this.state = state;
        }
    }
}
