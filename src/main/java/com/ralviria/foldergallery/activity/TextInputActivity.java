/*
 * One click handler serves both buttons and always finishes the activity; whether the done button
 * was pressed decides the result that is set.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Text screen for a text sticker: starts with the text of EXTRA_CURRENT_TEXT_STICKER; done
 * returns the typed text under the same key with RESULT_OK, close returns nothing.
 */
public class TextInputActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_CURRENT_TEXT_STICKER = "EXTRA_CURRENT_TEXT_STICKER";
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        input = findViewById(R.id.edt_text_input);
        String text = getIntent().getStringExtra(EXTRA_CURRENT_TEXT_STICKER);
        if (text != null) {
            input.setText(text);
            // Puts the cursor after the existing text, so typing carries on from its end.
            input.setSelection(text.length());
        }
        findViewById(R.id.btn_text_input_done).setOnClickListener(this);
        findViewById(R.id.btn_text_input_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than done, which here can only be the close button, cancels.
        if (v.getId() == R.id.btn_text_input_done) {
            // An empty field still returns RESULT_OK, with an empty string.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CURRENT_TEXT_STICKER, input.getText().toString()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
