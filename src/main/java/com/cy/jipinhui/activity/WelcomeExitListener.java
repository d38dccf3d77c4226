/*
 * Dialog button handler that dismisses the dialog and then finishes the WelcomeActivity it was
 * given, closing the welcome screen.
 */
package com.cy.jipinhui.activity;

import android.content.DialogInterface;

/**
 * Exit app
 * 
 * 
 */
class WelcomeExitListener implements DialogInterface.OnClickListener {
    
    final WelcomeActivity activity;
    
    WelcomeExitListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
