package com.belvitia.claroperuvoz.view.voicemail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.baseandroid.view.BaseActionBarActivity;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;

/**
 * Compose the view of the Voice Mail menu
 */
public class VoiceMailFragment extends Fragment {

    /**
     * Para crear la vista de Buzón de voz.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.voicemail_layout, container, false);

        ClaroVozUtils.setTypeface(getActivity(), "fonts/Roboto-Light.ttf", (ViewGroup) view);

        return view;
    }

    /*
     * Para que se renderice el nombre del titulo en la barra segun en el item del menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        String titleName = getActivity().getResources().getString(R.string.menu_voice_mail);
        ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setSubtitle(titleName);
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }
}
