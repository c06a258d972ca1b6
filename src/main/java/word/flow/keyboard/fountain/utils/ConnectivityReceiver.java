/*
 * Checks the active network through the application context reached via AppController.
 */
package word.flow.keyboard.fountain.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // This depends on AppController having been created, since getInstance returns null before
        // then.
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network means false; a network that is still connecting already counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
