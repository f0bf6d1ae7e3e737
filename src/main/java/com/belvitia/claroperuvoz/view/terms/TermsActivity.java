/*
 * Shows the terms and conditions screen, hosting a TermsFragment for the text. The FIRST_RUN
 * preference in CLARO_VOZ_PREFERENCES chooses between two modes. On a first run, the Accept button
 * writes FIRST_RUN=false, returns RESULT_OK and closes the screen, and the up arrow does nothing.
 * Later visits hide Accept and let the up arrow go back. On every visit, the help button opens the
 * help module, and a dialog appears when neither mobile data nor Wi-Fi is connected.
 */
package com.belvitia.claroperuvoz.view.terms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;

public class TermsActivity extends ClaroVozActivity {

    /**
     * Whether a tap on the home/up item navigates back; onCreate sets it from FIRST_RUN before any
     * menu tap can arrive.
     */
    private boolean needBack =true;
    private Context contexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        contexto = this;
        getSupportActionBar().setSubtitle(getString(R.string.term_and_condition));

        // Starts as cancelled, so a caller waiting for a result sees RESULT_CANCELED unless Accept
        // is pressed, for example when the user leaves with the system back key.
        setResult(Activity.RESULT_CANCELED);

        final SharedPreferences preferences = getSharedPreferences("CLARO_VOZ_PREFERENCES", MODE_PRIVATE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.frlTermsContainer, new TermsFragment());
        }
        fragmentTransaction.commit();
        View btnHelp = findViewById(R.id.helpButton);
        Button btnAccept = (Button) findViewById(R.id.btnAccept);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = preferences.edit();
                // From now on FIRST_RUN reads false, so later launches take the review-only branch
                // below.
                editor.putBoolean("FIRST_RUN", false);
                editor.apply();

                setResult(Activity.RESULT_OK);

                finish();
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClaroVozUtils.claroHelpModule(contexto);
            }
        });

        // A missing key counts as a first run, so a fresh install sees the Accept button.
        boolean isFirstRun = preferences.getBoolean("FIRST_RUN", true);
        if (!isFirstRun) {
            needBack =  true;
            btnAccept.setVisibility(View.GONE);
            // With Accept gone, the help button is given new layout rules that pin it to the
            // parent's right edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnHelp.setLayoutParams(params);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            needBack = false;
            // The logo takes the place of the up arrow, and needBack=false makes
            // onOptionsItemSelected ignore taps on it.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.logo_header2);
        }

        if(!ClaroVozUtils.isConectedNetworkData(contexto) && !ClaroVozUtils.isConectedNetworkWifi(contexto)){
            ClaroVozUtils.showMessageDialogAcept(contexto, getString(R.string.title_dialog_error), getString(R.string.msg_no_network_conection));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Tapping home only goes back in review mode; either way the event is still passed to the
        // superclass.
        if (id == android.R.id.home && needBack) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
