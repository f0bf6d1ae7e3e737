/*
 * Hosts the main menu. On first creation it places a ClaroVozMenuFragment in the container, then
 * shows an error dialog if neither mobile data nor Wi-Fi is connected. The terms label opens
 * TermsActivity and the help button opens the help module. The action bar's home item pops the
 * fragment back stack, which the menu fragment fills when it opens a feature screen.
 */
package com.belvitia.claroperuvoz.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.terms.TermsActivity;

public class ClaroVozMainActivity extends ClaroVozActivity {

    private static final String CLASSNAME = "ClaroVozMainActivity";
    /**
     * Self-reference used by the anonymous listeners and by the utility calls that need this
     * activity as a context.
     */
    private ClaroVozMainActivity contexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contexto=this;



        findViewById(R.id.lblTerms).setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SharedPreferences preferences = getSharedPreferences("CLARO_VOZ_PREFERENCES", MODE_PRIVATE);
                        Intent i;
                        if (preferences.getBoolean("FIRST_RUN", false)) {
                            Log.v("Mi actividad", "FIRST RUN");
                            i = new Intent(ClaroVozMainActivity.this, TermsActivity.class);
                        } else {
                            Log.v("Mi actividad", "NOT FIRST RUN");
                            i = new Intent(ClaroVozMainActivity.this, TermsActivity.class);
                        }
                        startActivity(i);

                    }
                } );

        findViewById(R.id.helpButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ClaroVozUtils.claroHelpModule(contexto);
                    }
                }
        );

        // On recreation the fragment manager restores the menu fragment itself, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ClaroVozMenuFragment())
                    .commit();
        }


        // This only warns: the activity and its menu still load when the device is offline.
        if (!ClaroVozUtils.isConectedNetworkData(contexto) && !ClaroVozUtils.isConectedNetworkWifi(contexto)){
        	ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error),getString( R.string.msg_no_network_conection));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home only goes back when a feature fragment has been pushed. On the bare menu it
                // does nothing, yet the event is still reported as handled.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();
                }
                result = true;
                break;
        }
        return result;
    }
}
