/*
 * Shows a vertical list of sticker packs, with dividers, taken from the starting intent, and keeps
 * each pack's whitelisted flag current. Each resume starts a background task that asks
 * WhatsAppHelper about every pack and then hands the list back to the adapter. Each pause cancels
 * that task. The screen also listens on the EventBus for requests to show or hide a blocking
 * progress dialog, registering in onCreate and unregistering in onDestroy.
 */
package com.example.samplestickerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.callbacks.AddStickerPackActivity;
import app.callbacks.PreviewLayoutListener;
import app.callbacks.StickerPack;
import app.callbacks.WhatsAppHelper;

import app.common.AppUtils;

import app.model.RequestConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

public class StickerPackListActivity extends AddStickerPackActivity implements StickerPackListAdapter.StickerPackListAdapterListener {

    public StickerPackListAdapter adapter;
    public StickerPackLoaderTask loadTask;
    public ArrayList<StickerPack> stickerPacks;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public Dialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.sticker_pack_list);
        // The list comes from the "sticker_pack_list" extra, and both the toolbar title and
        // onResume call methods on it, so the extra must be present.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        adapter = new StickerPackListAdapter(stickerPacks, this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The quantity string is picked by pack count, so a single pack picks the singular
            // form of the title.
            getSupportActionBar().setTitle(getResources().getQuantityString(R.plurals.title_activity_sticker_packs_list, stickerPacks.size()));
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing goes with the screen
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestConfig message) {
        // Shows a fixed 100dp square progress dialog that neither back nor an outside touch can
        // dismiss. "event_hide_progress" closes it, or the screen's end.
        if (message.name.equals("event_show_progress")) {
            // A dialog already showing stays the one that the hide event closes
            if (progressDialog != null && progressDialog.isShowing())
                return;
            // Builds the dialog on the activity itself rather than the application, because a
            // dialog needs an activity window.
            AlertDialog.Builder builder = new AlertDialog.Builder(StickerPackListActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.progress_layout, null);
            builder.setView(dialogView);
            progressDialog = builder.create();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.getWindow().setLayout(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
        } else if (message.name.equals("event_hide_progress")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so the adapter keeps the list it already has.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is made each time because an AsyncTask can run only once; the packs are
        // copied into an array to pass as varargs.
        loadTask = new StickerPackLoaderTask(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[0]));
    }

    public static class StickerPackLoaderTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {

        /**
         * Held weakly so that a running task does not keep a destroyed activity in memory.
         */
        public final WeakReference<StickerPackListActivity> activityRef;

        public StickerPackLoaderTask(StickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            // If the activity is gone, the flags are left as they were and the packs are returned
            // unchanged.
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                for (StickerPack stickerPack : stickerPacks) {
                    stickerPack.setWhitelisted(WhatsAppHelper.isWhitelisted(activity, stickerPack.identifier));
                }
            }
            // Arrays.asList wraps the same array, so the list holds the same pack objects as the
            // activity's list, now with updated flags.
            return Arrays.asList(stickerPacks);
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Replaces the adapter's list and redraws every row, so the add buttons follow the
                // new flags.
                activity.adapter.packs = stickerPacks;
                activity.adapter.notifyDataSetChanged();
            }
        }

    }

}
