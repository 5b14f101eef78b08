/*
 * Stateless dialog click listener, shared as one instance, that dismisses the clicked dialog
 * whatever button was pressed.
 */
package app.http;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {

  public static final CloseDialogListener INSTANCE = new CloseDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
