/*
 * Shows a short message at the bottom of an activity's content view.
 */
package word.flow.keyboard.fountain.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;

public class SnackbarUtils {

    public static void showShortSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }
}
