/*
 * Constants for the help module: the log tag, keys for version data and the title, intent extra
 * keys that configure the module, a default logo value and integer ids for the three section
 * types.
 */
package com.cm.claro.helpmodule.util;

public class ModuleDictionary {
    public static final String TAG = "com.cm.claro.helpmodule";
    public static final String VERSION_CODE = "VersionCode";
    public static final String VERSION_NAME = "VersionName";
    public static final String INSTANCE_TITLE = "TItle";
    public static final String TITLE = "Ayuda";

    public static final String EXTRA_COUNTRY_ID = "countryId";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_CUSTOM_ACTION_BAR = "customActionbar";
    public static final String EXTRA_ANALYTICS_TRACKER = "EXTRA_ANALYTICS_TRACKER";
    public static final String EXTRA_SECTIONS = "sections";
    public static final String EXTRA_LOGO = "logo";
    public static final int DEFAULT_LOGO = 0;

    /**
     * Distinct ids for the web, failure and suggestions sections.
     */
    public static final int WEB_SECTION = 0;
    public static final int FAIL_SECTION = 1;
    public static final int SUGGESTIONS_SECTION = 2;
}
