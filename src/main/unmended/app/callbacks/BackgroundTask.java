package app.callbacks;

import a7.k0_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.example.samplestickerapp.StickerPageFragment;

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

/**
 * One class implements several callback interfaces. The constructor fixes kind, and kind, not the
 * payload's type, picks the branch in each method. A method's default branch casts payload to its
 * own type, so a payload of another type throws ClassCastException there.
 */
public final class BackgroundTask implements n6.f_2.b_2, SwipeRefreshLayout.h_2, MaterialRatingBar.b_2, k4.b_2.a_2, j4.k_2.d_2, j4.k_2.b_2, l5.a_2 {
    public final Object payload;
    public final int kind;

    @Override
    public Object a(Object container) {
        // Any Throwable, checked ones included, is rethrown unchanged through rethrow, because the
        // interface method declares no checked exceptions.
        try {
            switch (kind) {
                case 3: {
                    // POST the encoded payload to the configured backend URL, return the parsed response
                    c4.c_2 backend = (c4.c_2) this.payload;
                    c4.c_2.a_2 request = (c4.c_2.a_2) container;
                    z3.a_2.k("CctTransportBackend", "Making request to: %s", request.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    // The connect timeout is fixed at 30000 ms (30 s). The read timeout is taken
                    // from backend.g.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 is returned to the caller
                    // with its Location.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
                    // The body below is gzip-compressed, so this header has to stay in step with
                    // the GZIPOutputStream.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The key header is sent only when a key is set. A null key leaves it out.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // The nested try blocks close the gzip stream before the raw output stream, so
                    // the gzip trailer is written. A failure while closing during an earlier error
                    // is added as suppressed, so it does not hide that error.
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                m7.a_2 encoder = backend.a;
                                d4.o_2 requestPayload = request.b;
                                BufferedWriter bufferedWriter =
                                    new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                                ((o7.d_2) encoder).a(requestPayload, bufferedWriter);
                            } catch (Throwable th) {
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                            // The request body is not complete until the gzip stream is closed and
                            // its trailer is written.
                            gZIPOutputStream.close();
                        } catch (Throwable th7) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable th8) {
                                    th7.addSuppressed(th8);
                                }
                            }
                            throw th7;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        z3.a_2.m("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new c4.c_2.b_2(500, null, 0L);
                    } catch (m7.c_2 | IOException e) {
                        z3.a_2.m("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new c4.c_2.b_2(400, null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    z3.a_2.o("CctTransportBackend", "Status Code: " + responseCode);
                    z3.a_2.o("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    z3.a_2.o("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    // Only 301, 302 and 307 count as redirects, and other 3xx codes go to the
                    // non-200 branch. A missing or malformed Location makes new URL throw, and
                    // that propagates out of this method.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String header = httpURLConnection.getHeaderField("Location");
                        return new c4.c_2.b_2(responseCode, new URL(header), 0L);
                    } else if (responseCode != 200) {
                        return new c4.c_2.b_2(responseCode, null, 0L);
                    } else {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        c4.c_2.b_2 response;
                        try {
                            // The response is unzipped only when the server reports gzip.
                            // Otherwise it is read as is.
                            InputStream gzip = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                            try {
                                long nextRequestWaitMillis = ((d4.m_2) d4.s_2.a(new BufferedReader(new InputStreamReader(gzip)))).a;
                                response = new c4.c_2.b_2(responseCode, null, nextRequestWaitMillis);
                            } catch (Throwable th3) {
                                if (gzip != null) {
                                    try {
                                        gzip.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                }
                                throw th3;
                            }
                            if (gzip != null) {
                                gzip.close();
                            }
                        } catch (Throwable th5) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable th6) {
                                    th5.addSuppressed(th6);
                                }
                            }
                            throw th5;
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return response;
                    }
                }
                case 8: {
                    // run the given statement, then drop events that have failed too often
                    String queueInsert = (String) this.payload;
                    SQLiteDatabase database = (SQLiteDatabase) container;
                    // The delete runs after the given statement, so any row the statement brings
                    // to 16 or more attempts is removed in the same call.
                    database.compileStatement(queueInsert).execute();
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;
                }
                default: {
                    // group the cursor's rows into sets keyed by the id in column 0
                    Map eventSessions = (Map) this.payload;
                    Cursor cursor = (Cursor) container;
                    // Rows sharing the id in column 0 go into one set, and the set is created the
                    // first time an id is seen. Keys are boxed Long values.
                    while (cursor.moveToNext()) {
                        long eventSessionId = cursor.getLong(0);
                        Set eventSession = (Set) eventSessions.get(eventSessionId);
                        if (eventSession == null) {
                            eventSession = new HashSet<>();
                            eventSessions.put(eventSessionId, eventSession);
                        }
                        eventSession.add(new j4.k_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public Object b() {
        // Kind 4 delegates to the store. Every other kind takes the scheduler branch and casts
        // payload to i4.i_2.
        switch (kind) {
            case 4:
                return ((j4.c_2) this.payload).k();
            default:
                // hand every context from the store to the scheduler
                i4.i_2 taskScheduler = (i4.i_2) this.payload;
                for (e4.i_2 jobInfo : taskScheduler.b.V()) {
                    taskScheduler.c.a(jobInfo, 1);
                }
                break;
        }
        return null;
    }

    @Override
    public Object e(l5.h_2 task) {
        switch (kind) {
            case 10: {
                // on success delete the report's files; either way log the outcome
                k0_2 coordinator = (k0_2) this.payload;
                boolean success = true;
                // On success, files matching the report name are deleted from the three locations
                // listed. On failure nothing is deleted.
                if (task.l()) {
                    a7.b0_2 report = (a7.b0_2) task.h();
                    String format = String.format("Crashlytics report successfully enqueued to DataTransport: %s", report.b());
                    // Level 3 is Log.DEBUG. The message is formatted even when it is not logged.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", format, null);
                    }
                    f7.e_2 fileStore = coordinator.b;
                    String reportName = report.b();
                    f7.b_2 reportFilter = new f7.b_2(reportName);
                    for (File file : (ArrayList<File>) (ArrayList) f7.e_2.a(f7.e_2.e(fileStore.c, reportFilter), f7.e_2.e(fileStore.e, reportFilter), f7.e_2.e(fileStore.d, reportFilter))) {
                        file.delete();
                    }
                } else {
                    success = false;
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.g());
                }
                // Returns true when the task succeeded and false otherwise.
                return Boolean.valueOf(success);
            }
            default: {
                // the task has completed: count down the latch
                ((CountDownLatch) this.payload).countDown();
                return null;
            }
        }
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

    public BackgroundTask(StickerPackDetailsActivity fragment) {
        kind = 2;
        payload = fragment;
    }

    public BackgroundTask(c4.c_2 httpURLConnectionBuilder) {
        kind = 3;
        payload = httpURLConnectionBuilder;
    }

    public BackgroundTask(i4.i_2 taskScheduler) {
        kind = 5;
        payload = taskScheduler;
    }

    public BackgroundTask(j4.c_2 databaseEventStore) {
        kind = 4;
        payload = databaseEventStore;
    }

    public BackgroundTask(j4.n_2 eventStoreClient) {
        kind = 6;
        payload = eventStoreClient;
    }

    public BackgroundTask(SQLiteDatabase database) {
        kind = 7;
        payload = database;
    }

    public BackgroundTask(String queueInsert) {
        kind = 8;
        payload = queueInsert;
    }

    public BackgroundTask(Map map) {
        kind = 9;
        payload = map;
    }

    public BackgroundTask(k0_2 coordinator) {
        kind = 10;
        payload = coordinator;
    }

    public BackgroundTask(CountDownLatch countDownLatch) {
        kind = 11;
        payload = countDownLatch;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
