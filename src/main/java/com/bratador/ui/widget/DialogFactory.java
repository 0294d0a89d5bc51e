/*
 * Builds the app's own dialog from the dialog_custom layout. The setters store a title, a message
 * and up to two labelled buttons, and create inflates the layout, fills it and wires each button
 * to its listener. The setters return the builder, so calls can be chained before create.
 */
package com.bratador.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratador.ui.R;

/**
 * Dialogs with the app's own layout: a title, a message and two buttons. A button does not close
 * the dialog by itself; its listener dismisses it, now or when its request ends.
 */
public class DialogFactory {

	public static class DialogBuilder {
		private final Context context;
		private String title;
		private String message;
		/**
		 * This is a string resource id and stays 0 until set. It is used only when a listener is
		 * also given.
		 */
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public DialogBuilder(Context context) {
			this.context = context;
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogBuilder setTitleRes(int title) {
			// Resolved at once through the context, so a later setTitle call overrides it.
			return setTitle(context.getString(title));
		}

		public DialogBuilder setMessageRes(int message) {
			return setMessage(context.getString(message));
		}

		public DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new Dialog from the current fields, so one builder can create several
		 * dialogs.
		 */
		public Dialog create() {
			Dialog dialog = new Dialog(context);
			// This must come before setContentView below, because window features are fixed once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) view.findViewById(R.id.dialog_title)).setText(title);
			((TextView) view.findViewById(R.id.dialog_message)).setText(message);
			bindButton(dialog, (Button) view.findViewById(R.id.dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) view.findViewById(R.id.dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		private void bindButton(final Dialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A missing listener hides the button. For example, a builder without
			// setNegativeButton shows only the positive button.
			if (listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the dialog and the standard BUTTON_POSITIVE or
					// BUTTON_NEGATIVE code, the same arguments an AlertDialog button passes.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
