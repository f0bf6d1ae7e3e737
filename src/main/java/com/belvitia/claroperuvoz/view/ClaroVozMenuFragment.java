/*
 * Shows the main list of features and drives the call-waiting toggle. On view creation it loads
 * the shared preferences, wires each section to onClick, starts an UpdateTask for the stored
 * MSISDN and sends a network-type analytics hit. Divert, block and voicemail taps replace the
 * activity's container with the matching fragment and put it on the back stack. A wait tap, when
 * online, asks for confirmation and then runs a TransactionClient request. Its success updates
 * isWaitActivated, the toggle views, the WAIT_ACTIVATED preference and analytics. onResume
 * reapplies the saved toggle state, which relies on initViews having filled the view fields.
 */
package com.belvitia.claroperuvoz.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.belvitia.baseandroid.view.BaseActionBarActivity;
import com.belvitia.baseandroid.view.util.SimpleDialogBuilder;
import com.belvitia.baseandroid.view.util.SimpleDialogFragment;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.task.UpdateTask;
import com.belvitia.claroperuvoz.util.CallBackInterface;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.block.BlockCallsFragment;
import com.belvitia.claroperuvoz.view.divert.DivertFragment;
import com.belvitia.claroperuvoz.view.voicemail.VoiceMailFragment;
import com.belvitia.claroperuvoz.ws.TransactionClient;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;
import com.belvitia.claroperuvoz.ws.model.UpdateRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * {@link Fragment} subclass, containing all the list of features on clarovoz.
 */
public class ClaroVozMenuFragment extends Fragment implements View.OnClickListener,CallBackInterface {

    /**
     * Custom-dimension values that getTypeConnectivity reports: Wi-Fi is "0" and mobile is "1".
     */
    private static final String VALUE_TYPE_WIFI = "0";
    private static final String VALUE_TYPE_MOBILE = "1";
    private static final String CLASSNAME = "ClaroVozMenuFragment";
    /**
     * Custom-dimension index under which the call-waiting state is sent, with "1" for on and "0"
     * for off.
     */
    private static final int INDEX_WAITINGCALL = 9;
    /**
     * Read once in onCreateView to choose between the no-network dialog and the update request.
     */
    private boolean isConected = true;
    public Context contexto;

    /**
     * Holds this fragment as the CallBackInterface that is handed to UpdateTask.
     */
    private CallBackInterface fragment;

    /**
     * Same "CLARO_VOZ_PREFERENCES" file that the login screen writes MSISDN to; here it also keeps
     * WAIT_ACTIVATED.
     */
    private SharedPreferences preferences;
    /**
     * Current toggle state. A wait tap requests the opposite of this value. It changes only after
     * a successful transaction, or when onResume finds the saved flag set.
     */
    private boolean isWaitActivated;
    private ImageView toggleWait;
    private TextView lblWait;
    private TextView lblDeactivateWait;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.claro_list_fragment, container, false);
        // Loaded before the update request below, which reads the stored MSISDN; an absent number
        // is sent as an empty string.
        preferences = getActivity().getSharedPreferences("CLARO_VOZ_PREFERENCES", Context.MODE_PRIVATE);

        initViews(view);

        fragment = this;
        // The hosting activity is the context for the dialog and for UpdateTask, so it must be set
        // before the branch below uses it.
        contexto = getActivity();
        if(!isConected){
        	ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error),getString( R.string.msg_no_network_conection));

        }else{
        	UpdateTask updateTask = new UpdateTask(contexto, fragment,UpdateTask.OPTION_UPDATE);
			UpdateRequest updateRequest = new UpdateRequest();
	        updateRequest.setMsisdn(preferences.getString("MSISDN",""));		
	        updateTask.execute(updateRequest);     
            

        }
        // Sent on every view creation, including when the fragment is popped back from the back
        // stack. An empty value means neither Wi-Fi nor mobile was connected.
        sendAnalyticsInformation(ClaroVozUtils.INDEX_NETWORK,getTypeConnectivity(),R.string.analytics_category_network,R.string.analytics_action_network);
        
        return view;
    }
    
    
    /**
     * Sends a screen view with a custom dimension and an event to analytics.
     */
    private void sendAnalyticsInformation(int index,String value,int category,int action) {
        // Hits can arrive from a transaction callback after the fragment has left its activity,
        // and without an activity there is no Application to get the tracker from.
        if (getActivity() == null) {
            return;
        }
        ModuleHelpApplication application = (ModuleHelpApplication) getActivity().getApplication();
        Tracker t = application.getTracker(
                ModuleHelpApplication.TrackerName.APP_TRACKER, R.xml.clarovoz_tracker);

        // The screen name is set on the tracker before both hits, so the view hit and the event
        // are both attributed to this fragment.
        t.setScreenName(CLASSNAME);

        t.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(index, value)
                .build());
        
        t.send(new HitBuilders.EventBuilder()
        	    .setCategory(getString(category))
        	    .setAction(getString(action))
        	    .setLabel("android")
        	    .build());
    }
    
    /**
     * Wi-Fi wins over mobile because the mobile check runs only while the result is still empty.
     * With both connected the result is "0". With only mobile it is "1". With neither, or with no
     * info for either type, it is "". getNetworkInfo(int) may return null for a network type the
     * device lacks, hence the null checks.
     */
    public String getTypeConnectivity(){
    	String typeConnectivity ="";
    	ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if (mWifi != null) {
    		if(mWifi.isConnected()){
    			typeConnectivity = VALUE_TYPE_WIFI;
    		}
    	}
    	if (typeConnectivity.isEmpty() && mMobile != null) {
    		if(mMobile.isConnected()){
    			typeConnectivity = VALUE_TYPE_MOBILE;
    		}
    	} 
    	return typeConnectivity;
    }

    @Override
    public void onResume() {
        super.onResume();

        String titleName = getActivity().getResources().getString(R.string.title_my_choose);
        ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.logo_header2);
        actionBar.setSubtitle(titleName);

        // Only an active saved state is applied; when the flag is false, the field and views are
        // left as they are.
        if (preferences.getBoolean("WAIT_ACTIVATED", false)) {
            isWaitActivated = true;
            activateWait();
        }
    }

    /**
     * Keeps the wait labels and the toggle in fields so that activateWait and desactivateWait can
     * change them later. All four sections share this fragment's onClick.
     */
    private void initViews(@NonNull View view) {
        String msgCallWait = getString(R.string.msg_call_wait_complete);
        String msgDeactivate = getString(R.string.msg_deactivate);

        lblWait = (TextView) view.findViewById(R.id.lblWait);
        lblDeactivateWait = (TextView) view.findViewById(R.id.lblDeactivateWait);

        View divertSection = view.findViewById(R.id.rllDivert);
        View blockSection = view.findViewById(R.id.rllBlock);
        View waitSection = view.findViewById(R.id.rllWait);
        View inboxSection = view.findViewById(R.id.rllInbox);

        toggleWait = (ImageView) view.findViewById(R.id.toggleWait);

        // Both messages are parsed as HTML, so markup in the string resources is styled rather
        // than shown literally.
        lblWait.setText(Html.fromHtml(msgCallWait));
        lblDeactivateWait.setText(Html.fromHtml(msgDeactivate));

        divertSection.setOnClickListener(this);
        blockSection.setOnClickListener(this);
        inboxSection.setOnClickListener(this);
        waitSection.setOnClickListener(this);

    }

    /**
     * activateWait is the state to request, not the current one. The dialog body is a custom view
     * whose hide-messages checkbox and its row are hidden, so only the title and message show. The
     * OK button starts the transaction and the cancel listener does nothing itself.
     */
    private void showConfirmDialog(final boolean activateWait) {
        View viewCustomAlert = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_fragment, (ViewGroup) getView(), false);

        TextView lblCustomTitle = (TextView) viewCustomAlert.findViewById(R.id.textview_custom_alert_title);
        lblCustomTitle.setText(getString(R.string.menu_divert));

        TextView lblCustomMessage = (TextView) viewCustomAlert.findViewById(R.id.textview_text_dialog);

        CheckBox cbxKeepShowing = (CheckBox) viewCustomAlert.findViewById(R.id.checkbox_hide_messages);

        LinearLayout llCxb = (LinearLayout) viewCustomAlert.findViewById(R.id.ly_cxb);
        llCxb.setVisibility(View.GONE);
        cbxKeepShowing.setVisibility(View.GONE);

        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setInverseBackground(true);
        builder.setTitle(R.string.menu_wait);
        lblCustomTitle.setText(R.string.menu_wait);

        builder.setContent(R.string.msg_wait_dialog);
        lblCustomMessage.setText(R.string.msg_wait_dialog);

        builder.setNegativeText(R.string.cancel);
        builder.setNegativeClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setView(viewCustomAlert);

        builder.setPositiveText(R.string.ok);
        builder.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                executeWaitTransaction(activateWait);
            }
        });

        SimpleDialogFragment dialogFragment = builder.create();

        // Any earlier dialog under the same tag is removed first, so repeated taps never leave two
        // confirmations stacked.
        Fragment f = getChildFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (f != null) {
            getChildFragmentManager().beginTransaction().remove(f).commit();
        }

        dialogFragment.show(getChildFragmentManager(), "DIALOG_TAG");

    }

    /**
     * Maps the requested state to WAIT_ON or WAIT_OFF and sends it through TransactionClient. No
     * local state changes until onSuccess.
     */
    private void executeWaitTransaction(final boolean activateWait) {
        int typeOperation = activateWait ? TransactionRequest.WAIT_ON : TransactionRequest.WAIT_OFF;

        TransactionClient transaction = new TransactionClient();
        transaction.setOnTransactionExecute(new TransactionClient.OnTransactionExecute() {
            @Override
            public void onPreExecute() {
                ((ClaroVozActivity) getActivity()).showPlaceholder();
            }

            @Override
            public void onPostExecute() {
                // The request can finish after the fragment is detached, so the activity is
                // checked before the placeholder is touched.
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

            @Override
            public void onSuccess() {
                // The field, views, saved flag and analytics value all follow the requested state.
                // For example, activating sets true, shows both labels, sets btn_on, stores
                // WAIT_ACTIVATED=true and reports "1".
                isWaitActivated = activateWait;

                SharedPreferences.Editor editor = preferences.edit();
                if (activateWait) {
                    activateWait();

                    editor.putBoolean("WAIT_ACTIVATED", true);
                    
                    sendAnalyticsInformation(INDEX_WAITINGCALL,"1",R.string.analytics_category_wait,R.string.analytics_action_wait);
                    
                } else {
                    desactivateWait();

                    editor.putBoolean("WAIT_ACTIVATED", false);
                    sendAnalyticsInformation(INDEX_WAITINGCALL,"0",R.string.analytics_category_wait,R.string.analytics_action_wait);
                    
                   
                }
                // apply writes in the background; onResume reads the same key later to restore the
                // toggle.
                editor.apply();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.success_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        TransactionRequest request = ClaroVozUtils.buildRequest(typeOperation, null);

        transaction.execute(request);
    }

    /**
     * Shows both wait labels and the on image; desactivateWait below does the exact reverse.
     */
    private void activateWait() {
        lblWait.setVisibility(View.VISIBLE);
        lblDeactivateWait.setVisibility(View.VISIBLE);
        toggleWait.setImageResource(R.drawable.btn_on);
    }

    private void desactivateWait() {
        lblWait.setVisibility(View.GONE);
        lblDeactivateWait.setVisibility(View.GONE);

        toggleWait.setImageResource(R.drawable.btn_off);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        switch (id) {
            case R.id.rllDivert:
            case R.id.rllBlock:
            case R.id.rllInbox:
                callFragment(id);
                break;
            case R.id.rllWait:
                // The connection is checked at tap time, so a lost connection shows the error
                // dialog instead of a confirmation.
                if (!ClaroVozUtils.isConectedNetworkData(contexto) && !ClaroVozUtils.isConectedNetworkWifi(contexto)){
                	ClaroVozUtils.showMessageDialogAcept(contexto,getString(R.string.title_dialog_error),getString( R.string.msg_no_network_conection));
                }else{
                    // Asks for the opposite of the current state, so one section both activates
                    // and deactivates.
                    showConfirmDialog(!isWaitActivated);
                }            		
                
                break;
        }
    }


    /**
     * Only the three feature ids produce a fragment; any other id leaves the transaction
     * uncommitted.
     */
    private void callFragment(@IdRes int viewId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // New screens slide in from the right while the menu slides out to the left, and the
        // reverse plays when popped back.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        Fragment fragment = null;

        switch (viewId) {
            case R.id.rllDivert:
                fragment = new DivertFragment();
                break;
            case R.id.rllBlock:
                fragment = new BlockCallsFragment();
                break;
            case R.id.rllInbox:
                fragment = new VoiceMailFragment();
                break;

        }

        if (fragment != null) {
            ft.replace(R.id.container, fragment);
            // This back-stack entry is what lets ClaroVozMainActivity's home item and the back key
            // return to this menu.
            ft.addToBackStack(null);
            ft.commit();
        }
    }


    /**
     * Called by the UpdateTask started in onCreateView; its parameter is not used here.
     */
    @Override
    public void onCallBack(String param) {

    }

}
