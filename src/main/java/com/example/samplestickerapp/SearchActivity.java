/*
 * Hosts a StickerPageFragment in search mode and sends pack actions from it to openPack. EventBus
 * events show and hide a small non-cancelable progress dialog, with registration in onCreate and
 * removal in onDestroy.
 */
package com.example.samplestickerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.AppUtils;

import app.model.PageItem;
import app.model.RequestConfig;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.StickerPack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

public class SearchActivity extends AddStickerPackActivity implements StickerPageFragment.OnPageActionListener {

    public Dialog progressDialog;
    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Built with page id 0 and the first flag set, unlike ListActivity, which passes its page
        // id and false.
        fragment = StickerPageFragment.newInstance(0, true, false, null);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // one already added.
        if(savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container, fragment).commit();
        }
        EventBus.getDefault().register(this);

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
        // A show event creates a dialog unless one is showing. A hide event dismisses the one stored
        // in progressDialog.
        if(requestConfig.name.equals("event_show_progress")) {
            // A dialog already showing stays the one that the hide event closes
            if (progressDialog != null && progressDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The dialog window is sized to 100 dp square, converted to pixels, after it is shown.
            progressDialog.getWindow().setLayout(AppUtils.dpToPx(100.0f), AppUtils.dpToPx(100.0f));
        } else if(requestConfig.name.equals("event_hide_progress")) {
            // A hide event with no dialog showing does nothing.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
