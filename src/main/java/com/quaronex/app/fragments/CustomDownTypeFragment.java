/*
 * Shows a dialog that asks for one emoji and an activity name of at most 24 characters, with the
 * name prefilled from the "name" argument. Enter or the keyboard's next action moves from the
 * emoji field to the name field. The go action, Enter or the submit button runs submitActivity().
 * With a valid emoji and a non-empty name, it replaces the current fragment with a SendToFragment
 * built from both, hides the keyboard and dismisses itself; otherwise it shows a toast saying what
 * is missing. Tapping the root view dismisses the dialog.
 */
package com.quaronex.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronex.app.R;
import com.quaronex.app.util.FragmentUtils;
import com.quaronex.app.util.ToastHelper;

public class CustomDownTypeFragment extends BorderlessDialogFragment {
    public static final String TAG = CustomDownTypeFragment.class.getName();
    EditText nameInput;
    private EditText emojiInput;

    /**
     * Create a new instance of CustomDownTypeFragment
     */
    public static CustomDownTypeFragment newInstance(String name) {
        CustomDownTypeFragment activityFragment = new CustomDownTypeFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        activityFragment.setArguments(args);

        return activityFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_down_type, container, false);

        // A click on the root view closes the dialog without submitting.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View submit = view.findViewById(R.id.submit);
        emojiInput = (EditText) view.findViewById(R.id.emoji_input);
        nameInput = (EditText) view.findViewById(R.id.name_input);

        // Same rule as the emoji filter in CreateEventFragment: at most one entry with a non-null
        // EmojiManager.getByUnicode result, and an empty field accepts only such text.
        emojiInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (com.vdurmont.emoji.EmojiManager.getByUnicode(dest.toString()) != null && (source.length() > 0)) {
                    ToastHelper.show(getActivity(), "Just one emoji will do!", Toast.LENGTH_SHORT);
                    return "";
                }
                if (dest.toString().isEmpty() && com.vdurmont.emoji.EmojiManager.getByUnicode(source.toString()) == null) {
                    ToastHelper.show(getActivity(), "Must enter an emoji!", Toast.LENGTH_SHORT);
                    return "";
                }
                return null;
            }
        }});
        // Caps the name at 24 characters, the same limit applied to the prefilled argument below.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

        // Handle keyboard "next"
        emojiInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's next action or an Enter key-down moves on. Selecting all
                // of the name lets typing replace the prefilled text.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    nameInput.requestFocus();
                    nameInput.selectAll();
                    return true;
                }
                return false;
            }
        });

        // Handle keyboard "go"
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The go action or an Enter key-down submits, just as the submit button does.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    submitActivity();
                    return true;
                }
                return false;
            }
        });

        Bundle args = getArguments();
        // getString() returns the default "" both when the key is missing and when newInstance()
        // stored null.
        String name = args.getString("name", "");
        // Example: a 30-character name keeps only its first 24 characters.
        if (name.length() > 24) {
            name = name.substring(0, 24);
        }
        nameInput.setText(name);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitActivity();
            }
        });

        // With SOFT_INPUT_STATE_VISIBLE set in onCreateDialog(), the keyboard opens on the emoji field.
        emojiInput.requestFocus();

        return view;
    }

    /**
     * Trims both inputs, then requires a non-empty emoji with a non-null EmojiManager.getByUnicode
     * result and a non-empty name. On success, the next fragment is shown before this dialog
     * dismisses. On failure, only one toast shows, and the emoji message takes priority over the
     * name message.
     */
    final void submitActivity() {
        String emoji = emojiInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if (!emoji.isEmpty() && !name.isEmpty() && com.vdurmont.emoji.EmojiManager.getByUnicode(emoji) != null) {
            FragmentUtils.replaceFragment(getActivity(),
                    SendToFragment.newInstance(emoji, name),
                    true);

            //Hide keyboard if focus remains on any of the EditText fields
            View focus = getActivity().getCurrentFocus();
            // The keyboard is hidden only when some view still has focus, because its window token
            // is needed for the call.
            if(focus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }

            dismiss();
        } else {
            if (emoji.isEmpty() || com.vdurmont.emoji.EmojiManager.getByUnicode(emoji) == null) {
                ToastHelper.show(getActivity(), "Please enter an emoji!", Toast.LENGTH_SHORT);
            } else if (name.isEmpty()) {
                ToastHelper.show(getActivity(), "Please enter an activity!", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // STATE_VISIBLE opens the keyboard together with the dialog, and ADJUST_RESIZE shrinks the
        // window so its content stays above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }
}
