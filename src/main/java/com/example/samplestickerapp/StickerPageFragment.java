/*
 * Shows one page of sticker content as a vertical list, in one of three modes chosen by
 * newInstance. A paged page is fetched by parent id, a search page fetches only after a query is
 * confirmed, and a downloaded page reads packs from a local database. Network fetches go through
 * loadStickers and PagesCallback. Items reach the shared pages list through addPages, which
 * refreshes each pack's whitelisted flag and gives the adapter that list and the next page key.
 * EventBus messages, received between onCreate and onDestroy, update single items in place or ask
 * for a reload. A host that implements OnPageActionListener hears the scroll direction.
 */
package com.example.samplestickerapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.samplestickerapp.stickermarket.models.DownloadedStickerDao;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.mancj.materialsearchbar.MaterialSearchBar;

import app.callbacks.BackgroundTask;
import app.callbacks.CallbackRunnable;
import app.callbacks.PackActionClickListener;
import app.callbacks.PackLoadedRunnable;
import app.callbacks.SpanCountUpdater;
import app.callbacks.StickerPack;
import app.callbacks.WhatsAppHelper;

import app.common.AppUtils;
import app.common.SnackbarHelper;

import app.network.ApiClient;

import app.repository.PackRepository;

import app.model.DownloadedSticker;
import app.model.ItemPage;
import app.model.PageItem;
import app.model.RequestConfig;
import app.model.StickerItem;

import app.stickers.StickerPackListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sticker.market.R;

public class StickerPageFragment extends Fragment implements MaterialSearchBar.OnSearchActionListener {

    public View rootView;
    public long nextPage, parentPageId;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public StickerPackListAdapter adapter;
    public MaterialSearchBar searchBar;
    public CardView searchCard;
    /**
     * The one list the adapter is given as its items; changing it and calling notifyDataSetChanged
     * is how the shown list is updated.
     */
    public ArrayList<PageItem> pages = new ArrayList<>();
    public TextView noResultText;
    public ItemPage pageData;
    public boolean isSearch, isDownloaded;
    public String searchQuery;
    public Snackbar snackbar;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public DownloadedPacksLoaderTask downloadedTask;
    public OnPageActionListener listener;
    /**
     * Set true when a fetch starts and false on success or on an error other than -1; after a -1
     * error it stays true.
     */
    public boolean loading;


    /**
     * Appends a batch and advances the paging key. A null list leaves everything, including
     * nextPage, untouched.
     */
    public final void addPages(List<PageItem> list, long nextPageId) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Type-2 items carry a sticker pack, and each one gets its whitelisted flag from
            // WhatsAppHelper before it is shown.
            if (list.get(i).getItemType() == 2) {
                StickerItem item = list.get(i).getStickerItem();
                StickerPack stickerPack = item.getStickerPack();
                stickerPack.setWhitelisted(WhatsAppHelper.isWhitelisted(StickerApplication.appContext, stickerPack.identifier));
            }
        }
        pages.addAll(list);
        nextPage = nextPageId;
        // The adapter gets the same list object, not a copy, so later changes to pages reach it.
        adapter.items = pages;
        adapter.loadMoreKey = nextPage;
        adapter.notifyDataSetChanged();

        // Only the position of the first type-2 item goes to SpanCountUpdater, which is registered
        // for later layouts.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getItemType() == 2) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(this, i));
                break;
            }
        }
        // For example, a first batch with zero items shows the no-result text, while an empty
        // batch added after earlier items keeps it hidden.
        if (pages.size() == 0) {
            noResultText.setVisibility(View.VISIBLE);
        } else {
            noResultText.setVisibility(View.GONE);
        }
    }

    public final void populatePage(ItemPage page, boolean clean) {
        // A clean populate stops the refresh spinner, drops the old items and resets the paging
        // key to 0 before the page's items are added; without clean, the items are appended.
        if (clean) {
            refreshLayout.setRefreshing(false);
            pages.clear();
            nextPage = 0;
        }
        progressBar.setVisibility(View.GONE);
        // This closes a progress dialog shown by any subscriber, such as StickerPackListActivity.
        EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        addPages(page.getItems(), page.getNextPage());
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.recycler);
        searchCard = rootView.findViewById(R.id.search_bar_card);
        searchBar = rootView.findViewById(R.id.search_bar);
        noResultText = rootView.findViewById(R.id.no_result_text);

        // Only search pages show the search card and get this fragment as the search listener.
        if (isSearch) {
            searchCard.setVisibility(View.VISIBLE);
            searchBar.setSpeechMode(false);
            searchBar.setOnSearchActionListener(this);
            searchBar.getSearchEditText().setTypeface(AppUtils.getDefaultTypeface());
            searchBar.getPlaceHolderView().setTypeface(AppUtils.getDefaultTypeface());
        }
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new BackgroundTask(this));
        // The pull must travel 200dp, converted to pixels, before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(AppUtils.dpToPx(200));
        if (isDownloaded) {
            // Downloaded lists cannot be pulled to refresh, and their empty text changes.
            refreshLayout.setEnabled(false);
            noResultText.setText(R.string.empty);
        }

        adapter = new StickerPackListAdapter(new PackDetailsOwner(this), isDownloaded);
        recyclerView.setAdapter(adapter);
        // Adds 4dp above and below every row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = AppUtils.dpToPx(4);
                outRect.bottom = AppUtils.dpToPx(4);

            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // A tap while a fling is still settling stops the fling, and the event still goes
                // on to the rows.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    recyclerView.stopScroll();
                }
                return false; // <== continue processing OnTouchListener
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                OnPageActionListener listener = StickerPageFragment.this.listener;
                if (listener != null) {
                    // Only vertical motion counts: scrolling down reports false, scrolling up
                    // reports true, and dy of 0 reports nothing.
                    if (dy > 0) {
                        listener.onScrollDirectionChanged(false);
                    } else if (dy < 0) {
                        listener.onScrollDirectionChanged(true);
                    }
                }
            }
        });


        // The downloaded list is reloaded from the database on every view creation, in place of
        // the pages an earlier view of this fragment showed.
        if (isDownloaded) {
            pages.clear();
            downloadedTask = new DownloadedPacksLoaderTask();
            downloadedTask.execute();
        } else {
            // Otherwise the checks run in order. Data passed in the arguments is shown as a clean
            // page, and items kept from an earlier view are handed to the new adapter. A plain
            // page fetches page 1 of its parent, and an empty search page waits for a query.
            if (pageData != null) {
                populatePage(pageData, true);
            } else if (pages.size() > 0) {
                progressBar.setVisibility(View.GONE);
                adapter.items = pages;
                adapter.loadMoreKey = nextPage;
                adapter.notifyDataSetChanged();
            } else {
                if (!isSearch) {
                    loadStickers(parentPageId, 1, null);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }

    public static StickerPageFragment newInstance(long parentId, boolean isSearch, boolean isDownloaded, ItemPage pageData) {
        StickerPageFragment fragment = new StickerPageFragment();
        Bundle args = new Bundle();
        args.putLong("parentPageId", parentId);
        args.putBoolean("isSearch", isSearch);
        args.putBoolean("isDownloaded", isDownloaded);
        // pageData travels as a Serializable, and onCreate casts it back to ItemPage; null means
        // nothing was preloaded.
        args.putSerializable("pageData", pageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise scroll events
        // are dropped.
        if (context instanceof OnPageActionListener) {
            this.listener = (OnPageActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments leave all four fields at their Java defaults.
        if (getArguments() != null) {
            parentPageId = getArguments().getLong("parentPageId", 0);
            isSearch = getArguments().getBoolean("isSearch", false);
            isDownloaded = getArguments().getBoolean("isDownloaded", false);
            pageData = (ItemPage) getArguments().getSerializable("pageData");
        }
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestConfig message) {
        // Finds the first top-level item whose id equals the event's timeoutMillis, refreshes its
        // pack's whitelisted flag, and tells the adapter which position changed.
        if (message.name.equals("event_add_sticker_pack")) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getId() == message.timeoutMillis) {
                    StickerItem item = pages.get(i).getStickerItem();
                    StickerPack stickerPack = item.getStickerPack();
                    stickerPack.setWhitelisted(WhatsAppHelper.isWhitelisted(StickerApplication.appContext, stickerPack.identifier));
                    if (adapter != null) {
                        adapter.submitItems(pages, nextPage, i);
                    }
                    break;
                }
            }
        } else if (message.name.equals("event_reload_list")) {
            // CallbackRunnable runs on the UI thread only when an adapter is attached and the
            // fragment has an activity.
            if (recyclerView.getAdapter() != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new CallbackRunnable(this));
                }
            }
        } else if (message.name.equals("event_reload_sticker_rate")) {
            // Sets the user rate, taken from maxRetries, on the first item whose id matches
            // timeoutMillis. For items of type 1 and 5, the nested box or slider list is searched
            // instead of the item itself, and the adapter is told the outer position. For example,
            // a match inside the box at position 3 submits position 3.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getItemType() == 1) {
                    List<PageItem> items = pages.get(i).getBox().getItems();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).getId() == message.timeoutMillis) {
                                items.get(j).getStickerItem().setUserRate(message.maxRetries);
                                if (adapter != null) {
                                    adapter.submitItems(pages, nextPage, i);
                                }
                                return;
                            }
                        }
                    }
                } else if (pages.get(i).getItemType() == 5) {
                    List<PageItem> items = pages.get(i).getSlider().getItems();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).getId() == message.timeoutMillis) {
                                items.get(j).getStickerItem().setUserRate(message.maxRetries);
                                if (adapter != null) {
                                    adapter.submitItems(pages, nextPage, i);
                                }
                                return;
                            }
                        }
                    }
                } else if (pages.get(i).getId() == message.timeoutMillis) {
                    pages.get(i).getStickerItem().setUserRate(message.maxRetries);
                    if (adapter != null) {
                        adapter.submitItems(pages, nextPage, i);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a task that is still pending or running is cancelled, and onResume then sees
        // isCancelled and starts a fresh one.
        if (downloadedTask != null && downloadedTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadedTask.cancel(true);
        }
    }

    /**
     * A downloaded list whose loading a pause cancelled is loaded again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (downloadedTask != null && downloadedTask.isCancelled()) {
            // A new task object is needed because an AsyncTask can run only once.
            downloadedTask = new DownloadedPacksLoaderTask();
            downloadedTask.execute();
        }
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // For example, "  cats " becomes "cats". The old results are cleared and shown empty with
        // paging key 0, and then the search fetch starts with parent 0 and page 0.
        searchQuery = text.toString().trim();
        pages.clear();
        adapter.items = pages;
        adapter.loadMoreKey = 0;
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        loadStickers(0, 0, searchQuery);
    }

    @Override
    public void onButtonClicked(int buttonCode) {

    }

    public void loadStickers(final long parentId, final long page, final String query) {
        // Marks a fetch as in flight, then gives ApiClient a callback that remembers this
        // request's parent, page and query.
        loading = true;
        ApiClient.getInstance().fetchPage(parentId, page, query, new PagesCallback(parentId, page, query));
    }

    /**
     * The answer to loadStickers, keeping the parent, page and query it asked for.
     */
    public class PagesCallback implements ApiClient.ApiCallback {
        /**
         * The outer fragment, kept for the runnables and listeners that receive this callback.
         */
        public final StickerPageFragment fragment = StickerPageFragment.this;
        public final long parentId, page;
        public final String query;

        public PagesCallback(long parentId, long page, String query) {
            this.parentId = parentId;
            this.page = page;
            this.query = query;
        }

        @Override
        public void onSuccess(Object pageResponse) {
            ItemPage result = null;
            // A response that is not an ItemPage is dropped without notice, though loading is
            // still cleared.
            if (pageResponse instanceof ItemPage) {
                result = (ItemPage) pageResponse;
            }
            if (result != null) {
                if (getActivity() != null) {
                    // The page is handled on the main thread; without an activity, the result is
                    // discarded.
                    getActivity().runOnUiThread(new PackLoadedRunnable(this, pageResponse, page));
                }
            }
            loading = false;
        }

        @Override
        public void onError(int statusCode) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new CallbackRunnable(this));
            }
            try {
                // Status -1 shows a snackbar that stays until the user acts on it and leaves
                // loading true. Any other status shows a long snackbar and clears loading. Both
                // offer a retry that carries the same parent, page and query.
                if (statusCode == -1) {
                    snackbar = SnackbarHelper.getInstance().makeSnackbar(rootView, R.string.no_connection, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.try_again, new PackActionClickListener(this, parentId, page, query));
                } else {
                    snackbar = SnackbarHelper.getInstance().makeSnackbar(rootView, R.string.error_occurred, Snackbar.LENGTH_LONG);
                    loading = false;
                    snackbar.setAction(R.string.try_again, new PackActionClickListener(this, parentId, page, query));
                }
                snackbar.show();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * The adapter's callbacks: the fragment that owns the list.
     */
    public static class PackDetailsOwner implements StickerPackListAdapter.PackListCallbacks {
        public final StickerPageFragment owner;

        public PackDetailsOwner(StickerPageFragment owner) {
            this.owner = owner;
        }
    }

    /**
     * An inner class, so it can reach the fragment's list, adapter and progress bar. onPause
     * cancels it while it runs, and onResume starts it again.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadedPacksLoaderTask extends AsyncTask<Void, Void, List<PageItem>> {

        @Override
        public List<PageItem> doInBackground(Void... aVoid) {
            PackRepository repository = PackRepository.getInstance();
            ArrayList<PageItem> list = new ArrayList<>();
            DownloadedStickerDao dao = repository.downloadedStickerDao;
            // Order the query by id, descending
            List<DownloadedSticker> stickers = dao.queryBuilder().orderDesc(DownloadedStickerDao.Properties.Id).list();
            // Each row's stored JSON is turned back into a StickerPack with Gson and wrapped as a
            // type-2 PageItem keyed by the row's item id, the shape that addPages and the event
            // handler look for.
            for (DownloadedSticker sticker : stickers) {
                StickerItem stickerItem = new StickerItem();
                Gson gson = new Gson();
                StickerPack stickerPack = gson.fromJson(sticker.getStickerPack(), StickerPack.class);
                stickerItem.setStickerPack(stickerPack);
                stickerItem.setStickerUrl(sticker.getStickerUrl());
                stickerItem.setUserRate(sticker.getUserRate());
                stickerItem.setType(sticker.getType());
                PageItem item = new PageItem();
                item.setId(sticker.getItemId());
                item.setItemType(2);
                item.setStickerItem(stickerItem);
                list.add(item);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<PageItem> items) {
            // Runs on the main thread and appends the downloaded items with paging key 0;
            // onCreateView cleared pages before the first run.
            addPages(items, 0);
            progressBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        }

    }

    /**
     * What the host activity receives; onScrollDirectionChanged gets true for upward scrolls.
     */
    public interface OnPageActionListener {
        void onStickerPackAction(PageItem pageItem, StickerPack stickerPack);

        void onScrollDirectionChanged(boolean scrollingUp);
    }
}
