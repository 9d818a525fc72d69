/*
 * Supplies the dialog for a DialogFragment and forwards cancellation to an optional listener.
 * onCreateDialog prefers a preset dialog, then a cached AlertDialog, and otherwise creates a blank
 * one.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public AlertDialogFragment() {}

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // With no preset dialog, setShowsDialog(false) is called before falling back. A blank
        // AlertDialog is built from the current activity only on the first call and then cached,
        // so later calls return the same instance.
        Dialog dialog = this.dialog;
        if (dialog == null) {
            setShowsDialog(false);
            dialog = this.alertDialog;
            if (dialog == null) {
                Activity activity = getActivity();
                Checks.notNull(activity);
                dialog = new AlertDialog.Builder(activity).create();
                this.alertDialog = (AlertDialog) dialog;
            }
        }
        return dialog;
    }

    public AlertDialogFragment(int i) {}
}
