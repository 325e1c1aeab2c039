/*
 * Reads the phone contacts on a background thread through ContactsLoader and returns them as the
 * task result. convertToJson, which is separate from the task itself, turns such a list into a
 * JSON array string.
 */
package com.quaronex.app.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.ContactsLoader;
import com.quaronex.app.data.models.CorePhoneContact;
import com.quaronex.app.util.GsonFactory;

import java.lang.reflect.Type;
import java.util.List;

public class UploadContactsTask extends AsyncTask<Void, Void, List<CorePhoneContact>> {
    private static final String TAG = UploadContactsTask.class.getSimpleName();

    private Context mAppContext;

    public UploadContactsTask(Context context) {
        super();
        // Keeps only the application context, so the task does not keep the passed context alive
        // while it runs.
        mAppContext = context.getApplicationContext();
    }

    @Override protected List<CorePhoneContact> doInBackground(Void... params) {
        return ContactsLoader.loadPhoneContacts(mAppContext);
    }

    public static String convertToJson(List<CorePhoneContact> contacts) {
        String rval = null;

        // null stays null, an empty list becomes "", and any other list becomes a JSON array; the
        // type token keeps the element type for Gson.
        if (contacts == null) {
            rval = null;
        } else if(contacts.size() > 0) {
            Type type = new TypeToken<List<CorePhoneContact>>() {}.getType();
            rval = GsonFactory.createGson().toJson(contacts, type);
        } else {
            rval = "";
        }

        return rval;
    }
}
