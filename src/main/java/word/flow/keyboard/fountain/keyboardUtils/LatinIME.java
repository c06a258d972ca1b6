package word.flow.keyboard.fountain.keyboardUtils;

import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import word.flow.keyboard.fountain.emojiUtils.view.EmojiKeyboardView;
import word.flow.keyboard.fountain.utils.BitmapUtils;

/**
 * The input method service. Its input view is the emoji keyboard, which shows the background saved
 * by the theme screens or PersonalizedActivity.
 */
public class LatinIME extends InputMethodService {

    private View keyboardView;

    @Override
    public View onCreateInputView() {
        // applySavedBackground draws into this field, so the input view must exist before input
        // starts.
        keyboardView = new EmojiKeyboardView(this).getView();
        return keyboardView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Runs on every start, so a background changed in settings shows the next time the
        // keyboard opens.
        applySavedBackground();
    }

    /**
     * The personalized image wins when it is enabled; otherwise the chosen local or main theme.
     */
    private void applySavedBackground() {
        // The order sets precedence: gallery image, then local theme, then main theme. With themes
        // on but neither selected, the background stays as it was.
        if (KeyboardPrefs.getBoolean("prf_id_gallery_bg_keyboard_enabled", this)) {
            Uri image = Uri.parse(KeyboardPrefs.getString("prf_gallery_bg_keyboard_uri", this));
            keyboardView.setBackground(BitmapUtils.toDrawable(this, BitmapUtils.loadBitmap(this, image)));
        } else if (KeyboardPrefs.getBoolean("prf_theme_enabled", this)) {
            if (KeyboardPrefs.getBoolean("prf_local_theme_selected", this)) {
                // The saved position must lie within themeDrawables; an unsaved one reads 0.
                keyboardView.setBackgroundResource(
                        BackgroundCatalog.themeDrawables[KeyboardPrefs.getInt("prf_local_theme_position", this)]);
            } else if (KeyboardPrefs.getBoolean("prf_main_theme_selected", this)) {
                keyboardView.setBackgroundResource(
                        BackgroundCatalog.themeThumbnails[KeyboardPrefs.getInt("prf_main_theme_position", this)]);
            }
        }
    }

    /**
     * Commits the emoji text to the field being edited.
     */
    public void insertEmoji(String text) {
        InputConnection connection = getCurrentInputConnection();
        if (connection != null) {
            // 1 puts the cursor just after the inserted text.
            connection.commitText(text, 1);
        }
    }

    /**
     * Sends a key down and a key up with the given meta state to the field being edited.
     */
    public void sendKeyEvent(int keyCode, int metaState) {
        InputConnection connection = getCurrentInputConnection();
        // No field is bound, so there is nothing to send to.
        if (connection == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and a repeat count of 0, like a single tap.
        connection.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
        connection.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, metaState));
    }

    /**
     * Asks the system to switch back to the input method used before this one.
     */
    public void switchToPreviousKeyboard() {
        switchToPreviousInputMethod();
    }
}
