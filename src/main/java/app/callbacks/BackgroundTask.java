package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.example.samplestickerapp.StickerPageFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.network.ApiClient;

/**
 * One class implements several callback interfaces. The constructor fixes kind, and each method
 * casts payload to the type its job needs, so a payload of another type throws ClassCastException
 * there.
 */
public final class BackgroundTask implements TabLayoutMediator.TabConfigurationStrategy, SwipeRefreshLayout.OnRefreshListener, MaterialRatingBar.OnRatingChangeListener {
    public final Object payload;
    public final int kind;

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Each tab is titled with the tab of the regular item shown on its page. A page without
        // regular items shows a single untitled tab, kept hidden.
        LaunchActivity activity = (LaunchActivity) this.payload;
        if (activity.pagerAdapter.items != null) {
            tab.setText(activity.pagerAdapter.items.get(position).getTab().getTitle());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the fragment's first page, which replaces the list.
        StickerPageFragment fragment = (StickerPageFragment) this.payload;
        fragment.loadStickers(fragment.parentPageId, 1, fragment.searchQuery);
    }

    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        // The stars go out as feedback of type 3 (rate); RateStickerPackCallback takes the answer.
        StickerPackDetailsActivity activity = (StickerPackDetailsActivity) this.payload;
        ApiClient.getInstance().sendFeedback(activity.stickerItem.getId(), 3, (int) rating, new RateStickerPackCallback(activity, rating));
    }

    /**
     * Each constructor fixes kind for the life of the instance.
     */
    public BackgroundTask(LaunchActivity activity) {
        kind = 0;
        payload = activity;
    }

    public BackgroundTask(StickerPageFragment fragment) {
        kind = 1;
        payload = fragment;
    }

    public BackgroundTask(StickerPackDetailsActivity activity) {
        kind = 2;
        payload = activity;
    }
}
