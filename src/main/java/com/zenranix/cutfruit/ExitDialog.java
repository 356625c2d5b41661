/*
 * Shows the exit_dialog layout as a themed Dialog whose exit button passes the dialog itself to an
 * OnExitListener, which decides how to close.
 */
package com.zenranix.cutfruit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to quit the game; its exit button hands the dialog to the OnExitListener.
 */
public class ExitDialog extends Dialog {
	private OnExitListener onExitListener;

	public interface OnExitListener {
		void onExit(Dialog dialog);
	}

	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnExitListener(OnExitListener onExitListener) {
		this.onExitListener = onExitListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener comes from setOnExitListener; if the button is clicked before one
				// is set, this line throws NullPointerException.
				onExitListener.onExit(ExitDialog.this);
			}
		});
	}
}
