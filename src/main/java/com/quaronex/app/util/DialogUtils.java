/*
 * Builds Android AlertDialogs in code and reports their outcome through optional callbacks. The
 * name and username editors follow one pattern: create the dialog, add fields and buttons, then,
 * inside the show listener, replace the Done and Cancel buttons' click handlers. This works only
 * there, because AlertDialog creates its buttons during show(). A handler set on the Button itself
 * also skips AlertDialog's automatic dismiss, so bad input leaves the dialog open. The message,
 * neutral, single-button and two-button helpers only show text and fire a callback. The last two
 * cannot be cancelled, so a button press is the only way out.
 */
package com.quaronex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quaronex.app.R;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.User;
import com.quaronex.app.data.prefs.AppStore;

/**
 * Builds the app's alert dialogs in code. The name and username dialogs read the stored user
 * through AppStore; Done sends the change to the server, whose answer is stored.
 */
public class DialogUtils {

	static final String TAG = DialogUtils.class.getSimpleName();
	
	// ///////////////////////////////////////////////////////////////////////////////////////
	// NAME
	
	public static void showNameDialog(
			final Context context,
			final String title,
			final String message) {
		
		// Passes a null listener, so nobody is told how the dialog ended.
		showNameDialogWithListener(
				context,
				title,
				message,
				null);
		
	}
	
	/**
	 * Prefills from the stored invite name. On a valid Done it sends the first and last name to
	 * the server (NameSubmitClickListener). completionListener may be null. Otherwise it gets true after a save, and false on
	 * Cancel or when the dialog is cancelled. The stored user must be non-null.
	 */
	public static void showNameDialogWithListener(
			final Context context,
			final String title,
			final String message,
			final BooleanCallback completionListener) {
		
		final AuthedUser currentUser = AppStore.getUser(context);
		
		String firstName = "";
		String lastName = "";
		
		if (currentUser.getInviteName() != null) {
			// Splits at the first space only (limit 2). "Ann Marie Lee" gives first name "Ann" and
			// last name "Marie Lee". "Cher" gives first name "Cher" and an empty last name. An
			// empty invite name yields one empty element, so both fields stay empty.
			String[] names = currentUser.getInviteName().split(" ", 2);
			
			if (names.length > 1) {
				firstName = names[0];
				lastName = names[1];
			}
			else if (names.length > 0) {
				firstName = names[0];
			}
		}
		
		// create() rather than show(), so the title, view and buttons are all set before the
		// dialog appears and the show listener runs.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		// A null or empty title falls back to the default heading. A null or empty message is
		// simply left out.
		if ((title != null) && !title.isEmpty()) {
			dialog.setTitle(title);
		}
		else {
			dialog.setTitle("Enter Name");
		}
		
		if ((message != null) && !message.isEmpty()) {
			dialog.setMessage(message);
		}
		
		// Cancelable, so Back or a touch outside cancels the dialog and reaches the
		// OnCancelListener below.
		dialog.setCancelable(true);
		
		final LinearLayout layout = new LinearLayout(context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// setPadding takes raw pixels, not dp, so the side margin looks narrower on denser
		// screens.
		layout.setPadding(
				40,
				0,
				40,
				0);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText firstNameInput = new EditText(context);
		
		firstNameInput.setHint("First Name");
		firstNameInput.setText(firstName);
		// The person-name variation with CAP_WORDS asks the keyboard to capitalise each word of
		// the name.
		firstNameInput.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
				InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		// Gives the keyboard a Next key; the editor listener below turns it into a move to the
		// last-name field.
		firstNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		final EditText lastNameInput = new EditText(context);
		
		lastNameInput.setHint("Last Name");
		lastNameInput.setText(lastName);
		lastNameInput.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
				InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		lastNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		firstNameInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(
					final TextView v,
					final int actionId,
					final KeyEvent event) {
				
				// Consumes Next after moving focus by hand. Returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					lastNameInput.requestFocus();
					return true;
				}
				
				return false;
			}

		});
		
		
		firstNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(
					final View v,
					final boolean hasFocus) {
				
				// Selecting all on focus means typing replaces the prefilled name instead of
				// appending to it.
				if (hasFocus) {
					firstNameInput.selectAll();
				}
				
			}

		});
		
		lastNameInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(
					final TextView v,
					final int actionId,
					final KeyEvent event) {
				
				// Handles both the IME Done action and a hardware Enter key-down as a press of Done,
				// which checks and saves the name.
				if ((actionId == EditorInfo.IME_ACTION_DONE) ||
						((event != null) &&
								(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
								(event.getAction() == KeyEvent.ACTION_DOWN))) {
					
					// performClick goes through whatever listener the Done button holds at that
					// moment. After show that is the validating one installed in onShow, so
					// keyboard submits get the same checks as a tap.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					return true;
				}
				
				return false;
			}

		});
		
		lastNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(
					final View v,
					final boolean hasFocus) {
				
				if (hasFocus) {
					lastNameInput.selectAll();
				}
				
			}

		});
		
		layout.addView(firstNameInput);
		layout.addView(lastNameInput);
		
		dialog.setView(layout);
				
		
		// Passing the text here makes AlertDialog create the button. Once shown, the handler
		// installed in onShow takes over the click.
		dialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				"Cancel",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							final DialogInterface dialog,
							final int which) {
						
						if (completionListener != null) {
							completionListener.onResult(false);
						}

					}
				});
		
		// Only creates the Done button. All of its behaviour lives in the listener installed in
		// onShow.
		dialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				"Done",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							final DialogInterface dialog,
							final int which) {
						
						// handled in show listener, so user can't dismiss
						
					}
				});
		
		// Fires only for a real cancel (Back or outside touch). The dismiss() in the Cancel
		// handler below does not trigger it, so each way out reports false once.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(final DialogInterface dialog) {
				
				if (completionListener != null) {
					completionListener.onResult(false);
				}
				
			}
			
		});
		
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialogInterface) {
	            
				// Fetched here, not earlier, because the buttons only exist once the dialog is
				// shown.
				final Button doneButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// Built once per show, so every Done press while this dialog is open goes through
				// the same submit handler.
				final NameSubmitClickListener submit = new NameSubmitClickListener(new NameDialogShowListener(
						dialog, context, firstNameInput, lastNameInput, completionListener));
				
	            doneButton.setOnClickListener(new View.OnClickListener() {

					@Override
	                public void onClick(final View v) {
						
						// The first name is checked before the last, and only the first problem is
						// reported. Whitespace-only text counts as empty, so "  " fails.
						if ((firstNameInput.getText() == null) ||
								firstNameInput.getText().toString().trim().isEmpty()) {
							
							// The prompt is passed as the title with no message. It opens on top
							// of this dialog, which stays open so the user can correct the field.
							DialogUtils.showMessageDialog(
									context,
									"Please enter your first name",
									null);
							
							// Puts the cursor back in the empty field. If focus actually moves,
							// the focus listener also selects its text.
							firstNameInput.requestFocus();
							
						}
						else if ((lastNameInput.getText() == null) ||
								lastNameInput.getText().toString().trim().isEmpty()) {
							
							DialogUtils.showMessageDialog(
									context,
									"Please enter your last name",
									null);
							
							lastNameInput.requestFocus();
							
						}
						else {
							
							// Both parts are sent trimmed; the server's answer is stored, then the
							// dialog closes and completionListener gets true. On an error it stays
							// open.
							submit.onClick(v);
							
						}
						
	                }
	            });
				
	            final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	            
	            cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						
						// Dismisses by hand because this Button listener replaced AlertDialog's
						// own auto-dismiss.
						dialog.dismiss();
						
						if (completionListener != null) {
							completionListener.onResult(false);
						}
						
					}
				});
				
			}
		});
		
		// Showing the dialog runs the OnShowListener above, which wires the real button handlers.
		dialog.show();
		
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////
	// USERNAME
	
	public static void showUsernameDialog(
			final Context context,
			final String title,
			final String message) {
		
		// Passes a null listener, so nobody is told how the dialog ended.
		showUsernameDialogWithListener(
				context,
				title,
				message,
				null);
		
	}
	
	/**
	 * Same flow as the name dialog, applied to the stored handle. Done requires a non-blank entry,
	 * sends it trimmed and reports true once saved. Cancel or cancelling reports false. The stored user must
	 * be non-null.
	 */
	public static void showUsernameDialogWithListener(
			final Context context,
			final String title,
			final String message,
			final BooleanCallback completionListener) {
		
		final User currentUser = AppStore.getUser(context);
		
		// Starts empty when the stored handle is null, so the field is never filled with "null".
		String handle = "";
		
		if (currentUser.getHandle() != null) {
			handle = currentUser.getHandle();
		}
		
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		if ((title != null) && !title.isEmpty()) {
			dialog.setTitle(title);
		}
		else {
			dialog.setTitle("Enter Username");
		}
		
		if ((message != null) && !message.isEmpty()) {
			dialog.setMessage(message);
		}
		
		dialog.setCancelable(true);
		
		LinearLayout layout = new LinearLayout(context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.setPadding(
				40,
				0,
				40,
				0);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText usernameInput = new EditText(context);
		
		usernameInput.setHint("Username");
		usernameInput.setText(handle);
		// Plain text with no name variation or capitalisation flags, unlike the two name fields.
		usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		usernameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		usernameInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(
					final TextView v,
					final int actionId,
					final KeyEvent event) {
				
				// As in the name dialog, keyboard Done or Enter presses Done.
				if ((actionId == EditorInfo.IME_ACTION_DONE) ||
						((event != null) &&
								(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
								(event.getAction() == KeyEvent.ACTION_DOWN))) {
					
					// Keyboard Done or Enter goes through the same validating Done handler as a
					// tap.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					return true;
				}
				
				return false;
			}

		});
		
		usernameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(
					final View v,
					final boolean hasFocus) {
				
				if (hasFocus) {
					usernameInput.selectAll();
				}
				
			}

		});
		
		layout.addView(usernameInput);
		
		dialog.setView(layout);
		
		dialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				"Cancel",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							final DialogInterface dialog,
							final int which) {
						
						if (completionListener != null) {
							completionListener.onResult(false);
						}

					}
				});
		
		dialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				"Done",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							final DialogInterface dialog,
							final int which) {
						
						// handled in show listener, so user can't dismiss
						
					}
				});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			// Reached only by Back or an outside touch. The Cancel handler's dismiss() does not
			// fire it, so false is reported once.
			@Override
			public void onCancel(final DialogInterface dialog) {
				
				if (completionListener != null) {
					completionListener.onResult(false);
				}
				
			}
			
		});
		
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialogInterface) {
	            
				// Looked up inside onShow because the dialog creates its buttons during show().
				final Button doneButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				final HandleSubmitClickListener submit = new HandleSubmitClickListener(new HandleDialogShowListener(
						dialog, context, usernameInput, completionListener));
				
	            doneButton.setOnClickListener(new View.OnClickListener() {

					@Override
	                public void onClick(final View v) {
						
						// The handle is trimmed before both the blank check and the sending, so "  ab
						// " is sent as "ab".
						final String handle = usernameInput.getText().toString().trim();
						
						// Whitespace-only input is rejected here, before anything is sent.
						if (handle.isEmpty()) {
							
							DialogUtils.showMessageDialog(
									context,
									"Please enter a username",
									null);
							
							usernameInput.requestFocus();
							
						}
						else {
						
							submit.onClick(v);
							
						}
						
	                }
	            });
				
	            final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	            
	            cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						
						// Dismisses by hand because setting the Button's own listener bypassed
						// automatic dismissal.
						dialog.dismiss();
						
						if (completionListener != null) {
							completionListener.onResult(false);
						}
						
					}
				});
				
			}
		});
		
		dialog.show();
		
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////

	static LinearLayout wrapInLayout(final EditText edittext) {
		// Builds the same full-width vertical container with 40-pixel side padding that the two
		// editors build inline, around a single EditText. The EditText must not already have a
		// parent, or addView throws.
		final LinearLayout layout = new LinearLayout(edittext.getContext());
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.setPadding(
				40,
				0,
				40,
				0);
		
		layout.addView(edittext);
		
		return layout;
	}
	
	public static void showMessageDialog(
			Context context,
			String title,
			String message) {
		
		// The text goes in as the title, with no message, under the default "Done" button.
		showNeutralDialog(
				context,
				title,
				message,
				null);
		
	}
	
	public static void showNeutralDialog(
			Context context,
			String title,
			String message,
			String buttonText) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if ((title != null) && !title.isEmpty()) {
			builder.setTitle(title);
		}
		if ((message != null) && !message.isEmpty()) {
			builder.setMessage(message);
		}
		
		// A null or empty label falls back to "Done".
		if ((buttonText == null) || buttonText.isEmpty()) {
			buttonText = "Done";
		}
		
		// The listener is empty; AlertDialog still dismisses the dialog when its neutral button is
		// clicked.
		builder.setNeutralButton(buttonText,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						
					}
				});
		
		builder.create().show();
		
	}
	
	public static void showSingleButtonDialog(
			final Context context,
			final String title,
			final String message,
			final String buttonText,
			final CompletionCallback completion) {
		
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		if ((title != null) && !title.isEmpty()) {
			dialog.setTitle(title);
		}
		
		if ((message != null) && !message.isEmpty()) {
			dialog.setMessage(message);
		}
		
		dialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				buttonText,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							final DialogInterface dialog,
							final int which) {
						
						// The callback runs from the button click, after which AlertDialog
						// dismisses the dialog itself.
						if (completion != null) {
							completion.onComplete();
						}
						
					}
				});
		
		dialog.setOnShowListener(new OnShowListener() {
			
			// show & style positive btn
			@Override
			public void onShow(final DialogInterface dialogInterface) {
				// Styled in onShow because the positive button does not exist until the dialog is
				// shown.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.dtl_pink));
			}
		});
		
		// Not cancelable, so Back or an outside touch cannot close it without the completion
		// callback running.
		dialog.setCancelable(false);
		
		dialog.show();
	}
	
	public static void showTwoButtonDialog(
			Context context, String title, String message, String button1text, String button2text, final BooleanCallback completion) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		if (title != null && !title.isEmpty()) dialog.setTitle(title);
		if (message != null && !message.isEmpty()) dialog.setMessage(message);

		// The first label goes on the neutral slot and reports false; the second goes on the
		// positive slot and reports true.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, button1text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		
				// 	fire completion handler
				if(completion != null)
					completion.onResult(false);
			}
		  });
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, button2text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    		
				// fire completion handler
				if(completion != null)
					completion.onResult(true);
			}
		  });
		// Not cancelable, so a button press is the only way out, and each press reports exactly
		// one result.
		dialog.setCancelable(false);
		dialog.show();
	}
}
