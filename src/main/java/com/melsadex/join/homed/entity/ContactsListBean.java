/*
 * Address book reply holding a result code, an error text and the list of ContactBean entries; it
 * does not extend BaseResponse.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.List;

public class ContactsListBean implements Serializable {

    public int ret;
    public String error;
    public List<ContactBean> addressBook;

    public ContactsListBean() {
        error = "";
    }

    public ContactsListBean(int ret, String error) {
        this.ret = ret;
        this.error = error;
    }
}
