/*
 * Lets the user turn four call-forwarding modes on and off: all calls, when busy, when not
 * answered and when not contactable. A tap on a mode row picks a TransactionRequest code from
 * whether that row's edit area is visible and logs analytics. If a network is connected and
 * available, checkIfApply may show an explanatory alert, then showDialogFragment asks for a number
 * or confirms cancellation. Confirming runs a TransactionClient with this fragment as callback,
 * and onSuccess writes the new state to SharedPreferences and redraws the rows, which onResume
 * also rebuilds from those preferences. The transaction and actualPhoneNumber fields carry the
 * chosen operation and number from the click through the dialog to the callback, so a new click
 * before a callback arrives changes what onSuccess applies.
 */
package com.belvitia.claroperuvoz.view.divert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.belvitia.baseandroid.view.BaseActionBarActivity;
import com.belvitia.baseandroid.view.util.SimpleDialogBuilder;
import com.belvitia.baseandroid.view.util.SimpleDialogFragment;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;
import com.belvitia.claroperuvoz.util.ClaroVozDictionary;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.contacts.ContactsListActivity;
import com.belvitia.claroperuvoz.ws.TransactionClient;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DivertFragment extends Fragment implements View.OnClickListener, TransactionClient.OnTransactionExecute {
    private static final String CLASSNAME = "DivertFragment";
    /**
     * Custom dimension indices for the analytics screen-view hit; onClick sends "1" with them when
     * a mode is being switched on and "0" when it is being switched off.
     */
    private static final int INDEX_ALLFORWARDING = 3;
    private static final int INDEX_FORWARDING_BUSY = 4;
    private static final int INDEX_FORWARDING_NOT_ANSWER = 5;
    private static final int INDEX_FORWARDING_NOT_AVAILABLE = 6;

    /**
     * Edit areas of each mode row; besides being shown or hidden, their visibility is the state
     * that onClick reads: GONE means the mode is off, so a tap asks to activate it.
     */
    private View lnlEditAllCalls;
    private View lnlEditWhenBusy;
    private View lnlEditWhenNoAnswer;
    private View lnlEditWhenNoContactable;

    private ImageView imgAllCalls;
    private ImageView imgWhenBusy;
    private ImageView imgWhenNoAnswer;
    private ImageView imgWhenNoContactable;

    /**
     * Show the forwarding number of each active mode; they are cleared with null when the mode is
     * switched off.
     */
    private TextView lblPhoneAllCalls;
    private TextView lblPhoneWhenBusy;
    private TextView lblPhoneWhenNoAnswer;
    private TextView lblPhoneWhenNoContactable;

    /**
     * The "CLARO_VOZ_PREFERENCES" file, opened in onCreateView; it holds one boolean flag and one
     * phone key per mode, and is also read for the call-block flags.
     */
    private SharedPreferences preferences;
    /**
     * Number accepted by the dialog's OK handler, read by onSuccess to store and display, and
     * reset to null after every successful transaction.
     */
    private String actualPhoneNumber;
    /**
     * TransactionRequest code chosen by the last click; it selects the dialog layout, the request
     * that is built and the branch onSuccess applies.
     */
    private int transaction;
    /**
     * The host activity, captured in onCreateView and passed to the connectivity and message
     * helpers.
     */
    private Context contexto;
    private DivertFragment fragment;

    /**
     * Caches the edit areas, toggle images and number labels as fields; the four clickable rows
     * stay local because onClick tells them apart by id. The root view is cast to ViewGroup for
     * the typeface helper, so the layout root must be a ViewGroup.
     */
    private void initViews(@NonNull View view) {
        View lnlDivertAllCalls = view.findViewById(R.id.lnlDivertAllCalls);
        View lnlDivertWhenBusy = view.findViewById(R.id.lnlDivertWhenBusy);
        View lnlDivertWhenNoAnswer = view.findViewById(R.id.lnlDivertWhenNoAnswer);
        View lnlDivertWhenNoContactable = view.findViewById(R.id.lnlDivertWhenNoContactable);

        lnlEditAllCalls = view.findViewById(R.id.lnlEditAllCalls);
        lnlEditWhenBusy = view.findViewById(R.id.lnlEditWhenBusy);
        lnlEditWhenNoAnswer = view.findViewById(R.id.lnlEditWhenNoAnswer);
        lnlEditWhenNoContactable = view.findViewById(R.id.lnlEditWhenNoContactable);

        imgAllCalls = (ImageView) view.findViewById(R.id.imgAllCalls);
        imgWhenBusy = (ImageView) view.findViewById(R.id.imgWhenBusy);
        imgWhenNoAnswer = (ImageView) view.findViewById(R.id.imgWhenNoAnswer);
        imgWhenNoContactable = (ImageView) view.findViewById(R.id.imgWhenNoContactable);

        lblPhoneAllCalls = (TextView) view.findViewById(R.id.lblPhoneAllCalls);
        lblPhoneWhenBusy = (TextView) view.findViewById(R.id.lblPhoneWhenBusy);
        lblPhoneWhenNoAnswer = (TextView) view.findViewById(R.id.lblPhoneWhenNoAnswer);
        lblPhoneWhenNoContactable = (TextView) view.findViewById(R.id.lblPhoneWhenNoContactable);

        lnlDivertAllCalls.setOnClickListener(this);
        lnlDivertWhenBusy.setOnClickListener(this);
        lnlDivertWhenNoAnswer.setOnClickListener(this);
        lnlDivertWhenNoContactable.setOnClickListener(this);

        ClaroVozUtils.setTypeface(getActivity(),"fonts/Roboto-Light.ttf",(ViewGroup)view);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later onResume already sees the new value.
     */
    private void savePhoneNumber(@NonNull String key, @NonNull String number) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, number);
        editor.apply();
    }

    private void deletePhoneNumber(@NonNull String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    private void saveDivertState(@NonNull String key, boolean state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, state);
        editor.apply();
    }

    /**
     * Each mode has a phone key and an activated flag; the activate methods write both and show
     * the "on" image, the edit area and the number, and onResume calls them with the stored values
     * to redraw the screen.
     */
    private void activateAllCalls(String phoneNumber) {
        savePhoneNumber("DIVERT_ALL_PHONE", phoneNumber);
        saveDivertState("DIVERT_ALL_ACTIVATED", true);
        imgAllCalls.setImageResource(R.drawable.btn_on);
        lnlEditAllCalls.setVisibility(View.VISIBLE);
        lblPhoneAllCalls.setText(phoneNumber);
    }

    /**
     * Mirror of activation: removes the phone key, stores false for the flag, shows the "off"
     * image and hides the edit area, so the next tap on this row asks to activate again.
     */
    private void desactivateAllCalls() {
        deletePhoneNumber("DIVERT_ALL_PHONE");
        saveDivertState("DIVERT_ALL_ACTIVATED", false);
        imgAllCalls.setImageResource(R.drawable.btn_off);
        lnlEditAllCalls.setVisibility(View.GONE);
        lblPhoneAllCalls.setText(null);
    }

    private void activateWhenBusy(String phoneNumber) {
        savePhoneNumber("DIVERT_BUSY_PHONE", phoneNumber);
        saveDivertState("DIVERT_WHEN_BUSY_ACTIVATED", true);
        imgWhenBusy.setImageResource(R.drawable.btn_on);
        lnlEditWhenBusy.setVisibility(View.VISIBLE);
        lblPhoneWhenBusy.setText(phoneNumber);
    }

    private void desactivateWhenBusy() {
        deletePhoneNumber("DIVERT_BUSY_PHONE");
        saveDivertState("DIVERT_WHEN_BUSY_ACTIVATED", false);
        imgWhenBusy.setImageResource(R.drawable.btn_off);
        lnlEditWhenBusy.setVisibility(View.GONE);
        lblPhoneWhenBusy.setText(null);
    }

    private void activateWhenNoAnswer(String phoneNumber) {
        savePhoneNumber("DIVERT_NO_ANSWER_PHONE", phoneNumber);
        saveDivertState("DIVERT_WHEN_NO_ANSWER_ACTIVATED", true);
        imgWhenNoAnswer.setImageResource(R.drawable.btn_on);
        lnlEditWhenNoAnswer.setVisibility(View.VISIBLE);
        lblPhoneWhenNoAnswer.setText(phoneNumber);
    }

    private void desactivateWhenNoAnswer() {
        deletePhoneNumber("DIVERT_NO_ANSWER_PHONE");
        saveDivertState("DIVERT_WHEN_NO_ANSWER_ACTIVATED", false);
        imgWhenNoAnswer.setImageResource(R.drawable.btn_off);
        lnlEditWhenNoAnswer.setVisibility(View.GONE);
        lblPhoneWhenNoAnswer.setText(null);
    }

    private void activateWhenNoContactable(String phoneNumber) {
        savePhoneNumber("DIVERT_NO_CONTACTABLE_PHONE", phoneNumber);
        saveDivertState("DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED", true);
        imgWhenNoContactable.setImageResource(R.drawable.btn_on);
        lnlEditWhenNoContactable.setVisibility(View.VISIBLE);
        lblPhoneWhenNoContactable.setText(phoneNumber);
    }

    private void desactivateWhenNoContactable() {
        deletePhoneNumber("DIVERT_NO_CONTACTABLE_PHONE");
        saveDivertState("DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED", false);
        imgWhenNoContactable.setImageResource(R.drawable.btn_off);
        lnlEditWhenNoContactable.setVisibility(View.GONE);
        lblPhoneWhenNoContactable.setText(null);
    }

    /**
     * Shows the main dialog: for DIVERT_OFF a confirmation layout with no input, so txtNumber is
     * null; otherwise a number field with a contacts button. phoneNumber is null for a fresh
     * dialog, a picked contact's number, or the rejected input when the dialog is reopened.
     */
    private void showDialogFragment(@Nullable String phoneNumber) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setInverseBackground(true);
        builder.setTitle(R.string.menu_divert);

        final EditText txtNumber;

        if (transaction == TransactionRequest.DIVERT_OFF) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_divert, null);
            txtNumber = null;
            builder.setView(view);

        } else {

            // Inflated against the fragment's root only for layout parameters; attachToRoot is
            // false because the dialog owns this view.
            View customView = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_choose,
                    (ViewGroup) getView(),
                    false
            );

            txtNumber = (EditText) customView.findViewById(R.id.txtDivertNumber);
            txtNumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Hides the keyboard as soon as the text reaches NUMBER_DIGITS characters, the
                    // only length the OK handler accepts.
                    if (txtNumber.getText().toString().length() == ClaroVozDictionary.NUMBER_DIGITS) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtNumber.getWindowToken(), 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // The length cap is raised to the preset number's length when it is longer than
            // NUMBER_DIGITS, so setText below does not cut it; a contact number three characters
            // too long is shown in full, then rejected by OK and shown again.
            if(phoneNumber!=null && phoneNumber.length()>ClaroVozDictionary.NUMBER_DIGITS){
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(phoneNumber.length());
                txtNumber.setFilters(FilterArray);
            }else{
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(ClaroVozDictionary.NUMBER_DIGITS);
                txtNumber.setFilters(FilterArray);
            }
            txtNumber.setText(phoneNumber);
            // A short number gets the length error; if the number also fails isValidNumber, the
            // second setError replaces that message, so the validity error is the one shown.
            if(phoneNumber!=null && phoneNumber.length()<ClaroVozDictionary.NUMBER_DIGITS){
                txtNumber.setError(getString(R.string.error_login_length));
            }
            if (phoneNumber!=null && !ClaroVozUtils.isValidNumber(phoneNumber)) {
                txtNumber.setError(getString(R.string.login_warning));
            }

            customView.findViewById(R.id.btnDirectory).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the contacts screen opens over this dialog.
                    ClaroVozUtils.hideKeyboard(getActivity());
                    Intent intent = new Intent(getActivity(), ContactsListActivity.class);
                    // CONTACTS_REQUEST_CODE must match the check in onActivityResult, which reopens
                    // this dialog with the picked number.
                    startActivityForResult(intent, ClaroVozDictionary.Navigation.CONTACTS_REQUEST_CODE);
                }
            });

            builder.setView(customView);
        }

        builder.setNegativeText(R.string.cancel);
        builder.setNegativeClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveText(R.string.ok);
        // The transaction field is read when OK is pressed, not when the dialog was built.
        // Accepted input must be exactly NUMBER_DIGITS long and pass isValidNumber; anything else
        // reopens this dialog with the same text so the field errors appear.
        builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                    if (transaction == TransactionRequest.DIVERT_OFF) {

                        // Cancelling sends the request with no number, since DIVERT_OFF needs
                        // none.
                        TransactionClient transactionClient = new TransactionClient();
                        transactionClient.setOnTransactionExecute(DivertFragment.this);
                        transactionClient.execute(ClaroVozUtils.buildRequest(transaction, null));

                    } else if (txtNumber != null) {
                        actualPhoneNumber = txtNumber.getText().toString();
                        if (actualPhoneNumber.length() == ClaroVozDictionary.NUMBER_DIGITS && ClaroVozUtils.isValidNumber(actualPhoneNumber)) {

                            // When outgoing or incoming call blocking is flagged on, the client
                            // and request are handed to showMessageDisableall with the
                            // DISABLE_ALL_CALL_BLOCKS option instead of being executed here.
                            if(preferences.getBoolean("BLOCK_OUTPUT_ACTIVATED", false) ||
                                    preferences.getBoolean("BLOCK_INPUT_ACTIVATED", false)){

                                TransactionClient transactionClient = new TransactionClient();
                                transactionClient.setOnTransactionExecute(DivertFragment.this);
                                ClaroVozUtils.hideKeyboard(getActivity());
                                ClaroVozUtils.showMessageDisableall(contexto, ClaroVozUtils.DISABLE_ALL_CALL_BLOCKS, transactionClient, ClaroVozUtils.buildRequest(transaction, actualPhoneNumber));

                            }else {
                                TransactionClient transactionClient = new TransactionClient();
                                transactionClient.setOnTransactionExecute(DivertFragment.this);
                                transactionClient.execute(ClaroVozUtils.buildRequest(transaction, actualPhoneNumber));
                            }

                        } else {
                            showDialogFragment(actualPhoneNumber);
                        }
                    }
            }
        });

        // Any dialog already under DIALOG_TAG is removed first, so only one is attached at a time.
        // commitAllowingStateLoss lets this run from onActivityResult and from dialog clicks even
        // after state is saved, at the cost that the change can be lost on restore.
        SimpleDialogFragment dialogFragment = builder.create();
        Fragment fragment = getChildFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // This local FragmentTransaction shadows the transaction field for the rest of the method.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialogFragment, "DIALOG_TAG");
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful contacts pick reopens the number dialog, with the number from the
        // "CONTACT_PHONE" extra; the transaction field still holds the code from the click that
        // opened the first dialog.
        if (requestCode == ClaroVozDictionary.Navigation.CONTACTS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String phoneNumber = data.getStringExtra("CONTACT_PHONE");
            showDialogFragment(phoneNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.divert_fragment, container, false);
        // preferences and contexto are set here, before any click handler or onResume can read
        // them.
        preferences = getActivity().getSharedPreferences("CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);
        contexto=getActivity();
        fragment=this;
        initViews(view);
        return view;
    }

    /**
     * Sets the action bar subtitle and back indicator, then redraws from preferences. When the
     * all-calls flag is on the other three are not read, matching onSuccess, which turns them off
     * whenever all-calls succeeds; rows whose flag is false are left as they are, and a missing
     * phone key shows an empty string.
     */
    @Override
    public void onResume() {
        super.onResume();

        String titleName = getActivity().getResources().getString(R.string.menu_divert);
        ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setSubtitle(titleName);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        if (preferences.getBoolean("DIVERT_ALL_ACTIVATED", false)) {
            String phone = preferences.getString("DIVERT_ALL_PHONE", "");
            activateAllCalls(phone);
        } else {

            if (preferences.getBoolean("DIVERT_WHEN_BUSY_ACTIVATED", false)) {
                String phone = preferences.getString("DIVERT_BUSY_PHONE", "");
                activateWhenBusy(phone);
            }

            if (preferences.getBoolean("DIVERT_WHEN_NO_ANSWER_ACTIVATED", false)) {
                String phone = preferences.getString("DIVERT_NO_ANSWER_PHONE", "");
                activateWhenNoAnswer(phone);
            }

            if (preferences.getBoolean("DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED", false)) {
                String phone = preferences.getString("DIVERT_NO_CONTACTABLE_PHONE", "");
                activateWhenNoContactable(phone);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks that arrive after the view is destroyed are ignored.
        if (getView() != null) {
            switch (v.getId()) {
                case R.id.lnlDivertAllCalls:
                    if (lnlEditAllCalls.getVisibility() == View.GONE) {
                        transaction = TransactionRequest.DIVERT_ALL_CALLS;
                        sendAnalyticsInformation(INDEX_ALLFORWARDING,"1", R.string.analytics_category_allforwarding, R.string.analytics_action_allforwarding);
                    } else {
                        // DIVERT_OFF is one code for every row, so a successful cancel from any
                        // row clears all four modes in onSuccess.
                        transaction = TransactionRequest.DIVERT_OFF;
                        sendAnalyticsInformation(INDEX_ALLFORWARDING,"0", R.string.analytics_category_allforwarding, R.string.analytics_action_allforwarding);
                    }
                    break;
                case R.id.lnlDivertWhenBusy:
                    if (lnlEditWhenBusy.getVisibility() == View.GONE) {
                        transaction = TransactionRequest.DIVERT_WHEN_BUSY_LINE;
                        sendAnalyticsInformation(INDEX_FORWARDING_BUSY,"1", R.string.analytics_category_forwardingBusy, R.string.analytics_action_forwardingBusy);
                    } else {
                        transaction = TransactionRequest.DIVERT_OFF;
                        sendAnalyticsInformation(INDEX_FORWARDING_BUSY,"0", R.string.analytics_category_forwardingBusy, R.string.analytics_action_forwardingBusy);
                    }
                    break;
                case R.id.lnlDivertWhenNoAnswer:
                    if (lnlEditWhenNoAnswer.getVisibility() == View.GONE) {
                        transaction = TransactionRequest.DIVERT_WHEN_NO_ANSWER;
                        sendAnalyticsInformation(INDEX_FORWARDING_NOT_ANSWER,"1", R.string.analytics_category_forwardingnotanswer, R.string.analytics_action_forwardingnotanswer);
                    } else {
                        transaction = TransactionRequest.DIVERT_OFF;
                        sendAnalyticsInformation(INDEX_FORWARDING_NOT_ANSWER,"0", R.string.analytics_category_forwardingnotanswer, R.string.analytics_action_forwardingnotanswer);
                    }
                    break;
                case R.id.lnlDivertWhenNoContactable:
                    if (lnlEditWhenNoContactable.getVisibility() == View.GONE) {
                        transaction = TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE;
                        sendAnalyticsInformation(INDEX_FORWARDING_NOT_AVAILABLE,"1", R.string.analytics_category_forwardingnotavailable, R.string.analytics_action_forwardingnotavailable);
                    } else {
                        transaction = TransactionRequest.DIVERT_OFF;
                        sendAnalyticsInformation(INDEX_FORWARDING_NOT_AVAILABLE,"0", R.string.analytics_category_forwardingnotavailable, R.string.analytics_action_forwardingnotavailable);
                    }
                    break;
            }

            // A connected network is required; checkIfApply runs only if the connected type also
            // passes isAvailable, and a connected but unavailable network ends the click with no
            // dialog or message.
            if((ClaroVozUtils.isConectedNetworkData(contexto))||
                    (ClaroVozUtils.isConectedNetworkWifi(contexto))){
                if((ClaroVozUtils.isConectedNetworkData(contexto))&&(ClaroVozUtils.isAvailable(contexto))){
                    checkIfApply();
                } else if((ClaroVozUtils.isConectedNetworkWifi(contexto))&&(ClaroVozUtils.isAvailable(contexto))) {
                    checkIfApply();
                }
            }else{
                ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error),getString(R.string.msg_no_network_conection));
            }
        }
    }

    /**
     * Casts the application to ModuleHelpApplication to get its tracker, sets the screen name to
     * CLASSNAME, then sends a screen-view hit carrying the custom dimension and an event hit whose
     * category and action come from the given string resources, labelled "android".
     */
    private void sendAnalyticsInformation(int dimensionIndex, String dimension, int category, int action) {

        Tracker t = ((ModuleHelpApplication) getActivity().getApplication()).getTracker(
                ModuleHelpApplication.TrackerName.APP_TRACKER, R.xml.clarovoz_tracker);

        t.setScreenName(CLASSNAME);

        t.send(new HitBuilders.AppViewBuilder()
                        .setCustomDimension(dimensionIndex, dimension)
                        .build()
        );

        t.send(new HitBuilders.EventBuilder()
                .setCategory(getString(category))
                .setAction(getString(action))
                .setLabel("android")
                .build()
        );
    }

    /**
     * Shows the host's placeholder while the request runs; the cast requires the host to be a
     * ClaroVozActivity.
     */
    @Override
    public void onPreExecute() {
        ((ClaroVozActivity) getActivity()).showPlaceholder();
    }

    @Override
    public void onPostExecute() {
        // The request can finish after the fragment has left its activity, so the activity is
        // checked before hiding the placeholder; onError guards its toast the same way.
        if (getActivity() != null) {
            ((ClaroVozActivity) getActivity()).hidePlaceholder();
        }
    }

    @Override
    public void onError(String reason) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All-calls activation clears the three conditional modes; each conditional mode clears only
     * all-calls, so busy, no-answer and not-contactable can be active together. Example: with busy
     * on, a successful all-calls request removes DIVERT_BUSY_PHONE, stores false for its flag and
     * shows only the all-calls number.
     */
    @Override
    public void onSuccess() {
        switch (transaction) {
            case TransactionRequest.DIVERT_ALL_CALLS:
                activateAllCalls(actualPhoneNumber);
                desactivateWhenBusy();
                desactivateWhenNoAnswer();
                desactivateWhenNoContactable();
                break;
            case TransactionRequest.DIVERT_WHEN_BUSY_LINE:
                desactivateAllCalls();
                activateWhenBusy(actualPhoneNumber);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_ANSWER:
                desactivateAllCalls();
                activateWhenNoAnswer(actualPhoneNumber);
                break;
            case TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE:
                desactivateAllCalls();
                activateWhenNoContactable(actualPhoneNumber);
                break;
            case TransactionRequest.DIVERT_OFF:
                desactivateAllCalls();
                desactivateWhenBusy();
                desactivateWhenNoAnswer();
                desactivateWhenNoContactable();
                break;
        }

        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.success_toast), Toast.LENGTH_SHORT).show();
        }
        // Cleared so a later DIVERT_OFF or failed request does not reuse the last accepted number.
        actualPhoneNumber = null;
    }

    /**
     * For any activating code, asks haveToShowMessage whether to show an explanatory alert first;
     * its OK opens the number dialog. DIVERT_OFF, or a code for which no alert is needed, goes
     * straight to showDialogFragment(null).
     */
    public void checkIfApply() {
        if(transaction!=TransactionRequest.DIVERT_OFF) {
            if (ClaroVozUtils.haveToShowMessage(preferences, transaction)) {
                View viewCustomAlert = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_fragment, (ViewGroup) getView(), false);

                TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
                lblCustomTitle.setText(getString(R.string.menu_divert));
                TextView lblCustomMessage = (TextView) viewCustomAlert.findViewById(R.id.textview_text_dialog);
                final CheckBox cbxKeepShowing = (CheckBox) viewCustomAlert.findViewById(R.id.checkbox_hide_messages);

                // The click listener only writes the checked state to the log; the choice takes
                // effect in the OK handler, which reads cbxKeepShowing.
                viewCustomAlert.findViewById(R.id.checkbox_hide_messages).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) {
                            Log.d("Disable", "Disable");
                        }
                        Log.d("CheckBox", "" + ((CheckBox) v).isChecked());
                    }

                });

                SimpleDialogBuilder builder = new SimpleDialogBuilder();
                builder.setInverseBackground(true);
                builder.setTitle(R.string.menu_divert);

                // The mode's message is set both as builder content and in the custom layout's
                // label; the four cases cover every activating code onClick can set.
                switch (transaction) {
                    case TransactionRequest.DIVERT_ALL_CALLS:
                        builder.setContent(R.string.alert_divert_all_calls);
                        lblCustomMessage.setText(getString(R.string.alert_divert_all_calls));
                        break;
                    case TransactionRequest.DIVERT_WHEN_BUSY_LINE:
                        builder.setContent(R.string.alert_divert_busy);
                        lblCustomMessage.setText(getString(R.string.alert_divert_busy));
                        break;
                    case TransactionRequest.DIVERT_WHEN_NO_ANSWER:
                        builder.setContent(R.string.alert_divert_miss);
                        lblCustomMessage.setText(getString(R.string.alert_divert_miss));
                        break;
                    case TransactionRequest.DIVERT_WHEN_NO_CONTACTABLE:
                        builder.setContent(R.string.alert_divert_unavailable);
                        lblCustomMessage.setText(getString(R.string.alert_divert_unavailable));
                        break;
                }

                builder.setView(viewCustomAlert);

                builder.setNegativeText(R.string.cancel);
                builder.setNegativeClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setPositiveText(R.string.ok);
                builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert is dismissed before the number dialog is requested;
                        // hideMessages is then called with the transaction field as it stands at
                        // that moment, only when the checkbox is ticked.
                        dialog.dismiss();
                        showDialogFragment(null);
                        if (cbxKeepShowing != null && cbxKeepShowing.isChecked()) {
                            Log.d("Checbox", "" + transaction);
                            ClaroVozUtils.hideMessages(preferences, transaction);
                        }
                    }
                });


                SimpleDialogFragment dialogFragment = builder.create();
                // Unlike showDialogFragment, this path uses commit() and show(), which require
                // that the fragment's state has not yet been saved; it runs only from onClick.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("DIALOG_TAG");
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }

                dialogFragment.show(getChildFragmentManager(), "DIALOG_TAG");
            } else {
                showDialogFragment(null);
            }

        }else{
            showDialogFragment(null);
        }
    }
}
