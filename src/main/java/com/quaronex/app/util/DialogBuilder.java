/*
 * Collects the settings of a single-input prompt through chained setters, each of which returns
 * the builder. build turns those settings into an AlertDialog, and show is simply build followed
 * by showing the dialog. Any setting left unset keeps its default: null texts, an input type of 0,
 * no length limit and no callback.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

/**
 * Builds a dialog with one text input. Both naming styles (title/setTitle, ...) set the same
 * fields.
 */
public class DialogBuilder {
    private final Context context;
    private String title;
    private String positiveText;
    private String negativeText;
    /**
     * Passed straight to EditText.setInputType, so it takes InputType flags. It stays 0 if never
     * set.
     */
    private int inputType;
    /**
     * Zero or less means no length filter is added.
     */
    private int maxLength;
    private String hint;
    private PromptCallback promptCallback;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        return title(title);
    }

    public DialogBuilder positiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public DialogBuilder setPositiveText(String text) {
        return positiveButton(text);
    }

    public DialogBuilder negativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    public DialogBuilder inputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public DialogBuilder setInputType(int inputType) {
        return inputType(inputType);
    }

    public DialogBuilder maxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public DialogBuilder hint(String hint) {
        this.hint = hint;
        return this;
    }

    public DialogBuilder promptCallback(PromptCallback promptCallback) {
        this.promptCallback = promptCallback;
        return this;
    }

    public DialogBuilder setPromptCallback(PromptCallback promptCallback) {
        return promptCallback(promptCallback);
    }

    /**
     * The positive button hands the typed text to the callback and leaves the dialog open; the
     * callback dismisses it when it is done. The negative button only closes it.
     */
    public AlertDialog build() {
        final EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setHint(hint);
        // Only a positive limit adds a LengthFilter. The new filter array replaces any filters the
        // EditText already had.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The positive button gets a null listener here and a custom one in onShow. That way a
        // positive click does not close the dialog automatically.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .create();
        // getButton returns the button only once the dialog is shown, so the listener has to be
        // attached inside onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a callback, the positive button does nothing and the dialog
                        // stays open; only the negative button closes it.
                        if (promptCallback != null) {
                            // The text is read at click time. With maxLength 5, for example, it
                            // holds at most 5 characters.
                            promptCallback.accept(dialog, input.getText().toString());
                        }
                    }
                });
            }
        });
        return dialog;
    }

    public void show() {
        build().show();
    }
}
