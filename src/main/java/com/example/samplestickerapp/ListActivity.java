/*
 * Shows one content page by id in a StickerPageFragment, below a toolbar with an up button and the
 * page's title. Callers build the launch intent with createIntent, and onCreate reads its page_id
 * and page_title extras back. Pack actions from the fragment go to openPack. EventBus events show
 * and hide a small non-cancelable progress dialog while the activity is alive.
 */
package com.example.samplestickerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.AppUtils;

import app.model.PageItem;
import app.model.RequestConfig;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.StickerPack;

import com.google.android.material.appbar.MaterialToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

public class ListActivity extends AddStickerPackActivity implements StickerPageFragment.OnPageActionListener {

    public Dialog progressDialog;
    public Fragment fragment;
    public long pageId;
    public String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // A missing page_id extra gives 0.
        this.pageId = getIntent().getLongExtra("page_id", 0);
        this.pageTitle = getIntent().getStringExtra("page_title");

        MaterialToolbar materialToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(materialToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null page_title leaves the toolbar without a title.
            getSupportActionBar().setTitle(pageTitle);
        }

        // A new fragment is built on every create but added only when there is no saved state.
        // After recreation the fragment manager restores the earlier fragment, and this instance
        // stays unattached.
        fragment = StickerPageFragment.newInstance(this.pageId, false, false, null);

        if(savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container, fragment).commit();
        }

        EventBus.getDefault().register(this);
    }

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, long pageId, String pageTitle) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("page_id", pageId);
        intent.putExtra("page_title", pageTitle);
        return intent;
    }

    @Override
    public void onStickerPackAction(PageItem item, StickerPack stickerPack) {
        openPack(item, stickerPack);
    }

    @Override
    public void onScrollDirectionChanged(boolean isScrollingUp) {
    }

    @Override
    public void onDestroy() {
        // A dialog still showing goes with the screen
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        // Undoes the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestConfig requestConfig) {
        // Runs on the main thread, where dialogs must be created; a show event while a dialog is
        // already showing is ignored.
        if(requestConfig.name.equals("event_show_progress")) {
            // A dialog already showing stays the one that the hide event closes
            if (progressDialog != null && progressDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.getWindow().setLayout(AppUtils.dpToPx(100.0f), AppUtils.dpToPx(100.0f));
        } else if(requestConfig.name.equals("event_hide_progress")) {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
