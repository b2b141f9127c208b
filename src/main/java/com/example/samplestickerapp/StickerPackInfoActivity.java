/*
 * Shows a pack's contact and legal links and hides each row that has none. onCreate reads the pack
 * from the intent and calls setupLink once per link. Each visible row gets a
 * StickerPackInfoClickListener that holds the link and a mode.
 */
package com.example.samplestickerapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;

import org.sticker.market.R;

import app.callbacks.BaseActivity;
import app.callbacks.StickerPack;
import app.callbacks.StickerPackInfoClickListener;

/**
 * The publisher's email and website and the pack's privacy policy and licence links, each shown
 * only when the pack ("sticker_pack") has it.
 */
public class StickerPackInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_info);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_sticker_pack_info);
        }

        // The pack extra is required here, because every line below reads it.
        StickerPack stickerPack = getIntent().getParcelableExtra("sticker_pack");
        // Only the email row uses mode 0; the three web rows use mode 1.
        setupLink(R.id.send_email, stickerPack.publisherEmail, 0);
        setupLink(R.id.view_webpage, stickerPack.publisherWebsite, 1);
        setupLink(R.id.privacy_policy, stickerPack.privacyPolicyWebsite, 1);
        setupLink(R.id.license_agreement, stickerPack.licenseAgreementWebsite, 1);
    }

    /**
     * Mode 0 writes an email to the address, mode 1 opens the link.
     */
    public void setupLink(int viewId, String link, int mode) {
        View view = findViewById(viewId);
        // Null and empty both hide the row, and no listener is set for it.
        if (TextUtils.isEmpty(link)) {
            view.setVisibility(View.GONE);
        } else {
            view.setOnClickListener(new StickerPackInfoClickListener(this, link, mode));
        }
    }
}
