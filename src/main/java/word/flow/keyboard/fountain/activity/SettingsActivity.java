/*
 * Shows the activity_settings layout, whose fragment_theme and fragment_local parts each hold an
 * ads grid, and wires its personalize button.
 */
package word.flow.keyboard.fountain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import word.flow.keyboard.fountain.R;

/**
 * The launcher screen: the main and the local themes, and the way to PersonalizedActivity.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The button only starts PersonalizedActivity; nothing is returned to this screen from it.
        findViewById(R.id.btn_personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, PersonalizedActivity.class));
            }
        });
    }
}
