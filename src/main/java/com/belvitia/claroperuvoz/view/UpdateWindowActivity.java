/*
 * Shows an update prompt with two actions, both wired once in onCreate after the layout is set.
 * The close image finishes the activity. The update button passes a fixed web address to whatever
 * app handles ACTION_VIEW, normally a browser, and this screen stays on the back stack.
 */
package com.belvitia.claroperuvoz.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.claroperuvoz.R;

/**
 * Esta clase muestra una actualizacion en caso de que la app hace
 * la petición de la nueva versión
 */
public class UpdateWindowActivity extends ActionBarActivity {

    //declaraciones locales
    private ImageView close;
    private TextView updateMessage;
    private Button updateButton;
    private final String TRUE="true";
    private Context contexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, since findViewById searches only the
        // current content view.
        setContentView(R.layout.activity_update_window);

        try {
            //inicializa las variables
            contexto=this;
            close = (ImageView) findViewById(R.id.txt_close_update);
            updateButton = (Button) findViewById(R.id.btn_update);
            updateMessage = (TextView) findViewById(R.id.dialog_update_message);

            //Cierra la ventana
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() closes only this screen and returns to the activity that started
                    // it.
                    finish();
                }
            });

            //Abre la direccion de actualizacion en el navegador
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.google.com"));
                    startActivity(intent);
                }
            });

        } catch (Exception e) {

        }
    }


}
