/*
 * Shows one sticker pack and lets the user add it to WhatsApp, rate it or report it. onCreate
 * reads the item and the pack from the intent, fills the header and the sticker grid, and wires
 * the buttons to listener classes by mode number. Each onResume starts a WhitelistCheckTask that
 * asks WhatsAppHelper off the main thread and then switches between the add button and the
 * already-added text; onPause cancels it. Progress while adding is driven by EventBus messages, so
 * the activity stays registered from the end of onCreate until onDestroy.
 */
package com.example.samplestickerapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.MaterialToolbar;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.BackgroundTask;
import app.callbacks.ReportDialogClickListener;
import app.callbacks.StickerPack;
import app.callbacks.StickerPackDetailsClickListener;
import app.callbacks.StickerPreviewAdapter;
import app.callbacks.StickerUrlBuilder;
import app.callbacks.WhatsAppHelper;
import app.common.AppUtils;
import app.image.ImageLoader;
import app.model.PageItem;
import app.model.RequestConfig;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * One pack: its stickers, the add button and, for a market item (sticker_item), its rating and
 * report. A pack from a sent link comes without an item and shows neither.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity {

    /**
     * Number of columns in the sticker grid, and also the divisor for each cell's width.
     */
    public static final int COLUMN_COUNT = 4;

    public View contentView;
    public PageItem stickerItem;
    public StickerPack stickerPack;
    /**
     * -1 means no reason is chosen yet; it is reset each time the report dialog opens.
     */
    public int selectedReportIndex = -1;
    public View addButton;
    public View alreadyAddedText;
    /**
     * Only one progress dialog is kept, and both the show and the hide events use it.
     */
    public Dialog progressDialog;
    /**
     * The task started by the latest onResume, kept so onPause can cancel it.
     */
    public WhitelistCheckTask whitelistCheckTask;

    /**
     * showUpButton is true from the market lists and false for a pack opened straight from a sent
     * link, which replaces the screen it came from.
     */
    public static Intent createIntent(Context context, boolean showUpButton, PageItem stickerItem, StickerPack stickerPack) {
        Intent intent = new Intent(context, StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", showUpButton);
        // These keys are read back in onCreate; either parcel may be null.
        intent.putExtra("sticker_item", stickerItem);
        intent.putExtra("sticker_pack", stickerPack);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        contentView = findViewById(android.R.id.content);
        stickerItem = getIntent().getParcelableExtra("sticker_item");
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        // A market item carries its own pack
        if (stickerItem != null && stickerItem.getStickerItem() != null && stickerItem.getStickerItem().getStickerPack() != null) {
            // The pack extra is then ignored; from here on stickerPack must not be null, because
            // the title, header and grid all read it.
            stickerPack = stickerItem.getStickerItem().getStickerPack();
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
            getSupportActionBar().setTitle(stickerPack.name);
        }

        SimpleDraweeView trayImage = findViewById(R.id.tray_image);
        int traySize = AppUtils.dpToPx(64);
        // The tray icon is decoded at 64dp square; fit is false, so it is center-cropped.
        ImageLoader.loadImage(traySize, traySize, StickerUrlBuilder.buildStickerUrl(stickerPack.identifier, stickerPack.trayImageFile), trayImage, false);
        ((TextView) findViewById(R.id.pack_publisher)).setText(stickerPack.publisher);
        ((TextView) findViewById(R.id.pack_size)).setText(AppUtils.formatFileSize(stickerPack.getTotalSize()));

        // Square cells filling the width, COLUMN_COUNT to a row
        int padding = AppUtils.dpToPx(8);
        // e.g. a 1080 px wide screen gives 270 px cells.
        int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMN_COUNT;
        RecyclerView recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMN_COUNT));
        recyclerView.setAdapter(new StickerPreviewAdapter(getLayoutInflater(), R.drawable.sticker_preview_placeholder, cellSize, padding, stickerPack, (SimpleDraweeView) findViewById(R.id.sticker_details_expanded_sticker)));

        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // Mode 0 of the shared listener adds the pack; mode 1 below reports it.
        addButton.setOnClickListener(new StickerPackDetailsClickListener(this, 0));

        MaterialRatingBar ratingBar = findViewById(R.id.rating_bar);
        View reportButton = findViewById(R.id.report_button);
        if (stickerItem != null && stickerItem.getStickerItem() != null) {
            // The stored rating is set before the listener, so it is not sent again
            ratingBar.setRating(stickerItem.getStickerItem().getUserRate());
            // BackgroundTask receives each rating change once it is attached.
            ratingBar.setOnRatingChangeListener(new BackgroundTask(this));
            reportButton.setOnClickListener(new StickerPackDetailsClickListener(this, 1));
        } else {
            // A pack without a market item has nothing to rate or report.
            ratingBar.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
        }

        findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerPackDetailsActivity.this, StickerPackInfoActivity.class);
                intent.putExtra("sticker_pack", stickerPack);
                startActivity(intent);
            }
        });
        // Registered at the end, after every view is set up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing goes with the screen
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        // Stays registered through super.onDestroy() and is dropped after it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, so a pack added in WhatsApp meanwhile shows as added
        whitelistCheckTask = new WhitelistCheckTask(this);
        // The check runs on AsyncTask's background executor, and its answer arrives in
        // onPostExecute on the main thread.
        whitelistCheckTask.execute(stickerPack);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (whitelistCheckTask != null && !whitelistCheckTask.isCancelled()) {
            // cancel(true) interrupts the worker if it is running, and a cancelled AsyncTask skips
            // onPostExecute, so a paused screen is not updated.
            whitelistCheckTask.cancel(true);
        }
    }

    public void addToWhatsApp(PageItem item, StickerPack pack) {
        // openPack comes from AddStickerPackActivity; item may be null for a pack from a sent
        // link.
        openPack(item, pack);
    }

    /**
     * A single-choice list of reasons. The chosen position is sent as the report's value.
     */
    public void showReportDialog(PageItem item) {
        // Cleared so that a choice from an earlier dialog is not sent.
        selectedReportIndex = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.report);
        // -1 starts with no reason checked; mode 1 handles each selection and mode 0 the report
        // button, while cancel only closes the dialog.
        builder.setSingleChoiceItems(R.array.report_reasons, -1, new ReportDialogClickListener(this, 1));
        builder.setPositiveButton(R.string.report, new ReportDialogClickListener(this, 0));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public void updateAddUI(boolean whitelisted) {
        // After this call exactly one of the two views is visible.
        addButton.setVisibility(whitelisted ? View.GONE : View.VISIBLE);
        alreadyAddedText.setVisibility(whitelisted ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestConfig message) {
        // Shown while the pack's files download, closed once the add was attempted or failed
        if (message.name.equals("event_show_progress")) {
            // A dialog already showing stays the one that the hide event closes
            if (progressDialog != null && progressDialog.isShowing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.progress_layout, null));
            progressDialog = builder.create();
            // It cannot be cancelled by back or by outside taps, so only the hide event closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Sized to 100dp square once it is shown.
            progressDialog.getWindow().setLayout(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
        } else if (message.name.equals("event_hide_progress")) {
            // A hide with no dialog showing does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so a task that outlives the
     * screen does not keep the screen in memory.
     */
    public static class WhitelistCheckTask extends AsyncTask<StickerPack, Void, Boolean> {

        public final WeakReference<StickerPackDetailsActivity> activityRef;

        public WhitelistCheckTask(StickerPackDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(StickerPack... stickerPacks) {
            StickerPackDetailsActivity activity = activityRef.get();
            // A collected activity gives false without running any query.
            return activity != null && WhatsAppHelper.isWhitelisted(activity, stickerPacks[0].identifier);
        }

        @Override
        public void onPostExecute(Boolean whitelisted) {
            StickerPackDetailsActivity activity = activityRef.get();
            // Skipped when the activity was collected in the meantime.
            if (activity != null) {
                activity.updateAddUI(whitelisted);
            }
        }
    }
}
