/*
 * Lets the user turn incoming and outgoing call blocking on or off. Each state is kept as a
 * boolean in private shared preferences and mirrored in a toggle image and an edit-code row.
 * Tapping a block row chooses the transaction, logs analytics and checks connectivity. Then
 * checkIfApply may show a confirmation, showPasswordDialog asks for the local code until it
 * matches, and startTransaction sends the request through TransactionClient. The fragment is its
 * own transaction callback: onPreExecute and onPostExecute toggle the host's placeholder, and
 * onSuccess applies the stored transaction to views and preferences. The edit rows open
 * ChangeCodeFragment.
 */
package com.belvitia.claroperuvoz.view.block;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.ws.TransactionClient;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fragmento de Bloqueos.
 */
public class BlockCallsFragment extends Fragment implements View.OnClickListener, TransactionClient.OnTransactionExecute {

    /**
     * Nombre de pantalla usado en la analítica.
     */
    private static final String CLASSNAME = "BlockCallsFragment";

    /**
     *Constantes de tracking.
     */
    private static final int INDEX_BLOCKOUTGOING = 7;
    /**
     * Custom dimension index for incoming-block taps, paired with INDEX_BLOCKOUTGOING; both go to
     * setCustomDimension in sendAnalyticsInformation.
     */
    private static final int INDEX_BLOCKINCOMING = 8;

    /**
     * Utilizado para almacenar datos locales.
     */
    private SharedPreferences preferences;

    /**
     * Botón de bloqueo de entrada.
     */
    private ImageView btnBlockInput;

    /**
     * Botón de bloqueo de salida.
     */
    private ImageView btnBlockOutput;

    /**
     * Vista de edición para el bloqueo de entrada.
     */
    private View lnlEditBlockInput;

    /**
     * Vista de edición para el bloqueo de salida.
     */
    private View lnlEditBlockOutput;

    /**
     * Transaction code chosen by the last block-row tap, one of the TransactionRequest block
     * constants. startTransaction, checkIfApply and onSuccess all read it later, so a tap made
     * while a request runs changes which toggle onSuccess updates.
     */
    int transaction;

    public BlockCallsFragment fragment;

    /**
     * Host activity captured in onCreateView, used for the connectivity checks and dialogs started
     * from onClick and startTransaction.
     */
    public Context contexto;

    /**
     * Crea una instancia de la clase BlockCallsFragment.
     */
    public BlockCallsFragment() {

    }

    /**
     * Inflates the layout and opens the same preferences file that ChangeCodeFragment writes the
     * code to. It registers this fragment as click listener on the four row containers rather than
     * on the toggle images; onClick tells them apart by id. A failure here is only printed, and
     * the returned view may then be null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        try {
            contexto=getActivity();
            fragment = this;
            view = inflater.inflate(
                    R.layout.block_call_fragment, container, false);
            preferences = getActivity().getSharedPreferences(
                    "CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);

            btnBlockInput = (ImageView)view.findViewById(R.id.btnInputCalls);
            btnBlockOutput = (ImageView)view.findViewById(R.id.btnOutputCalls);

            View lnlBlockOutput = view.findViewById(R.id.lnlBlockOutput);
            View lnlBlockInput = view.findViewById(R.id.lnlBlockInput);

            lnlEditBlockOutput = view.findViewById(R.id.lnlEditBlockOutput);
            lnlEditBlockInput = view.findViewById(R.id.lnlEditBlockInput);

            lnlBlockOutput.setOnClickListener(this);
            lnlBlockInput.setOnClickListener(this);
            lnlEditBlockOutput.setOnClickListener(this);
            lnlEditBlockInput.setOnClickListener(this);

            ClaroVozUtils.setTypeface(
                   getActivity(), "fonts/Roboto-Light.ttf", (ViewGroup)view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Runs on every return to this fragment, including the pop back from ChangeCodeFragment, so
     * the subtitle, the back indicator and the toggles are set again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        String titleName= getActivity().getResources().
                getString(R.string.action_bar_title_bloq);
        ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setSubtitle(titleName);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        restoreBlocksState();
    }

    /**
     * Restaura el estado de los bloqueos.
     */
    private void restoreBlocksState() {
        // Only the on state is applied here; a false flag leaves the toggle and edit row as the
        // layout inflated them.
        if (preferences.getBoolean("BLOCK_OUTPUT_ACTIVATED", false)) {
            activateOutputBlock();
        }
        if (preferences.getBoolean("BLOCK_INPUT_ACTIVATED", false)) {
            activateInputBlock();
        }
    }

    /**
     * Marca como activo el bloqueo de salida.
     */
    private void activateOutputBlock() {
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // restoreBlocksState already sees the new flag.
        btnBlockOutput.setEnabled(true);
        btnBlockOutput.setImageResource(R.drawable.btn_on);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("BLOCK_OUTPUT_ACTIVATED", true);
        lnlEditBlockOutput.setVisibility(View.VISIBLE);
        editor.apply();
    }

    /**
     * Marca como activo el bloqueo de entrada.
     */
    private void activateInputBlock() {
        btnBlockInput.setEnabled(true);
        btnBlockInput.setImageResource(R.drawable.btn_on);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("BLOCK_INPUT_ACTIVATED", true);
        lnlEditBlockInput.setVisibility(View.VISIBLE);
        editor.apply();
    }

    /**
     * Marca como inactivo el bloqueo de salida.
     */
    private void desactivateOutputBlock() {
        // Reverse of activateOutputBlock; GONE removes the edit row from the layout, so its click
        // listener cannot fire while blocking is off.
        btnBlockOutput.setEnabled(false);
        btnBlockOutput.setImageResource(R.drawable.btn_off);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("BLOCK_OUTPUT_ACTIVATED", false);
        lnlEditBlockOutput.setVisibility(View.GONE);
        editor.apply();
    }

    /**
     * Marca como inactivo el bloqueo de entrada.
     */
    private void desactivateInputBlock() {
        // onSuccess calls this together with desactivateOutputBlock, since BLOCK_OFF clears both
        // directions.
        btnBlockInput.setEnabled(false);
        btnBlockInput.setImageResource(R.drawable.btn_off);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("BLOCK_INPUT_ACTIVATED", false);
        lnlEditBlockInput.setVisibility(View.GONE);
        editor.apply();
    }

    /**
     * Muestra un diálogo de clave, si se envía una clave, la muestra como error.
     * @param code Clave incorrecta ingresada previamente, o null.
     */
    private void showPasswordDialog(@Nullable String code) {
        // A wrong entry calls this method again with the typed text, so the new dialog shows that
        // text with an error mark. The loop ends only when checkCode passes, which starts the
        // transaction.
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setInverseBackground(true);

        // Inflated with the fragment's view as parent only for layout parameters; the dialog
        // builder takes ownership of the view.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.block_dialog_fragment, (ViewGroup)this.getView(), false);
        final EditText txtCode = (EditText)view.findViewById(R.id.txtCode);
        if (code != null) {
            txtCode.setText(code);
            txtCode.setError(getString(R.string.wrong_block_code));
        }
        builder.setView(view);
        builder.setPositiveText(R.string.ok);
        builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = txtCode.getText().toString();
                if (!checkCode(code)) {
                    showPasswordDialog(code);
                } else {
                    startTransaction();
                }
            }
        });

        SimpleDialogFragment dialogFragment = builder.create();
        // Any fragment still under DIALOG_TAG, such as the previous password dialog or the
        // confirmation from checkIfApply, is removed before this one is shown under the same tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
        dialogFragment.show(getChildFragmentManager(), "DIALOG_TAG");
    }

    private void startTransaction(){
            // If any of the four divert flags is on, the client and request go to
            // ClaroVozUtils.showMessageDisableall with the disable-all-forwarding message instead
            // of being executed here. Otherwise the request is executed directly. In both branches
            // this fragment receives the callbacks.
            if (preferences.getBoolean("DIVERT_ALL_ACTIVATED", false)
                    || preferences.getBoolean("DIVERT_WHEN_BUSY_ACTIVATED", false)
                    || preferences.getBoolean("DIVERT_WHEN_NO_ANSWER_ACTIVATED", false)
                    || preferences.getBoolean("DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED", false)) {

                TransactionClient transactionClient=new TransactionClient();
                transactionClient.setOnTransactionExecute(this);
                ClaroVozUtils.showMessageDisableall(contexto,ClaroVozUtils.DISABLE_ALL_CALL_FORWARDING,transactionClient,
                        ClaroVozUtils.buildRequest(transaction, null));
            } else {
                TransactionClient transactionClient=new TransactionClient();
                transactionClient.setOnTransactionExecute(this);
                transactionClient.execute(ClaroVozUtils.buildRequest(transaction, null));
            }
    }

    /**
     * Verifica si el código a consultar es igual al código de desbloqueo.
     *
     * @param code Código a comparar.
     * @return true si se verificó y false si no es igual.
     */
    private boolean checkCode(@NonNull String code) {
        // With no stored code the default "1234" applies, and the comparison ignores case.
        String localCode = preferences.getString("BLOCK_CODE", "1234");
        return localCode.equalsIgnoreCase(code);
    }

    /**
     * Muestra el fragmento para modificar el código.
     */
    private void callChangeCode() {
        // Replaces the activity's container with ChangeCodeFragment and adds the change to the
        // back stack. Back, or changeCode's onBackPressed, then pops to this fragment and onResume
        // refreshes the toggles. The last two animations play on that pop.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ChangeCodeFragment changeCodeFragment = new ChangeCodeFragment();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        fragmentTransaction.replace(R.id.container, changeCodeFragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Both edit rows open the same change-code screen. For a block row the current flag picks
        // the transaction: if blocking is on it is BLOCK_OFF, which onSuccess applies to both
        // directions; if off, it is the matching block request. Analytics gets "1" when turning
        // off and "0" when turning on.
        int id = view.getId();
        switch (id) {
            case R.id.lnlEditBlockOutput:
            case R.id.lnlEditBlockInput:
                callChangeCode();
                break;
            case R.id.lnlBlockOutput:
                if(preferences.getBoolean("BLOCK_OUTPUT_ACTIVATED",false)) {
                    transaction = TransactionRequest.BLOCK_OFF;
                    sendAnalyticsInformation(INDEX_BLOCKOUTGOING, "1",
                            R.string.analytics_category_blockout, R.string.analytics_action_blockout);
                }else{
                    transaction = TransactionRequest.BLOCK_OUTPUT_CALLS;
                    sendAnalyticsInformation(INDEX_BLOCKOUTGOING, "0",
                            R.string.analytics_category_blockout, R.string.analytics_action_blockout);
                }

                // With neither mobile data nor Wi-Fi connected, an error dialog is shown and break
                // leaves the switch before any code prompt. The transaction and the analytics hits
                // have already been set by then.
                if(!ClaroVozUtils.isConectedNetworkData(contexto)&&!ClaroVozUtils.isConectedNetworkWifi(contexto)){
                    ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error)
                            ,getString(R.string.msg_no_network_conection));
                    break;
                }
                // Both branches call checkIfApply, so it runs when either connection is up and
                // ClaroVozUtils.isAvailable returns true; otherwise nothing further happens for
                // this tap.
                if(ClaroVozUtils.isConectedNetworkData(contexto)&&ClaroVozUtils.isAvailable(contexto)) {
                    checkIfApply();
                } else if(ClaroVozUtils.isConectedNetworkWifi(contexto)&&ClaroVozUtils.isAvailable(contexto)){
                    checkIfApply();
                }
                break;
            case R.id.lnlBlockInput:
                if(preferences.getBoolean("BLOCK_INPUT_ACTIVATED",false)) {
                    transaction = TransactionRequest.BLOCK_OFF;
                    sendAnalyticsInformation(INDEX_BLOCKINCOMING, "1",
                            R.string.analytics_category_blockin, R.string.analytics_action_blockin);
                }else{
                    transaction = TransactionRequest.BLOCK_INPUT_CALLS;
                    sendAnalyticsInformation(INDEX_BLOCKINCOMING, "0",
                            R.string.analytics_category_blockin, R.string.analytics_action_blockin);
                }
                // Same connectivity gate as the outgoing case, applied to the incoming
                // transaction.
                if(!ClaroVozUtils.isConectedNetworkData(contexto)&&!ClaroVozUtils.isConectedNetworkWifi(contexto)){
                    ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error)
                            ,getString(R.string.msg_no_network_conection));
                    break;
                }
                if(ClaroVozUtils.isConectedNetworkData(contexto)&&ClaroVozUtils.isAvailable(contexto)){
                    checkIfApply();
                } else if(ClaroVozUtils.isConectedNetworkWifi(contexto)&&ClaroVozUtils.isAvailable(contexto)){
                    checkIfApply();
                }
                break;
        }
    }

    /**
     * Sends two hits on the app tracker: a screen view carrying typeValue at custom dimension
     * index, then an event whose category and action come from string resources, labelled
     * "android". The screen name is set first so it goes with both hits.
     */
    private void sendAnalyticsInformation(int index, String typeValue, int categoryId, int actionId) {
        Tracker t = ((ModuleHelpApplication) getActivity().getApplication()).getTracker(
                ModuleHelpApplication.TrackerName.APP_TRACKER, R.xml.clarovoz_tracker);
        t.setScreenName(CLASSNAME);
        t.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(index, typeValue).build());
        t.send(new HitBuilders.EventBuilder().setCategory(getString(categoryId))
                .setAction(getString(actionId)).setLabel("android").build());
    }

    /**
     * The host must be a ClaroVozActivity, or this cast throws.
     */
    @Override
    public void onPreExecute()
    {
        ((ClaroVozActivity) getActivity()).showPlaceholder();
    }

    /**
     * The request can finish after the fragment is detached, so the host is checked before hiding
     * the placeholder.
     */
    @Override
    public void onPostExecute()
    {
        if (getActivity() != null) {
            ((ClaroVozActivity) getActivity()).hidePlaceholder();
        }
    }

    /**
     * The reason text is shown as received; toggles and preferences keep their previous state on
     * error.
     */
    @Override
    public void onError(String reason)
    {
        if (getActivity() != null) {
            Toast.makeText(getActivity(),reason,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts on the transaction field set by the last tap. For example, with both blocks on, tapping
     * the output row sends BLOCK_OFF, and on success the input toggle goes off too. The toast is
     * skipped when no activity is attached.
     */
    @Override
    public void onSuccess()
    {
        switch(transaction)
        {
            case TransactionRequest.BLOCK_OUTPUT_CALLS:
                activateOutputBlock();
                break;
            case TransactionRequest.BLOCK_INPUT_CALLS:
                activateInputBlock();
                break;
            case TransactionRequest.BLOCK_OFF:
                desactivateInputBlock();
                desactivateOutputBlock();
                break;
        }
        if (getActivity() != null) {
            Toast.makeText(getActivity(),getString(R.string.success_toast),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When turning a block on and ClaroVozUtils.haveToShowMessage returns true for this
     * transaction, a notice with a "hide messages" checkbox comes first, and OK leads to the
     * password dialog. Otherwise, including every BLOCK_OFF, the password dialog opens directly.
     */
    public void checkIfApply(){
        if(transaction!=TransactionRequest.BLOCK_OFF &&
                ClaroVozUtils.haveToShowMessage(preferences,transaction)) {
            View viewCustomAlert = getActivity().getLayoutInflater()
                    .inflate(R.layout.custom_alert_fragment, (ViewGroup) this.getView(), false);
            TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
            lblCustomTitle.setText(getString(R.string.menu_block));
            TextView lblCustomMessage =(TextView)viewCustomAlert.findViewById(R.id.textview_text_dialog);
            final CheckBox cbxKeepShowing=(CheckBox)viewCustomAlert.findViewById(R.id.checkbox_hide_messages);

            // This listener only logs the checkbox state; the value that counts is read in the OK
            // handler below.
            viewCustomAlert.findViewById(R.id.checkbox_hide_messages).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((CheckBox)v).isChecked()) Log.d("Disable","Disable");
                    Log.d("CheckBox", "" + ((CheckBox) v).isChecked());

                }
            });


            SimpleDialogBuilder builder = new SimpleDialogBuilder();
            builder.setInverseBackground(true);
            builder.setTitle(R.string.menu_block);
            // Only the two block-on transactions reach this switch, since BLOCK_OFF skips the
            // branch; each selects its own notice text.
            switch (transaction) {
                case TransactionRequest.BLOCK_OUTPUT_CALLS:
                    lblCustomMessage.setText(getString(R.string.alert_block_out));
                    break;
                case TransactionRequest.BLOCK_INPUT_CALLS:
                    lblCustomMessage.setText(getString(R.string.alert_block_in));
                    break;
            }
            builder.setView(viewCustomAlert);
            builder.setNegativeText(R.string.cancel);
            // Cancel does nothing further: no code prompt and no transaction follow.
            builder.setNegativeClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveText(R.string.ok);
            builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The block code is asked before the "don't show again" choice is saved; the
                    // choice is saved only on OK, not on cancel.
                    showPasswordDialog(null);
                    // showPasswordDialog returns as soon as the dialog is shown, so this check
                    // runs at once, whatever code is entered later.
                    if (cbxKeepShowing != null) {
                        if (cbxKeepShowing.isChecked()) {
                            Log.d("Checbox", "" + transaction);
                            ClaroVozUtils.hideMessages(preferences,transaction);
                        }
                    }
                }
            });
            SimpleDialogFragment dialogFragment = builder.create();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("DIALOG_TAG");
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
            dialogFragment.show(getChildFragmentManager(), "DIALOG_TAG");
        } else {
            showPasswordDialog(null);
        }
    }
}
