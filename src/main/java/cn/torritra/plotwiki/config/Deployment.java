/*
 * Resolves server and web addresses for one deployment stage when the class is first loaded. It
 * takes the application's Resources, picks a DeployState, and reads each address from a string
 * array at that state's index. Static fields initialize from top to bottom, so resources has to
 * stay first and state has to come before any field that reads state.id. Loading the class needs
 * MyApplication.getInstance() to return the running application already.
 */
package cn.torritra.plotwiki.config;

import android.content.res.Resources;
import android.util.Log;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;

public class Deployment {

    public static Resources resources = MyApplication.getInstance().getResources();
    
    /**
     * The fixed argument 2 selects PRODUCTION, so each [state.id] lookup below reads the third
     * item, and every such array needs at least three entries.
     */
    public static final DeployState state = DeployState.getDeployState(2);
    /**
     * This field and SEARCH use index 0 whatever the state, so both hold the same value in every
     * stage.
     */
    public static final String APIPREFIX_FIVE =  resources.getStringArray(R.array.prefix_five)[0];
    public static final String APIPREFIX =  resources.getStringArray(R.array.prefix)[state.id];
    public static final String APIPREFIXNO =  resources.getStringArray(R.array.prefix_dele)[state.id];
    public static final String SECURITY_APIPREFIX = resources.getStringArray(R.array.security_prefix)[state.id];
    public static final String ALIPAY_NOFIFY = resources.getStringArray(R.array.alipay_nofify)[state.id];
    public static final String WEB_DOMAIN =  resources.getStringArray(R.array.web_domain)[state.id];
    public static final String CAS_DOMAIN =  resources.getStringArray(R.array.cas_domain)[state.id];
    public static final String WEB_PREFIX =  resources.getStringArray(R.array.web_prefix)[state.id];
    public static final String WEB_ACTIVITY =  resources.getStringArray(R.array.web_activity)[state.id];
    public static final String WEB_MYACTIVITY =  resources.getStringArray(R.array.web_myactivity)[state.id];
    public static final String PORTAL =  resources.getStringArray(R.array.portal)[state.id];
    public static final String ADVERTISEMENT =  resources.getStringArray(R.array.advertisement)[state.id];
    public static final String IMAGESERVERJS =  resources.getStringArray(R.array.image_server_js)[state.id];
    public static final String UPLOAD =  resources.getStringArray(R.array.upload)[state.id];
    public static final String SEARCH =  resources.getStringArray(R.array.search)[0];
    public static final String TAKEOUT =  resources.getStringArray(R.array.takeout)[state.id];
    public static final String WAB =  resources.getStringArray(R.array.prefix_local_wab)[state.id];
    public static final String LJC =  resources.getStringArray(R.array.prefix_local_ljc)[state.id];

    /**
     * Each constant's id equals its ordinal, which lets getDeployState map an int straight to
     * values()[id].
     */
    public enum DeployState {
        DEVELOPING(0), INTEGRATION(1), PRODUCTION(2);

        int id;

        DeployState(int id) {
            this.id = id;
        }

        static DeployState getDeployState(int id) {
            // Only 0 to 2 pass this check; values() returns a fresh copy of the constant array on
            // each call.
            if (id >= 0 && id < DeployState.values().length) {
                return DeployState.values()[id];
            } else {
                Log.e("deploy state error", "check build.gradle");
                // A null return makes the state.id reads in the fields above throw during class
                // initialization, so an out-of-range id fails at the first use of Deployment.
                return null;
            }
        }
    }
}
