/*
 * A screen with a text field for a sticker link and a send button. The click goes to
 * SendStickerClickHandler, which receives the whole activity and so can reach its public fields.
 * Any edit to the field clears the field's error text.
 */
package com.example.samplestickerapp;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.common.AppUtils;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.SendStickerClickHandler;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import org.sticker.market.R;

public class SendStickerActivity extends AddStickerPackActivity {

    public Dialog progressDialog;
    public TextInputLayout linkInputLayout;
    public MaterialButton sendLinkButton;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sticker);
        // The content root, kept in a public field alongside the input and button.
        this.rootView = findViewById(android.R.id.content);
        MaterialToolbar materialToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(materialToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.send_sticker_title);
        }
        this.linkInputLayout = findViewById(R.id.textField);
        this.sendLinkButton = findViewById(R.id.send_sticker_link_button);
        // The button uses the app's default typeface in bold.
        sendLinkButton.setTypeface(AppUtils.getDefaultTypeface(), Typeface.BOLD);
        this.linkInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting an empty error after every edit removes any error message shown on the
                // field.
                linkInputLayout.setError("");
            }
        });
        // The handler gets this activity, so it reaches the input through linkInputLayout.
        sendLinkButton.setOnClickListener(new SendStickerClickHandler(this));
    }

}
