/*
 * Static helpers, most of which read state that init must set first: the context, system services,
 * package info and the user agent. Mail checks chain validMail, which applies PATTERN_EMAIL,
 * through isValidDomain and isNumber. getCountry tries the SIM, then the network, then a geocoded
 * location, and maps the first non-empty code onto the fixed countries table. The rest read device
 * details, show an error dialog, check connectivity and hide the keyboard.
 */
package com.cm.claro.helpmodule.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generic utilities.
 */
public class Util {

    /**
     * The local part must start with a letter and have at least two characters; the domain must
     * end in a dot followed by two or more letters.
     */
    public static final String PATTERN_EMAIL = "^([A-Z]|[a-z])[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Used with find, so only the end of the domain must be letters or digits followed by ".com",
     * e.g. "mail.com".
     */
    public static final String PATTERN_DOMAIN = "([A-Za-z0-9])*(\\.com)$";
    /**
     * Lookup table for getCountryByCode; the two-letter codes are compared ignoring case.
     */
    private static final Country[] countries;
    public static final List<String> validDomains;

    static {
        countries = new Country[] {
                new Country("México", "Mx"),
                new Country("Argentina", "Ar"),
                new Country("Paraguay", "Py"),
                new Country("Uruguay", "Uy"),
                new Country("Chile", "Cl"),
                new Country("Colombia", "Co"),
                new Country("Ecuador", "Ec"),
                new Country("Perú", "Pe"),
                new Country("Honduras", "Hn"),
                new Country("Nicaragua", "Ni"),
                new Country("El Salvador", "Sv"),
                new Country("Guatemala", "Gt"),
                new Country("Costa Rica", "Cr"),
                new Country("Brasil", "Br"),
                new Country("Puerto Rico", "Pr"),
                new Country("República Dominicana", "Do")
        };
        validDomains = new ArrayList<>();
    }

    private static ConnectivityManager connectivityManager;
    private static TelephonyManager telephonyManager;
    private static PackageInfo packageInfo;
    private static AccountManager accountManager;
    private static Context context;
    private static String userAgent;

    private Util() {}

    /**
     * Must run before the getters, isOnline, hideKeyboard and the country lookups, which read the
     * statics set here; only a missing package is caught, and it is logged.
     */
    public static void init(@NonNull Context c, @NonNull String packageId) {
        try {
            context = c;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            accountManager = AccountManager.get(context);
            userAgent = new WebView(context).getSettings().getUserAgentString();
            packageInfo = context.getPackageManager().getPackageInfo(packageId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ModuleDictionary.TAG, e.getMessage());
        }
    }

    @Nullable
    public static Country getCountryByCode(@NonNull String code) {
        Country country = null;

        for (Country c : countries) {
            if (c.code.equalsIgnoreCase(code)) {
                country = c;
                break;
            }
        }

        return country;
    }

    public static boolean validMail(String mail) {
        boolean valid = true;
        String userName, dominio;

        Pattern pattern = Pattern.compile(PATTERN_EMAIL);
        Matcher matcher = pattern.matcher(mail);

        if (matcher.find()) {
            String[] inicioDeCadena = mail.split("@");
            userName = inicioDeCadena[0];
            dominio = inicioDeCadena[1];

            if (isValidDomain(dominio) && !isNumber(userName)) {
                return valid;
            }
        }

        return false;
    }

    /**
     * Listed domains such as "yahoo.com.mx" pass directly. Any other domain passes only if it ends
     * the way PATTERN_DOMAIN needs, so "mail.com" passes and "other.com.mx" fails.
     */
    public static boolean isValidDomain(String domain) {
        validDomains.add("telcel.com.mx");
        validDomains.add("claro.com.pe");
        validDomains.add("live.com.mx");
        validDomains.add("live.com.pe");
        validDomains.add("yahoo.com.mx");
        validDomains.add("yahoo.com.pe");

        boolean result;

        if (validDomains.contains(domain)) {
            result = true;
        }  else {
            // A domain with more than one "com" label is rejected
            String[] palabras = domain.split("\\.");
            boolean findCom = false;
            for (int i = 0; i < palabras.length; i++) {
                if (palabras[i].equals("com")) {
                    if (findCom)
                        return false;
                    else
                        findCom = true;
                }
            }

            result = Pattern.compile(PATTERN_DOMAIN).matcher(domain).find();
        }

        return result;
    }

    public static boolean isNumber(String numberString) {
        return Pattern.compile("^[0-9]+$").matcher(numberString).find();
    }

    /**
     * Unlike isValidDomain, this accepts repeated "com" labels as long as the domain ends in
     * ".com", e.g. "a.com.com".
     */
    public static boolean isdomainValid(String domain) {
        validDomains.add("telcel.com.mx");
        validDomains.add("claro.com.pe");
        validDomains.add("live.com.mx");
        validDomains.add("live.com.pe");
        Matcher mat = Pattern.compile(PATTERN_DOMAIN).matcher(domain);

        return validDomains.contains(domain) || mat.find();
    }

    @Nullable
    public static Country getCountry(@Nullable Location location) {
        String countryCode = getCountryCodeBySIM();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountryCodeByNetwork();

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = getCountryCodeByGeolocation(location);
            }
        }

        return getCountryByCode(countryCode);
    }

    @Nullable
    private static String getCountryCodeBySIM() {
        return telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
    }

    @Nullable
    private static String getCountryCodeByNetwork() {
        return telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
    }

    @Nullable
    private static String getCountryCodeByGeolocation(Location location) {
        // Asks for up to three addresses and returns the first non-null country code; an
        // IOException is logged and gives null.
        Geocoder geocoder = new Geocoder(context);

        if (location != null) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
                for (Address address : addresses) {
                    String countryCode = address.getCountryCode();

                    if (countryCode != null) {
                        return countryCode;
                    }
                }
            } catch (IOException e) {
                Log.e(ModuleDictionary.TAG, e.getMessage());
            }
        }

        return null;
    }

    @Nullable
    private static String getCountryPhoneCode() {
        // Returns the line number reported by telephony, or null before init.
        return telephonyManager != null ? telephonyManager.getLine1Number() : null;
    }

    /**
     * Returns the name of the first account of that type, or null when there is none.
     */
    public static String getEmail() {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account = null;

        if (accounts.length > 0) {
            account = accounts[0];
        }

        return account != null ? account.name : null;
    }

    public static int getVersionCode() {
        return packageInfo.versionCode;
    }

    @NonNull
    public static String getVersionName() {
        return packageInfo.versionName;
    }

    @NonNull
    public static String getUserAgent() {
        return userAgent;
    }

    @NonNull
    public static String getUniqueDeviceId() {
        String deviceId;
        // Above Froyo the ANDROID_ID setting is used; older releases fall back to the telephony
        // device id.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Uses the context passed in, not the one from init; the OK button only closes the dialog.
     */
    public static void showErrorDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.msg_dialog_title));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.show();
    }

    public static boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static void hideKeyboard(@NonNull View view) {
        // The view's window token picks which window's keyboard to close; the input service comes
        // from init's context.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
