/*
 * Static helpers for the app's voice-service screens: they open the help menu, validate phone
 * numbers and e-mail addresses, and build transaction requests that carry the stored subscriber
 * number. They also store per-transaction "don't show again" flags, show custom alert dialogs and
 * check connectivity. init must run first, because the help sections, version lookup, request
 * building and the disable-all dialog all read the static context field. hideMessages and
 * haveToShowMessage use the same preference key for each transaction, so a flag written by one is
 * read by the other. showMessageDisableall links a confirmation dialog to buildRequest and
 * DeactivateAllTask.
 */
package com.belvitia.claroperuvoz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.beans.Section;
import com.cm.claro.helpmodule.util.ModuleDictionary;
import com.belvitia.baseandroid.util.CMUtils;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.task.DeactivateAllTask;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;

import java.util.regex.Pattern;

public class ClaroVozUtils extends CMUtils{

    /**
     * Application-wide context stored by init; methods that read resources or preferences through
     * it throw NullPointerException if init has not been called.
     */
    private static Context context;

    public static final int INDEX_NETWORK = 1;
    public static final int INDEX_COMMENT_TYPE = 2;

    public static final String TYPE_ACTIVE = "1";
    public static final String TYPE_DEACTIVE = "0";

    public static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String FONT_ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
    public static final String FONT_ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";

    /**
     * Option values accepted by showMessageDisableall; the same value is also handed to
     * DeactivateAllTask.
     */
    public static final int DISABLE_ALL_CALL_FORWARDING = 0;
    public static final int DISABLE_ALL_CALL_BLOCKS = 1;

    public static final String OS_AND = "android";

    /**
     * Private constructor so the class cannot be instantiated from outside.
     */
    private ClaroVozUtils() {
    }

    public static void init(Context context) {
        ClaroVozUtils.context = context;
    }


    /**
     * Builds the four help sections and starts MenuActivity with them and a fixed set of extras.
     * The FAQ and About entries are web sections that take an online and a local address from
     * string resources. Those strings are resolved through the static context set by init, while
     * contexto only creates and starts the intent.
     */
    public static void claroHelpModule(Context contexto) {

        Intent intent = new Intent(contexto, MenuActivity.class);
        Section[] sections = {
                new Section("Preguntas Frecuentes", null, ModuleDictionary.WEB_SECTION, context.getString(R.string.online_faqs), context.getString(R.string.local_faqs)),
                new Section("Reportar Incidencias", "Informar sobre un problema", ModuleDictionary.FAIL_SECTION, null, null),
                new Section("Sugerencias", "Tu opinión es valiosa para nosotros", ModuleDictionary.SUGGESTIONS_SECTION, null, null),
                new Section("Acerca de", null, ModuleDictionary.WEB_SECTION, context.getString(R.string.online_about), context.getString(R.string.local_about))
        };
        intent.putExtra("customActionbar", true);
        intent.putExtra("sections", sections);
        intent.putExtra("countryId", "pe");
        intent.putExtra("package", "com.claro.prepago.mini");
        intent.putExtra("EXTRA_ANALYTICS_TRACKER", 1231313);
        contexto.startActivity(intent);
    }

    public boolean isMail(String mail) {
        int inicio = mail.indexOf("@");
        String dom[] = mail.substring(inicio + 1).split("\\.");
        boolean findCom = false;

        for (int i = 0; i < dom.length; i++) {
            if (dom[i].equals("com")) {
                if (findCom) {
                    // busco .com más de una vez
                    return false;
                }
                findCom = true;
            }
        }
        return true;
    }

    public static boolean isNumber(String number) {
        // The ^ and $ anchors make find() match only when the entire string is one or more ASCII
        // digits, so an empty string returns false.
        return Pattern.compile("^[0-9]+$").matcher(number).find();
    }

    /**
     * Reads the versionName of the app's own package through the static context; if the package
     * lookup fails, the error is logged and null is returned.
     */
    @Nullable
    public static String getVersionName() {
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ClaroVoz", e.getMessage(), e);
        }
        return versionName;
    }

    /**
     * Only the four divert transactions require a number, and it must be non-null with exactly
     * NUMBER_DIGITS characters. Any other transaction, such as DIVERT_OFF or BLOCK_OFF, may pass
     * null.
     */
    @NonNull
    public static TransactionRequest buildRequest(int transaction, @Nullable String number) {

        // call forwarding transactions need a target number
        switch (transaction) {
            case TransactionRequest.DIVERT_ALL_CALLS:
            case TransactionRequest.DIVERT_WHEN_BUSY_LINE:
            case TransactionRequest.DIVERT_WHEN_NO_ANSWER:
            case TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE:
                if (number == null) {
                    throw new IllegalArgumentException("The number can't be null for this type of transaction");
                } else if (number.length() != ClaroVozDictionary.NUMBER_DIGITS) {
                    throw new IllegalArgumentException("The number must have 9 digits");
                }
                break;
        }
        SharedPreferences preferences = context.getSharedPreferences("CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);
        // The subscriber number is PERU_CODE followed by the MSISDN saved in preferences; if
        // nothing is saved, only the prefix is sent.
        String msisdn = ClaroVozDictionary.PERU_CODE + preferences.getString("MSISDN", "");
        return new TransactionRequest(msisdn, number, transaction);
    }

    /**
     * Marks the message for this transaction as hidden by writing true under its key. Transactions
     * without a case write nothing, though apply still runs.
     */
    public static void hideMessages(SharedPreferences preferences, int transaction){

        SharedPreferences.Editor editor = preferences.edit();
        switch (transaction){
            case TransactionRequest.DIVERT_ALL_CALLS:
                editor.putBoolean("divertAllCalls",true);
                break;
            case TransactionRequest.DIVERT_WHEN_BUSY_LINE:
                editor.putBoolean("divertCallsWhenBusy",true);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_ANSWER:
                editor.putBoolean("divertCallsWhenNoAnswer",true);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE:
                editor.putBoolean("divertCallsWhileUnavailable",true);
                break;
            case TransactionRequest.BLOCK_OUTPUT_CALLS:
                editor.putBoolean("blockOutgoingCalls",true);
                break;
            case TransactionRequest.BLOCK_INPUT_CALLS:
                editor.putBoolean("blockIncomingCalls",true);
                break;
        }

        // apply commits to memory at once and writes to disk asynchronously, so a
        // haveToShowMessage call made right after sees the new value.
        editor.apply();
    }

    /**
     * Returns true unless hideMessages has stored the flag for this transaction. Transactions
     * without a key, and keys not yet written, default to showing the message.
     */
    public static boolean haveToShowMessage(SharedPreferences preferences, int transaction){

        boolean hide = false;
        switch (transaction){
            case TransactionRequest.DIVERT_ALL_CALLS:
                hide = preferences.getBoolean("divertAllCalls", false);
                break;
            case TransactionRequest.DIVERT_WHEN_BUSY_LINE:
                hide = preferences.getBoolean("divertCallsWhenBusy", false);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_ANSWER:
                hide = preferences.getBoolean("divertCallsWhenNoAnswer", false);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE:
                hide = preferences.getBoolean("divertCallsWhileUnavailable", false);
                break;
            case TransactionRequest.BLOCK_OUTPUT_CALLS:
                hide = preferences.getBoolean("blockOutgoingCalls", false);
                break;
            case TransactionRequest.BLOCK_INPUT_CALLS:
                hide = preferences.getBoolean("blockIncomingCalls", false);
                break;
        }
        return !hide;
    }


    /**
     * Accepts a number only if it has exactly NUMBER_DIGITS characters, starts with 9, and its
     * remaining digits (from index 1) are not all equal, not a +1 run and not a -1 run. For
     * example, 911111111, 912345678 and 987654321 are rejected, while 912345679 passes. A
     * non-digit character makes Integer.valueOf throw NumberFormatException.
     */
    public static boolean isValidNumber(String num) {

        if (num == null) {
            return false;
        }

        if (num.length() != ClaroVozDictionary.NUMBER_DIGITS || Integer.valueOf("" + num.charAt(0)) != 9) {
            return false;
        }

        // Each flag turns true as soon as one digit breaks its pattern; the number is valid only
        // if all three flags end up true.
        boolean notRepeated = false;
        boolean notAscending = false;
        boolean notDescending = false;

        // The pattern checks start from the second character, so the leading 9 is excluded from
        // the runs.
        int reference = Integer.valueOf("" + num.charAt(1));

        // rejects repeated, ascending and descending digit runs
        for (int i = 2; i < num.length(); i++) {
            if (reference != Integer.valueOf("" + num.charAt(i))) {

                notRepeated = true;
                break;
            }
        }
        int cont = 1;
        for (int i = 2; i < num.length(); i++) {
            // An ascending run ends at 9 because reference + cont must match a single digit; for
            // example 901234567 is rejected.
            if (reference + cont != Integer.valueOf("" + num.charAt(i))) {

                notAscending = true;
                break;
            }
            cont++;
        }
        cont = 1;
        // A descending run needs each digit to be one less than the one before. For 987654321, the
        // reference is 8 and the expected digits are 7, 6, 5, 4, 3, 2, 1, so notDescending stays
        // false.
        for (int i = 2; i < num.length(); i++) {
            if (reference - cont != Integer.valueOf("" + num.charAt(i))) {

                notDescending = true;
                break;
            }
            cont++;
        }
        // A run that held for every digit after the first leaves its flag false, which rejects the
        // number.
        if (!notRepeated || !notAscending || !notDescending) {
            return false;
        }

        return true;
    }

    /**
     * Shows a confirmation dialog with the "hide messages" checkbox hidden. If the user presses
     * OK, DeactivateAllTask runs with a DIVERT_OFF or BLOCK_OFF request, plus params[0] and
     * params[1]. Callers must therefore pass at least two params; the click handler runs outside
     * this try block, so a missing param would throw uncaught.
     */
    public static void showMessageDisableall(final Context contexto, final int disableOption,  final Object... params){

        try {
            final int transaction;

            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            // The cast requires contexto to be an Activity; otherwise the ClassCastException is
            // caught and printed, and no dialog appears.
            View viewCustomAlert = ((Activity) contexto).getLayoutInflater().inflate(R.layout.custom_alert_fragment, null);
            TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
            TextView lblCustomMessage = (TextView) viewCustomAlert.findViewById(R.id.textview_text_dialog);
            TextView lblCheckBox = (TextView) viewCustomAlert.findViewById(R.id.text_check_box);
            final CheckBox cbxKeepShowing = (CheckBox) viewCustomAlert.findViewById(R.id.checkbox_hide_messages);

            lblCheckBox.setVisibility(View.GONE);
            cbxKeepShowing.setVisibility(View.GONE);

            final SharedPreferences preferences = context.getSharedPreferences("CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);
            String s = ClaroVozDictionary.PERU_CODE + preferences.getString("MSISDN", "");

            switch (disableOption){
                case DISABLE_ALL_CALL_FORWARDING:{
                    lblCustomTitle.setText(contexto.getString(R.string.menu_block));
                    lblCustomMessage.setText(contexto.getString(R.string.disable_all_diverts));
                    transaction = TransactionRequest.DIVERT_OFF;
                }break;
                case DISABLE_ALL_CALL_BLOCKS:{
                    lblCustomTitle.setText(contexto.getString(R.string.menu_divert));
                    lblCustomMessage.setText(contexto.getString(R.string.disable_all_blocks));
                    transaction = TransactionRequest.BLOCK_OFF;
                }break;
                // Any other option value falls back to BLOCK_OFF; title and message are left at
                // the layout's defaults.
                default:
                    transaction = TransactionRequest.BLOCK_OFF;
                    break;
            }

            builder.setView(viewCustomAlert);
            // The listener is empty because AlertDialog dismisses itself when either button is
            // clicked.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeactivateAllTask deactivateAllTask = new DeactivateAllTask(contexto,null,disableOption);
                    // buildRequest accepts a null number here, since neither off transaction is
                    // among the divert cases that require one.
                    deactivateAllTask.execute(buildRequest(transaction, null),params[0],params[1]);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog with the given title and message; its single button only
     * dismisses it.
     */
    public static void showMessageDialogAcept(final Context contexto, String title,String message) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            View viewCustomAlert = ((Activity) contexto).getLayoutInflater().inflate(R.layout.custom_dialog, null);

            TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
            TextView lblCustomMessage = (TextView) viewCustomAlert.findViewById(R.id.textview_text_dialog);

            lblCustomTitle.setText(title);
            lblCustomMessage.setText(message);

            builder.setView(viewCustomAlert);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.btn_no_network_conection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as showMessageDialogAcept, but the button finishes the hosting Activity. Because
     * setCancelable(false) blocks the back key, that button is the only way to close the dialog.
     */
    public static void showMessageDialogAceptStart(final Context contexto, String title,String message) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            View viewCustomAlert = ((Activity) contexto).getLayoutInflater().inflate(R.layout.custom_dialog, null);

            TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
            TextView lblCustomMessage = (TextView) viewCustomAlert.findViewById(R.id.textview_text_dialog);

            lblCustomTitle.setText(title);
            lblCustomMessage.setText(message);

            builder.setView(viewCustomAlert);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.btn_no_network_conection, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity)contexto).finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the mobile network reports itself connected. A missing
     * ConnectivityManager, missing network info or any exception yields false.
     */
    public static Boolean isConectedNetworkData(Context contexto) {

        try {
            ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check as isConectedNetworkData, but for the Wi-Fi network.
     */
    public static Boolean isConectedNetworkWifi(Context contexto) {
        try {
            ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null){
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends one ping with a one-second timeout and blocks the calling thread until the process
     * exits. An exit code of 0 means a reply was received. A failure to launch, an interruption or
     * a non-zero exit returns false.
     */
    public static Boolean isAvailable(Context contexto) {

        try {
            Process p1 = Runtime.getRuntime().exec("ping -W 1 -c 1    www.google.com");
            int returnVal = p1.waitFor();
            p1.destroy();
            boolean reachable = (returnVal == 0);
            if (reachable) {
                System.out.println("Internet access");
                return reachable;
            } else {
                System.out.println("No Internet access");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
