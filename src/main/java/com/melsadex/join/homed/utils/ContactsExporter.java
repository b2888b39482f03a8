/*
 * Reads contact data rows from the Android contacts provider, for one contact or for all, and
 * returns them as a JSON string. Each Data row holds one item, such as a name, phone, email, note,
 * organization or postal address, tagged by its MIME type. Rows are grouped per raw contact into
 * ContactBean objects, and each row's fields are mapped onto the bean according to that type. The
 * grouped beans are wrapped in a ContactsListBean with ret 0 and error "success" and serialized
 * with Gson. Any exception while reading yields a ContactsListBean with ret 100 instead.
 */
package com.melsadex.join.homed.utils;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import cn.melsadex.android.log.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ContactBean;
import com.melsadex.join.homed.entity.ContactsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactsExporter {

	/** 返回json格式的联系人 */
	public static String exportContacts(String id) {
		// Start time, used only for the elapsed-time log line written after the result bean is
		// built.
		long begin = System.currentTimeMillis(); 
		// Beans are keyed by "contact_" plus the raw contact id. Because this is a HashMap, the
		// order of entries in the output list follows hashing, not the query's sort order.
		Map<String, ContactBean> result = new HashMap<String, ContactBean>();
		Cursor cur = null;
		try {
			/**
			 * 如果指定人，根据人ID进行查找
			 */
			if (!TextUtils.isEmpty(id)) {
				// With an id, only Data rows whose CONTACT_ID equals it are returned. That id
				// names an aggregated contact, which may span several raw contacts, so the result
				// can still hold more than one bean. Rows come sorted by RAW_CONTACT_ID.
				cur = BaseApplication.instance.getContentResolver().query(Data.CONTENT_URI, null,
				                                                          Data.CONTACT_ID + " = ? ",
				                                                          new String[] { id },
				                                                          Data.RAW_CONTACT_ID);
			}
			else {
				// Without an id (null or empty), every Data row on the device is read.
				cur = BaseApplication.instance.getContentResolver().query(Data.CONTENT_URI, null, null, null, Data.RAW_CONTACT_ID);
			}
			// Each row is one data item, and rows of the same raw contact fill the same bean.
			while (cur.moveToNext()) {
				// 获取当前联系人的ID
				int idx = cur.getColumnIndex(Data.RAW_CONTACT_ID);
				int rawContactId = cur.getInt(idx);
				// Example: raw contact 42 maps to the key "contact_42".
				String key = "contact_" + rawContactId;
				ContactBean contact = null;
				if (result.containsKey(key)) {
					contact = result.get(key);
				}
				else {
					// The bean is created before the MIME type is checked, so a raw contact whose
					// rows are all of unhandled types still appears in the output with empty
					// fields.
					contact = new ContactBean();
					result.put(key, contact);
				}
				// 获取type值
				idx = cur.getColumnIndex(Data.MIMETYPE);
				// The MIME type decides which of the blocks below reads this row; at most one of
				// them matches.
				String data_type = cur.getString(idx);

				
				if (StructuredName.CONTENT_ITEM_TYPE.equals(data_type)) {
					
					// DATA1 of a structured-name row is the display name. A later name row for the
					// same raw contact overwrites an earlier one.
					idx = cur.getColumnIndex(StructuredName.DATA1);
					contact.name = cur.getString(idx);
				}

				if (Phone.CONTENT_ITEM_TYPE.equals(data_type)) {
					idx = cur.getColumnIndex(Phone.TYPE);
					// Phone.TYPE picks the label key stored with the number. Types without a
					// branch below, such as TYPE_OTHER, TYPE_CUSTOM or TYPE_OTHER_FAX, leave
					// typeStr null and the number is dropped.
					int phone_type = cur.getInt(idx);
					String phone = null;
					String typeStr = null;
					
					if (phone_type == Phone.TYPE_MOBILE) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "mobile";
					}
					else if (phone_type == Phone.TYPE_HOME) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "homeNum";
					}
					else if (phone_type == Phone.TYPE_WORK) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "jobNum";
					}
					else if (phone_type == Phone.TYPE_FAX_WORK) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "workFax";
					}
					else if (phone_type == Phone.TYPE_FAX_HOME) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "homeFax";
					}
					else if (phone_type == Phone.TYPE_PAGER) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "pager";
					}
					else if (phone_type == Phone.TYPE_CALLBACK) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "quickNum";
					}
					else if (phone_type == Phone.TYPE_COMPANY_MAIN) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "jobTel";
					}
					else if (phone_type == Phone.TYPE_CAR) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "carNum";
					}
					else if (phone_type == Phone.TYPE_ISDN) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "isdn";
					}
					else if (phone_type == Phone.TYPE_MAIN) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "tel";
					}
					else if (phone_type == Phone.TYPE_RADIO) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "wirelessDev";
					}
					else if (phone_type == Phone.TYPE_TELEX) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "telegram";
					}
					else if (phone_type == Phone.TYPE_TTY_TDD) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "tty_tdd";
					}
					else if (phone_type == Phone.TYPE_WORK_MOBILE) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "jobMobile";
					}
					else if (phone_type == Phone.TYPE_WORK_PAGER) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "jobPager";
					}
					else if (phone_type == Phone.TYPE_ASSISTANT) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "assistantNum";
					}
					else if (phone_type == Phone.TYPE_MMS) {
						idx = cur.getColumnIndex(Phone.NUMBER);
						phone = cur.getString(idx);
						typeStr = "mms";
					}
					
					// Example: a TYPE_WORK row with number "555-0100" is added as ("jobNum",
					// "555-0100"). An unlisted type reaches this check with typeStr null and adds
					// nothing.
					if (typeStr != null) {
						contact.addPhoneNumber(typeStr, phone);
					}
				}

				if (Email.CONTENT_ITEM_TYPE.equals(data_type)) {
					idx = cur.getColumnIndex(Email.TYPE);
					// Only the work, home, other, custom and mobile email types are kept, each
					// under its own key. Any other type is skipped at the check below.
					int email_type = cur.getInt(idx);
					String email = null;
					String typeStr = null;
					
					if (email_type == Email.TYPE_WORK) {
						idx = cur.getColumnIndex(Email.DATA);
						
						email = cur.getString(idx);
						typeStr = "jobEmail";
					}
					else if (email_type == Email.TYPE_HOME) {
						idx = cur.getColumnIndex(Email.DATA);
						
						email = cur.getString(idx);
						typeStr = "homeEmail";
					}
					else if (email_type == Email.TYPE_OTHER) {
						idx = cur.getColumnIndex(Email.DATA);
						
						email = cur.getString(idx);
						typeStr = "otherEmail";
					}
					else if (email_type == Email.TYPE_CUSTOM) {
						idx = cur.getColumnIndex(Email.DATA);
						email = cur.getString(idx);
						typeStr = "customEmail";
					}
					else if (email_type == Email.TYPE_MOBILE) {
						idx = cur.getColumnIndex(Email.DATA);
						email = cur.getString(idx);
						typeStr = "mobileEmail";
					}
					
					if (typeStr != null) {
						contact.addEmailInfo(typeStr, email);
					}
				}

				if (Note.CONTENT_ITEM_TYPE.equals(data_type)) {
					idx = cur.getColumnIndex(Note.NOTE);
					// A note row replaces any earlier note for this raw contact.
					contact.note = cur.getString(idx);
				}

				if (Organization.CONTENT_ITEM_TYPE.equals(data_type)) {
					idx = cur.getColumnIndex(Organization.TYPE);
					// Company, title and department are read for every organization row; the row's
					// type only chooses the log prefix.
					int orgType = cur.getInt(idx);
					idx = cur.getColumnIndex(Organization.COMPANY);
					String organizationName = cur.getString(idx);
					idx = cur.getColumnIndex(Organization.TITLE);
					String jobTitle = cur.getString(idx);
					idx = cur.getColumnIndex(Organization.DEPARTMENT);
					String departmentName = cur.getString(idx);
					if (orgType == Organization.TYPE_WORK) {
						Logger.log(String.format("TYPE_WORK company:%s;department:%s;jobTitle:%s", organizationName, departmentName, jobTitle));
					}
					else if (orgType == Organization.TYPE_CUSTOM) {
						Logger.log(String.format("TYPE_CUSTOM company:%s;department:%s;jobTitle:%s", organizationName, departmentName, jobTitle));
					}
					else {
						Logger.log(String.format("TYPE_OTHER company:%s;department:%s;jobTitle:%s", organizationName, departmentName, jobTitle));
					}
					// The first organization row with a non-empty company wins. Its title and
					// department are copied with it even when they are empty, and later
					// organization rows for the same raw contact are ignored.
					if (TextUtils.isEmpty(contact.organizationName)  // 未设置值，
						&& !TextUtils.isEmpty(organizationName)) { // 且值不为空，才更新
						contact.organizationName = organizationName;
						contact.jobTitle = jobTitle;
						contact.departmentName = departmentName;
					}
				}
				
				if (StructuredPostal.CONTENT_ITEM_TYPE.equals(data_type)) {
					idx = cur.getColumnIndex(StructuredPostal.TYPE);
					int postalType = cur.getInt(idx);
					
					// Postal rows of any type other than work, home, custom or other are skipped.
					// Since this is the last block in the loop body, continue only moves on to the
					// next row.
					if( postalType != StructuredPostal.TYPE_WORK 
						&& postalType != StructuredPostal.TYPE_HOME
						&& postalType != StructuredPostal.TYPE_CUSTOM
						&& postalType != StructuredPostal.TYPE_OTHER) {
						continue;
					}
					String country = null;
					String region = null;
					String city = null;
					String street = null;
					String postCode = null;
					String neighborhood = null;
					String label = null;
					
					idx = cur.getColumnIndex(StructuredPostal.STREET);
					street = cur.getString(idx);
					idx = cur.getColumnIndex(StructuredPostal.CITY);
					city = cur.getString(idx);
					idx = cur.getColumnIndex(StructuredPostal.POBOX);
					cur.getString(idx);
					
					idx = cur.getColumnIndex(StructuredPostal.NEIGHBORHOOD);
					neighborhood = cur.getString(idx);
					idx = cur.getColumnIndex(StructuredPostal.REGION);
					region = cur.getString(idx);
					idx = cur.getColumnIndex(StructuredPostal.POSTCODE);
					postCode = cur.getString(idx);
					idx = cur.getColumnIndex(StructuredPostal.COUNTRY);
					country = cur.getString(idx);
					// Each kept type gets a display label: work, home, custom, and "other" for
					// TYPE_OTHER.
					if (postalType == StructuredPostal.TYPE_WORK) {
						label = "工作";
					} else if (postalType == StructuredPostal.TYPE_HOME) {
						label = "家庭";
					} else if (postalType == StructuredPostal.TYPE_CUSTOM) {
						label = "自定义";
					} else {
						label = "其他";
					}
					
					// Arguments are passed in this order: country, region, city, neighborhood,
					// street, postcode, label.
					contact.addAddressInfo(country, region, city, neighborhood, street, postCode, label);
				}

			}
			
			// Reached only after every row has been consumed.
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the partly built map is discarded, and the error bean is serialized
			// with null fields included.
			ContactsListBean bean = new ContactsListBean(100, "read contact error");
			return JsonUtils.toJsonWithNulls(bean);
		}
		


		
		ContactsListBean bean = new ContactsListBean();
		// ret 0 with "success" marks a normal result, even when no rows matched and addressBook is
		// empty.
		bean.ret = 0;
		bean.error = "success";
		bean.addressBook = new ArrayList<ContactBean>();
		
		bean.addressBook.addAll(result.values()); 
		long end = System.currentTimeMillis(); 
		Logger.log("read contact total time=" + (end-begin) + "ms");
		GsonBuilder gb = new GsonBuilder(); 
		// HTML escaping is disabled so characters such as <, > and & in names or notes appear
		// as-is in the JSON instead of as unicode escapes. Unlike the error path, null fields are
		// left out here.
		Gson g = gb.disableHtmlEscaping().create();
		return g.toJson(bean);
	}

	

}
