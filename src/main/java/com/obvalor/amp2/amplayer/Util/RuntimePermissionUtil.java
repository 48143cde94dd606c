/*
 * Checks and requests Android runtime permissions for writing storage and reading phone state, and
 * explains a denial to the user. Before a request, ActivityCompat is asked whether a rationale
 * should be shown. If so, an indefinite Snackbar offers an OK button that requests again;
 * otherwise the system request is made directly. The dialogs for a permanent denial share one
 * listener: Settings opens the app's details screen and Close exits the process. The counters,
 * flag and last dialog are static fields, shared by every caller for the life of the process.
 */
package com.obvalor.amp2.amplayer.Util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class RuntimePermissionUtil {

    /**
     * Request codes passed to requestPermissions, so the Activity's permission-result callback can
     * tell the two requests apart.
     */
    public static int STORAGE_REQUEST_PERMISSION_ID = 0;
    public static int READ_PHONE_STATE_PERMISSION_ID = 1;

    /**
     * Set after the first direct phone-state request. On a later call with no rationale due, the
     * Settings dialog is shown instead of requesting again.
     */
    private static boolean isDoNotAskPhoneStatus;
    /**
     * Counts taps on OK in the storage Snackbar. After three requests, further taps do nothing for
     * the rest of the process.
     */
    static int countShowDialog;
    /**
     * Holds the dialog shown last by either permanent-denial method; the Settings button dismisses
     * it.
     */
    static AlertDialog dialogInstance;

    public static boolean isPermissionDecliend(Activity act, String perm) {

        // True for any result other than granted, which includes denial through app ops.
        return  !(PermissionChecker.checkSelfPermission(act, perm) == PermissionChecker.PERMISSION_GRANTED);
    }

    public static boolean isPermissionPermanentlyDecliend(Activity act, String perm){
        // Denied with no rationale due. shouldShowRequestPermissionRationale is also false before
        // the permission has ever been requested, so a permission never asked for counts here too.
        return isPermissionDecliend(act, perm) && !ActivityCompat.shouldShowRequestPermissionRationale(act, perm);
    }

    public static void startRequestPermissions(Activity act, String[] perms, int permissionsRequestId) {
        try {
            if(act == null || perms == null) return;
            ActivityCompat.requestPermissions(act,perms,permissionsRequestId);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of three actions: the rationale Snackbar when the user denied before without
     * choosing not to be asked again; the Settings dialog when a direct request was already made
     * in this process and no rationale is due; otherwise a direct request, after which the flag is
     * set.
     */
    public static void requestPhoneStatePermission(Activity act, View anchorView) {
        if(ActivityCompat.shouldShowRequestPermissionRationale(act,Manifest.permission.READ_PHONE_STATE)) {
            phoneStateDeniedDialog(anchorView, act);
        } else if(isDoNotAskPhoneStatus) {
            PhoneStatusPermissionPermanantelyDialog(act);
        } else {
            ActivityCompat.requestPermissions(act,new String[] {Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION_ID);
            isDoNotAskPhoneStatus = true;
        }
    }

    /**
     * Does nothing when the permission is granted. It never shows the permanent-denial dialog
     * itself; callers do that with StoragePermissionPermanantelyDialog.
     */
    public static void checkStoragePermission(Activity act, View anchorView) {
        if(isPermissionDecliend(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            if(ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                StoragePermissionDeniedDialog(anchorView, act);

            } else {

                RuntimePermissionUtil.startRequestPermissions(act, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        RuntimePermissionUtil.STORAGE_REQUEST_PERMISSION_ID);
            }
        }

    }

    public static void StoragePermissionDeniedDialog(View anchorView, Activity act) {
        Snackbar.make(anchorView, "Storage access permission is denied, File Scan is not allowed", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(countShowDialog < 3) {
                            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    STORAGE_REQUEST_PERMISSION_ID);
                            countShowDialog++;
                        }
                    }
                }).show();
    }

    /**
     * Sends the user toward Settings. The dialog uses the shared listener, so pressing Close exits
     * the whole app.
     */
    public static void StoragePermissionPermanantelyDialog(Activity act){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Storage Permission Denied")
                .setMessage("Settings\n\t> Permissions > Storage > allow")
                .setPositiveButton("Settings",dialogClickListener)
                .setNegativeButton("Close",dialogClickListener);
        dialogInstance = builder.show();
    }

    private static void phoneStateDeniedDialog(View anchorView, Activity act) {
        Snackbar.make(anchorView, "Phone status monitoring is required to pause when incoming call", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(act, new String[] {Manifest.permission.READ_PHONE_STATE}
                            , READ_PHONE_STATE_PERMISSION_ID);
                    }
                }).show();
    }
    private static void PhoneStatusPermissionPermanantelyDialog(Activity act){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Phone status monitoring Denied")
                .setMessage("Settings\n\t> Permissions > Phone > allow")
                .setPositiveButton("Settings",dialogClickListener)
                .setNegativeButton("Close",dialogClickListener);
        dialogInstance = builder.show();
    }

    private static DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch(which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Opens Settings through MsgUtil.activity rather than the dialog's own
                    // Activity, so that static field must hold an Activity before either dialog is
                    // shown.
                    RuntimePermissionUtil.showSettingsScreen(MsgUtil.activity);
                    dialogInstance.dismiss();
                    break;


                case DialogInterface.BUTTON_NEGATIVE:
                    // Close ends the whole process with System.exit(0), not just the dialog.
                    System.exit(0);
                    break;
            }
        }
    };


    public static void showSettingsScreen(Activity act) {
        Intent i = new Intent();
        // The package: URI points the app-details screen at this app, where the user can switch
        // its permissions on.
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setData(Uri.parse("package:"+act.getPackageName()));
        act.startActivity(i);
    }

    public static boolean osVersionCheck() {
        boolean isPermissionRequiredVer = false;
        // True when SDK_INT is above 22 (LOLLIPOP_MR1), that is, 23 or higher.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            isPermissionRequiredVer = true;
        }
        return isPermissionRequiredVer; //Over Android Mashmello Runtime Permission required
    }
}
