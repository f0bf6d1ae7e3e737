/*
 * Lets the user replace the locally stored block code that BlockCallsFragment checks. Editing the
 * current-code field compares it with the stored code and enables the new-code field only on a
 * match. Editing the new-code field enables the change button only when the new code is exactly
 * ClaroVozDictionary.CODE_LENGTH characters long and differs from the current one, case ignored.
 * The button stores the new code and pops back to the previous screen.
 */
package com.belvitia.claroperuvoz.view.block;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvitia.baseandroid.view.BaseActionBarActivity;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozDictionary;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;

/**
 * Fragmento de Cambio de Clave.
 */
public class ChangeCodeFragment extends Fragment {

    /**
     * Clave actual.
     */
    private EditText txtCurrent;

    /**
     * Nueva clave
     */
    private EditText txtNew;

    /**
     * Utilizado para cambiar la clave local.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Botón para cambiar la clave.
     */
    private Button btnChange;

    public ChangeCodeFragment() {
      // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.change_code_layout, container, false);
        // Same preferences file as BlockCallsFragment, so a code saved here is what its checkCode
        // reads next.
        sharedPreferences = getActivity().getSharedPreferences(
                "CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);

        txtCurrent = (EditText)view.findViewById(R.id.txtCurrent);
        txtNew = (EditText)view.findViewById(R.id.edt_enter_new_code);
        btnChange = (Button)view.findViewById(R.id.btnChangeCode);

        txtCurrent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkCurrentCode();
            }
        });

        txtNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkNewCode();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCode();
            }
        });
        ClaroVozUtils.setTypeface(
                getActivity(), "fonts/Roboto-Medium.ttf", (ViewGroup)view);
        return view;
    }

    /**
     * Runs on each resume. BlockCallsFragment sets its own subtitle again when this fragment is
     * popped.
     */
    @Override
    public void onResume(){
        super.onResume();
        String titleName= getString(R.string.change_code);
        ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setSubtitle(titleName);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

    }

    /**
     * Valida la nueva clave y habilita el botón de cambio si es válida.
     */
    private void checkNewCode() {
        String code = txtCurrent.getText().toString();
        String newCode = txtNew.getText().toString();
        // A new code of any other length keeps the button off. At full length it must also differ
        // from the current field, so retyping the current code shows an error instead.
        if (newCode.length() == ClaroVozDictionary.CODE_LENGTH) {
            if (code.equalsIgnoreCase(newCode)) {
                txtNew.setError(getString(R.string.same_code));
                btnChange.setEnabled(false);
            } else {
                btnChange.setEnabled(true);
            }
        } else {
            btnChange.setEnabled(false);
        }
    }

    /**
     * Valida la clave actual contra la clave guardada.
     */
    private void checkCurrentCode() {
        String code = txtCurrent.getText().toString();
        // With no stored code the default "1234" is the current one, as in BlockCallsFragment.
        String local = sharedPreferences.getString("BLOCK_CODE", "1234");
        // A match only enables the new-code field; the button stays as it was until the next edit
        // of that field runs checkNewCode. For example, with 1234 stored, typing 123 disables the
        // button, and completing 1234 re-enables only the new-code field.
        if (code.equalsIgnoreCase(local)) {
            txtNew.setEnabled(true);
        } else {
            txtNew.setEnabled(false);
            btnChange.setEnabled(false);
            txtCurrent.setError(getString(R.string.wrong_block_code));
        }
    }

    /**
     * Se encarga de cambiar el codigo de bloqueo
     */
    private void changeCode() {
        // Saves the new field as typed; its checks come from the button being enabled only by
        // checkNewCode. onBackPressed pops the back-stack entry added by callChangeCode.
        String newCodeBlock = txtNew.getText().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BLOCK_CODE", newCodeBlock);
        editor.apply();
        Toast.makeText(getActivity(),getString(R.string.toast_change_code),Toast.LENGTH_SHORT).show();
        getActivity().onBackPressed();
    }
}
