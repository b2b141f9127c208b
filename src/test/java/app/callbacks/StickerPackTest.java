package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {

    @After
    public void tearDown() throws Exception {
        start.Harness.stop();
    }

    @Test
    public void packReadFromJsonSurvivesParcelRoundTrip() {
        String json = "{\"identifier\":\"cats\",\"name\":\"Cats\",\"publisher\":\"Pub\","
                + "\"tray_image_file\":\"tray.png\",\"android_play_store_link\":\"store\","
                + "\"image_data_version\":\"3\",\"avoid_cache\":true,\"total_size\":2048,"
                + "\"is_whitelisted\":true,\"animated_sticker_pack\":false,"
                + "\"stickers\":[{\"image_name\":\"1.webp\",\"emojis\":[\"a\",\"b\"]},{\"image_name\":\"2.webp\"}]}";
        StickerPack pack = new Gson().fromJson(json, StickerPack.class);
        pack.getStickers().get(0).sizeBytes = 7;

        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("cats", copy.identifier);
        assertEquals("Cats", copy.name);
        assertEquals("tray.png", copy.trayImageFile);
        assertEquals("store", copy.androidPlayStoreLink);
        assertEquals("3", copy.imageDataVersion);
        assertTrue(copy.avoidCache);
        assertTrue(copy.isWhitelisted());
        assertEquals(2048, copy.getTotalSize());
        assertEquals(2, copy.getStickers().size());
        assertEquals("1.webp", copy.getStickers().get(0).imageName);
        assertEquals(Arrays.asList("a", "b"), copy.getStickers().get(0).emojis);
        assertEquals(7, copy.getStickers().get(0).sizeBytes);
        assertEquals("2.webp", copy.getStickers().get(1).imageName);
    }
}
