/*
 * Reads the device's phone contacts through the Android contacts provider. Each phone number row
 * becomes a CorePhoneContact holding the display name, the number and a text label for the number
 * type. Rows come from the Phone data table, so a person with two numbers yields two contacts.
 */
package com.quaronex.app.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quaronex.app.data.models.CorePhoneContact;
import com.quaronex.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsLoader {

  private static final String TAG = ContactsLoader.class.getSimpleName();

  public static List<CorePhoneContact> loadPhoneContacts(Context context) {
    Logger.info(TAG, "Parsing contacts");

    List<CorePhoneContact> contacts = new ArrayList<CorePhoneContact>();
    String[] projection = {
      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.Phone.NUMBER,
      ContactsContract.CommonDataKinds.Phone.TYPE
    };

    // Passing null for the selection, its arguments and the sort order returns every phone row in
    // the provider's default order. If the query returns a null cursor, the result list stays
    // empty.
    Cursor cursor = context.getContentResolver().query(
      ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
      projection, null, null, null);

    if (cursor != null) {
      int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
      int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
      int typeColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String displayName = cursor.getString(nameColumn);
          String number = cursor.getString(numberColumn);
          int type = cursor.getInt(typeColumn);

          // Rows missing either a name or a number are skipped. The full display name goes into
          // the first name, and the last name is set to an empty string.
          if (number != null && displayName != null) {
            CorePhoneContact corePhoneContact = new CorePhoneContact();
            corePhoneContact.setFirstName(displayName);
            corePhoneContact.setLastName("");
            corePhoneContact.setNumber(number);
            corePhoneContact.setLabel(phoneTypeLabel(type));
            contacts.add(corePhoneContact);
          }
          cursor.moveToNext();
        }

      }
    }

    if (cursor != null) {
      cursor.close();
    }

    return contacts;
  }

  /**
   * Maps the provider's number type to a label. Home, mobile and work map directly; any other
   * type, such as a fax or custom type, becomes "other".
   */
  private static String phoneTypeLabel(int type) {
    String phoneType;

    switch (type) {
      case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
        phoneType = "home";
        break;
      case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
        phoneType = "mobile";
        break;
      case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
        phoneType = "work";
        break;
      default:
        phoneType = "other";
    }

    return phoneType;
  }

}
