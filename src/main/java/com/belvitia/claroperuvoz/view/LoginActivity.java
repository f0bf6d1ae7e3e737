/*
 * Signs a user in by phone number in two phases that reuse one text field and one button. In the
 * first phase the number is checked, then LoginTask generates a four-digit code, shows an info
 * dialog and sends the number and code in a web request. A non-null reply switches the field and
 * the button to code entry. A matching code stores the number as MSISDN and opens
 * ClaroVozMainActivity. onResume does the same at once whenever a stored number of the expected
 * length exists, and until FIRST_RUN is stored as false it also opens TermsActivity, whose refusal
 * closes this screen.
 */
package com.belvitia.claroperuvoz.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.baseandroid.view.util.SimpleDialogBuilder;
import com.belvitia.baseandroid.view.util.SimpleDialogFragment;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;
import com.belvitia.claroperuvoz.util.ClaroVozDictionary;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.terms.TermsActivity;
import com.belvitia.claroperuvoz.ws.WSClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class LoginActivity extends ClaroVozActivity {

    /**
     * Length of the verification code; generateVerificationCode pads to exactly this many digits.
     */
    private static final int CODE_SIZE = 4;
    /**
     * Largest code value, so codes run from 0000 to 9999.
     */
    private static final int RANDOM_LIMIT = 9999;

    private EditText txtNumber;
    private Button btnOk;

    /**
     * Number last submitted in the phone phase; LoginTask's request and the saved MSISDN both use
     * it.
     */
    private String phoneNumber;
    /**
     * Set by LoginTask before its request goes out, then compared against the user's entry in the
     * code phase.
     */
    private String verificationCode;
    public  LoginActivity contexto;

    /**
     * False during phone entry and true once the code has been sent; the text watcher uses it to
     * tell which length ends input.
     */
    private boolean isPhoneValidated;

    private TextView lblPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        getSupportActionBar().hide();

        // Any exception during setup is only printed, leaving the screen in whatever state it had
        // reached.
        try {
        	 contexto=this;
             ClaroVozUtils.init(this);
             ClaroVozUtils.setTypeface(this, "fonts/Roboto-Medium.ttf", (ViewGroup) findViewById(R.id.lnlLogin));
             lblPlaceholder = (TextView) findViewById(R.id.lblPlaceholder);

             txtNumber = (EditText) findViewById(R.id.txtNumber);
             txtNumber.addTextChangedListener(new TextWatcher() {
                 @Override
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                 }

                 @Override
                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                 }

                 @Override
                 public void afterTextChanged(Editable s) {
                     // In the code phase a four-character entry hides the keyboard. In either
                     // phase an entry of NUMBER_DIGITS characters also hides it.
                     if (isPhoneValidated && s.length() == CODE_SIZE) {
                         ClaroVozUtils.hideKeyboard(LoginActivity.this);
                     } else if(s.length() == ClaroVozDictionary.NUMBER_DIGITS) {
                         ClaroVozUtils.hideKeyboard(LoginActivity.this);
                     }
                 }
             });
             btnOk = (Button) findViewById(R.id.btnOk);

             findViewById(R.id.btnHelp).setOnClickListener(
                     new View.OnClickListener() {
                         @Override
                         public void onClick(View v)
                         {
                             ClaroVozUtils.claroHelpModule(contexto);
                         }
                     }
             );

             // Starts in the phone phase, where the button and the keyboard's Go action both call
             // validatePhoneInput.
             setupForPhoneInput();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ClaroVozDictionary.Navigation.TERMS_REQUEST_CODE) {
            // Declining or backing out of the terms screen closes login as well.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SharedPreferences preferences = getSharedPreferences("CLARO_VOZ_PREFERENCES", MODE_PRIVATE);
        // The default of true means a fresh install always sees the terms first.
        if (preferences.getBoolean("FIRST_RUN", true)) {
            Intent i = new Intent(this, TermsActivity.class);
            startActivityForResult(i, ClaroVozDictionary.Navigation.TERMS_REQUEST_CODE);
        }

        // The stored number is read into phoneNumber only to test it. The previous value is put
        // back so that a number typed in this session is not overwritten when the activity
        // resumes, for example after the terms screen.
        String oldPhoneNumber = phoneNumber;
        phoneNumber = preferences.getString("MSISDN","");
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == ClaroVozDictionary.NUMBER_DIGITS) {
            // launchMenu finishes this activity, so a user with a stored number never sees the
            // form.
            launchMenu();
        }
        phoneNumber = oldPhoneNumber;
    }

    private void launchMenu() {
        Intent mainIntent = new Intent(this, ClaroVozMainActivity.class);
        startActivity(mainIntent);
        // Finishing removes login from the back stack, so pressing back from the menu does not
        // return here.
        finish();
    }

    private void setupForPhoneInput() {
        isPhoneValidated = false;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePhoneInput();
            }
        });

        txtNumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean result = false;

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validatePhoneInput();
                    result = true;
                }

                return result;
            }
        });

    }

    private void validatePhoneInput() {
        phoneNumber = txtNumber.getText().toString();

        // These two checks only set the error text; whether the request is sent is decided by
        // isValidNumber below.
        if (TextUtils.isEmpty(phoneNumber)) {
            txtNumber.setError(getString(R.string.error_invalid_number));
        } else if (phoneNumber.length() < ClaroVozDictionary.NUMBER_DIGITS) {
            txtNumber.setError(getString(R.string.error_invalid_number));
        }


        if (!ClaroVozUtils.isValidNumber(phoneNumber)) {
            txtNumber.setError(getString(R.string.error_invalid_number));
        } else {
            ClaroVozUtils.hideKeyboard(this);

            // When offline, this stops with an error dialog and no code is generated.
            if (!ClaroVozUtils.isConectedNetworkData(contexto) && !ClaroVozUtils.isConectedNetworkWifi(contexto)){
            	ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error),getString( R.string.msg_no_network_conection));
            	
            } else{
                LoginTask loginTask = new LoginTask();
                loginTask.execute(phoneNumber);
            }   
        }
    }

    private void validateVerificationInput() {
        String strVerificationCode = txtNumber.getText().toString();

        if (TextUtils.isEmpty(strVerificationCode)) {
            txtNumber.setError(getString(R.string.error_verification_length));
        } else if (strVerificationCode.length() != CODE_SIZE) {
            txtNumber.setError(getString(R.string.error_verification_length));
        } else if (strVerificationCode.equals(verificationCode)) {
            final SharedPreferences preferences = getSharedPreferences("CLARO_VOZ_PREFERENCES", MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();

            // Storing MSISDN is what lets onResume skip this screen on later launches.
            editor.putString("MSISDN", phoneNumber);
            editor.apply();

            ClaroVozUtils.hideKeyboard(this);

            launchMenu();
        } else {
            txtNumber.setError(getString(R.string.error_verification_wrong));
        }
    }

    private void setupForVerificationInput() {
        isPhoneValidated = true;
        // Empties the field so the user types the code from scratch; the watcher now treats four
        // characters as complete.
        txtNumber.setText(null);

        lblPlaceholder.setText(getString(R.string.verification_code_label));

        // These listeners replace the phone-phase ones, so the same button and Go action now check
        // the code.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateVerificationInput();
            }
        });

        txtNumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean result = false;

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateVerificationInput();
                    result = true;
                }

                return result;
            }
        });
    }

    private void generateVerificationCode() {
        final SecureRandom random = new SecureRandom();
        // nextInt(10000) yields a value from 0 to 9999 inclusive.
        int verification = random.nextInt(RANDOM_LIMIT + 1);

        // Zero-padding keeps the length at CODE_SIZE: 7 becomes "0007" and 1234 stays "1234".
        verificationCode = String.format("%04d", verification);

    }

    private void showVerificationDialog() {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setTitle(R.string.title_dialog_verification);
        builder.setContent(R.string.content_dialog_verification);

        builder.setPositiveText(R.string.ok);
        builder.setInverseBackground(true);
        builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              
            }
        });

        SimpleDialogFragment dialogFragment = builder.create();

        // Any earlier dialog with the same tag is removed, so a repeated submit shows only one
        // dialog.
        Fragment f = getSupportFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

        dialogFragment.show(getSupportFragmentManager(), "DIALOG_TAG");
    }

    private class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            WSClient wsClient = new WSClient();
            String result;

            try {

                // phoneNumber was set in validatePhoneInput and verificationCode in onPreExecute,
                // both on the UI thread before this background step runs. Only the code is
                // URL-encoded.
                result = wsClient.makeWSGetRequest("http://sms-router.example/pe/router/router_6000.php"+"?msisdn=" + phoneNumber + "&Content=" + URLEncoder.encode(verificationCode, "UTF-8"));
                Log.d("ClaroVoz", String.valueOf(result));
            } catch (IOException e) {
                // A failed request yields null, which onPostExecute turns into an error dialog.
                // Any other reply, whatever its content, counts as sent.
                result = null;
                Log.e("ClaroVoz",e.getMessage(),e);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the code exists before the request
            // reads it. The button is disabled to block a second submit while this one runs.
            showProgress();
            btnOk.setEnabled(false);
            generateVerificationCode();
            showVerificationDialog();
        }

        @Override
        protected void onPostExecute(String loginResult) {
            super.onPostExecute(loginResult);

            // Re-enabled in both outcomes so that the user can retry after an error.
            btnOk.setEnabled(true);
            
            if (loginResult == null) {
                ClaroVozUtils.showMessageDialogAcept(contexto, getString(R.string.title_dialog_error), getString(R.string.str_error_ws));
            } else {
                setupForVerificationInput();
            }
            hideProgress();
        }
    }
}
