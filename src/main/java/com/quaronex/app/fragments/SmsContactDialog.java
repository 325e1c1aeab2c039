/*
 * Tells the user that a chosen phone contact will be reached by text message and shows an example
 * image of that message. newInstance() packs the contact and a group flag into the fragment
 * arguments, onCreate() reads them back, and onViewCreated() picks the title and image from the
 * flag. The single button closes the dialog.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaronex.app.R;
import com.quaronex.app.data.models.PhoneContact;

public class SmsContactDialog extends ListenableFragment {
    public static final String TAG = SmsContactDialog.class.getName();

    private PhoneContact contact;
    private boolean forGroup;

    /**
     * This is how the fragment is meant to be created. onCreate() reads the arguments without a
     * null check, so an instance built with the plain constructor fails there.
     */
    public static SmsContactDialog newInstance(PhoneContact contact, boolean forGroup) {
        SmsContactDialog fragment = new SmsContactDialog();

        // Supply the contact and the group flag as arguments.
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate(Bundle).
        args.putSerializable("phone_contact", contact);
        args.putBoolean("for_group", forGroup);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are read from the arguments rather than set as fields directly, so they come
        // back when the system recreates the fragment.
        contact = (PhoneContact) getArguments().getSerializable("phone_contact");
        forGroup = getArguments().getBoolean("for_group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_contact_explanation_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        Button button = (Button) view.findViewById(R.id.button);

        // The group flag changes only the wording and the example image. The contact's full name
        // appears in both titles.
        if (forGroup) {
            title.setText(contact.getFullName() + " will join the group via text \uD83D\uDE4C");
            image.setImageResource(R.drawable.group_sms_example);
        }
        else {
            title.setText(contact.getFullName() + " will get your DTL via text \uD83D\uDE4C");
            image.setImageResource(R.drawable.sms_example);
        }

        description.setText("This is what it will look like \u2b07\ufe0f\ufe0f");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
