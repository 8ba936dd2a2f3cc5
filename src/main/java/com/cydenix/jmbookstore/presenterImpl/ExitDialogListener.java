/*
 * Any press on the exit dialog logs the abort and calls finish on the held splash presenter, which
 * closes the splash screen.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.content.DialogInterface;
import android.util.Log;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final SplashPresenterImpl presenter;

    ExitDialogListener(SplashPresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("debug_pmt","User abort");
        presenter.finish();
    }
}
