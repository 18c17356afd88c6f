/*
 * Shows an untitled dialog built from the IFSC lookup layout and keeps references to its four
 * spinners.
 */
package com.lanbefen.rechargeduniya.Dmt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Spinner;

import com.lanbefen.rechargeduniya.R;

public class IFSCLookUpDialog {
    Context context;
    private Dialog dialog;
    private Spinner spinnerBankName, spinnerState, spinnerLocation, spinnerBranch;

    public IFSCLookUpDialog(Context context) {
        this.context = context;
    }

    public void openDialog() {
        // Every call builds a new Dialog and replaces the field. requestWindowFeature has to come
        // before setContentView, since Android rejects feature requests once content is added.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dmt_ifsc_lookup);

        spinnerBankName = dialog.findViewById(R.id.spinnerBankName);
        spinnerState = dialog.findViewById(R.id.spinnerState);
        spinnerLocation = dialog.findViewById(R.id.spinnerLocation);
        spinnerBranch = dialog.findViewById(R.id.spinnerBranch);

        dialog.show();
    }

}
