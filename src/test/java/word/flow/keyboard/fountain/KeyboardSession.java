package word.flow.keyboard.fountain;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import word.flow.keyboard.fountain.keyboardUtils.LatinIME;

/**
 * Plays the system's part for the keyboard: starts LatinIME, binds a focused text field to it,
 * creates its input view, shows it in a window below the field and starts input on it.
 */
public class KeyboardSession {

    public final LatinIME ime;
    public final EditText field;
    public final View view;

    public KeyboardSession() {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(window);
        LinearLayout screen = new LinearLayout(window);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        window.setContentView(screen);
        // Focus plus window focus make the field the active editor, as the system would.
        field.requestFocus();
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);

        EditorInfo info = new EditorInfo();
        InputMethod inputMethod = ime.onCreateInputMethodInterface();
        inputMethod.startInput(field.onCreateInputConnection(info), info);
        // LatinIME keeps this view and onStartInputView draws into it, so it must be created
        // first.
        view = ime.onCreateInputView();
        // Added under the field in a live window so that it measures and draws.
        screen.addView(view);
        ime.onStartInputView(info, false);
        settle();
    }

    /** Runs what the main thread has due, layout passes included. */
    public static void settle() {
        // Runs up to one second of main-looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit. The sleep gives network and loader threads time to deliver before
        // each settle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
            settle();
        }
    }
}
