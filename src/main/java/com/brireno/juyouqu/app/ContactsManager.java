/*
 * Collects contacts with a mobile number from the phone's contact list and then from the SIM card,
 * merging both into one list with no repeated numbers. Each number has its spaces removed and is
 * reduced to an 11-digit mobile number by IsValidMobileNo, and entries with no usable number or
 * name are dropped. The contact and number lists are fields, so they stay filled from one
 * getContacts call to the next.
 */
package com.brireno.juyouqu.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.brireno.juyouqu.data.Contact;
import com.brireno.log.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsManager {

    private Logger LOG = Logger.getLogger(ContactsManager.class);
    static String tag = ContactsManager.class.getSimpleName();
    Context mContext = null;
    /**
     * Kept across calls: a second getContacts returns the same list, and only numbers not seen
     * before get added.
     */
    private ArrayList<Contact> mContacts = new ArrayList<Contact>();
    /**
     * Numbers already taken, used to drop repeats both within and between the phone and SIM
     * sources.
     */
    private ArrayList<String> mContactsNumber = new ArrayList<String>();

    /**
     * Column order must match the index constants below, which are used to read each cursor row.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    public ContactsManager(Context context) {
        mContext = context;
    }

    public ArrayList<Contact> getContacts() {
        // The phone contacts are read first, so when a number appears in both places the phone
        // contact's name is the one kept.
        getPhoneContacts();
        getSIMContacts();
        return mContacts;
    }

    /**
     * 得到手机通讯录联系人信息
     */
    private void getPhoneContacts() {
        ContentResolver resolver = mContext.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            if (mContacts == null) {
                mContacts = new ArrayList<Contact>();
            }
            if (mContactsNumber == null) {
                mContactsNumber = new ArrayList<String>();
            }
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                // Rows whose name is empty or all spaces, or whose number is empty, are skipped.
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(contactName) && !contactName.trim().equals("")) {
                    phoneNumber = phoneNumber.trim();
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    // Becomes null when no 11-digit number starting with 1 is found, which drops
                    // the row.
                    phoneNumber = IsValidMobileNo(phoneNumber);

                    // Also skips a row whose name is just the number itself.
                    if (phoneNumber != null && !mContactsNumber.contains(phoneNumber) && !contactName.equals(phoneNumber)) {
                        mContactsNumber.add(phoneNumber);
                        Contact contact = new Contact();
                        contact.name = contactName;
                        contact.mobile = phoneNumber;
                        mContacts.add(contact);
                    }
                }
            }
            phoneCursor.close();
        } else {
            LOG.i("PHONE phoneCursor==NULL");
        }
    }

    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();

        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // Reads SIM entries with the same projection and the same filters as the phone contacts.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);

        if (phoneCursor != null) {
            if (mContacts == null) {
                mContacts = new ArrayList<Contact>();
            }
            if (mContactsNumber == null) {
                mContactsNumber = new ArrayList<String>();
            }
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(contactName) && !contactName.trim().equals("")) {
                    phoneNumber = phoneNumber.trim();
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    phoneNumber = IsValidMobileNo(phoneNumber);

                    if (phoneNumber != null && !mContactsNumber.contains(phoneNumber) && !contactName.equals(phoneNumber)) {
                        mContactsNumber.add(phoneNumber);
                        Contact contact = new Contact();
                        contact.name = contactName;
                        contact.mobile = phoneNumber;
                        mContacts.add(contact);
                    }
                }
            }
            phoneCursor.close();
        } else {
            LOG.i("SIM phoneCursor==NULL");
        }
    }

    /**
     * Returns the 11-digit run starting with 1 that ends the string, or null if there is none. The
     * pattern is anchored at the end, so for "+8613812345678" the result is "13812345678".
     */
    public String IsValidMobileNo(String MobileNo) {
        String number = null;
        if (!TextUtils.isEmpty(MobileNo)) {
            Pattern p = Pattern.compile("1[0-9]{10}$");
            Matcher m = p.matcher(MobileNo);
            // Since the match has to end the string there is at most one hit; the loop keeps the
            // last one it finds.
            while (m.find()) {
                number = m.group();
                LOG.i("IsValidMobileNo number:" + number);
            }
        }
        return number;
    }
}
