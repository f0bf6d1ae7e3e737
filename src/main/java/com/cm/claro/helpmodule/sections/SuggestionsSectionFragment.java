/*
 * Shows a form with e-mail and comment fields, fills the e-mail from the host activity, and on
 * send checks both fields before posting them as JSON through SpeedyConnection. Failed checks are
 * gathered into one message and shown in a dialog, and send runs only when no check adds text. The
 * request callback shows a blocking progress dialog. It then either swaps in a ThanksFragment or
 * offers a retry that calls send again with the same comment and e-mail holder. The host must be a
 * MenuActivity, whose fields supply the e-mail, device details, country and fragment manager.
 */
package com.cm.claro.helpmodule.sections;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.InfoBean;
import com.cm.claro.helpmodule.beans.SpeedyMovilBean;
import com.cm.claro.helpmodule.util.ISpeedy;
import com.cm.claro.helpmodule.util.ModuleDictionary;
import com.cm.claro.helpmodule.util.SpeedyConnection;
import com.cm.claro.helpmodule.util.Util;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lets the user send a suggestion along with a contact e-mail.
 */
public class SuggestionsSectionFragment extends Fragment {

    /**
     * Set in onCreateView from the host activity; send and its callbacks read device details,
     * country and the fragment manager through it.
     */
    private MenuActivity menuActivity;
    private String title;

    /**
     * Call this before the view is created, because onCreateView puts this title in the action
     * bar.
     */
    public void init(@NonNull String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its title across configuration changes; onCreateView still
        // reassigns menuActivity to the new host.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggestions_section_fragment, container, false);
        menuActivity = (MenuActivity) getActivity();
        MenuActivity.setTitle(title);

        // Tapping the background panel dismisses the soft keyboard.
        view.findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(view);
            }
        });

        final EditText emailEditText = (EditText) view.findViewById(R.id.email);
        final EditText commentEditText = (EditText) view.findViewById(R.id.comment);
        final Button sendButton = (Button) view.findViewById(R.id.send);
        // A one-element array lets the final click listener store the latest typed e-mail; send
        // and every retry closure share this same holder.
        final String[] email = {menuActivity.email};
        emailEditText.setText(email[0]);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(view);
                final String comment = commentEditText.getText().toString();
                email[0] = emailEditText.getText().toString();

                // msg starts as a base text and gains one piece per failed check, so an unchanged
                // msg at the end means every check passed.
                String msg = getString(R.string.msg_joker);

                if (email[0].trim().equalsIgnoreCase("")) {
                    msg += getString(R.string.msg_email);
                } else if(!Util.validMail(email[0])) {
                    msg += getString(R.string.email_validation);
                }

                if (comment.trim().equalsIgnoreCase("")) {
                    msg += getString(R.string.msg_comment);
                }

                if (msg.equalsIgnoreCase(getString(R.string.msg_joker))) {
                    send(comment, email);
                } else {
                    Util.showErrorDialog(menuActivity, msg);
                }
            }
        });

        return view;
    }

    public boolean isMail(String mail) {
        int inicio = mail.indexOf("@");
        String dominio = mail.substring(inicio + 1);
        String[] palabras = dominio.split("\\.");

        boolean findCom = false;
        boolean valid = true;
        for (int i = 0; i < palabras.length; i++) {
            if (palabras[i].equals("com")) {
                if (findCom)
                    valid =false;
                else
                    findCom = true;
            }
        }

        return valid;
    }

    public static boolean isNumber(String numberString) {
        // With ^, $ and find, the whole string must be one or more ASCII digits, so an empty
        // string gives false.
        return Pattern.compile("^[0-9]+$").matcher(numberString).find();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the module's default action bar title back when this screen is destroyed.
        MenuActivity.setTitle(getString(R.string.title_action_bar));
    }

    private void send(@NonNull final String comment, @NonNull final String[] email) {
        // Device and app details come from fields on the host activity; the version code becomes a
        // string by concatenation.
        InfoBean infoBean = new InfoBean(menuActivity.userAgent, "" + menuActivity.versionCode,
                menuActivity.versionName, "Android." +  Build.VERSION.SDK_INT, menuActivity.androidId);
        SpeedyMovilBean speedyMovilBean = new SpeedyMovilBean(email[0], comment, infoBean);
        Gson gson = new Gson();
        final String json = gson.toJson(speedyMovilBean);
        Log.d(ModuleDictionary.TAG, json);

        // The country code is lower-cased for the URL path, and "pr" is used when the activity has
        // no country.
        SpeedyConnection speedyConnection = new SpeedyConnection(SpeedyConnection.MESSAGE_SUGGESTION,
                menuActivity.country != null ? menuActivity.country.code.toLowerCase() : "pr", menuActivity.packageId);
        speedyConnection.setISpeedy(new ISpeedy() {
            // Created in onStartConnection and dismissed in onFinishConnection; AsyncTask runs
            // onPreExecute before onPostExecute, so it is set before it is dismissed.
            ProgressDialog progressDialog;

             @Override
             public void onStartConnection() {
                 progressDialog = new ProgressDialog(menuActivity);
                 progressDialog.setMessage(getString(R.string.wait_please));
                 // Not cancelable, so the form stays blocked until the request finishes.
                 progressDialog.setCancelable(false);
                 progressDialog.show();
             }

             @Override
             public void onFinishConnection(String response, Exception e) {
                 progressDialog.dismiss();

                 if (e == null) {
                     Log.d(ModuleDictionary.TAG, "Response: " + response);
                     JSONObject res = null;
                     String status;
                     try {
                         res = new JSONObject(response);
                         // The reply must be a JSON object whose key, named by R.string.response,
                         // holds a status; only a case-insensitive match with R.string.success
                         // counts as sent.
                         status = res.getString(getString(R.string.response));

                         if (status.equalsIgnoreCase(getString(R.string.success))) {
                             FragmentTransaction ft = menuActivity.manager.beginTransaction();
                             // Every back-stack entry is popped before the thanks screen is added,
                             // so afterwards the thanks transaction is the only entry.
                             menuActivity.manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                             ft.setCustomAnimations(
                                     android.R.anim.fade_in, android.R.anim.fade_out,
                                     android.R.anim.fade_in, android.R.anim.fade_out);

                             ThanksFragment thanksFragment = new ThanksFragment();
                             thanksFragment.init(menuActivity.getString(R.string.thanks_title), menuActivity.getString(R.string.thanks2));
                             ft.replace(R.id.container, thanksFragment);
                             ft.addToBackStack(null);
                             ft .commit();
                         } else {
                             // A non-success status offers a retry; send builds a new
                             // SpeedyConnection each time because an AsyncTask can run only once.
                             AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
                             builder.setCancelable(false);
                             builder.setTitle(getString(R.string.dialog_title));
                             builder.setMessage(getString(R.string.dialog_message));
                             builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialogInterface, int i) {
                                     send(comment, email);
                                 }
                             });
                             builder.setNegativeButton(getString(R.string.cancel), null);
                             builder.show();
                         }
                     } catch (JSONException jsonException) {
                         // A reply that is not a JSON object or lacks the status key ends here
                         // with the same retry dialog.
                         Log.e(ModuleDictionary.TAG, jsonException.getMessage());
                         AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
                         builder.setCancelable(false);
                         builder.setTitle(getString(R.string.dialog_title));
                         builder.setMessage(getString(R.string.dialog_message));
                         builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialogInterface, int i) {
                                 send(comment, email);
                             }
                         });
                         builder.setNegativeButton(getString(R.string.cancel), null);
                         builder.show();
                     }
                 } else {
                     // e is set when the background request threw; String.valueOf turns a null
                     // message into the text "null".
                     Log.e(ModuleDictionary.TAG, String.valueOf(e.getMessage()));
                     AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
                     builder.setCancelable(false);
                     builder.setTitle(getString(R.string.dialog_title));
                     builder.setMessage(getString(R.string.dialog_message));
                     builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {
                             send(comment, email);
                         }
                     });
                     builder.setNegativeButton(getString(R.string.cancel), null);
                     builder.show();
                 }
             }
         });
        // The JSON becomes the request body; onStartConnection runs before the background post
        // starts.
        speedyConnection.execute(json);
    }
}
