package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.DownloadedSticker;
import app.repository.PackRepository;

@RunWith(RobolectricTestRunner.class)
public class StickerApplicationTest {

    @After
    public void tearDown() throws Exception {
        start.Harness.stop();
    }

    @Test
    public void startedAppOpensItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StickerApplication);
        DownloadedSticker sticker = new DownloadedSticker();
        sticker.setItemId(101);
        sticker.setStickerPack("{\"identifier\":\"cats\"}");
        sticker.setType(1);
        PackRepository.getInstance().downloadedStickerDao.insert(sticker);

        DownloadedSticker stored = PackRepository.getInstance().getDownloadedSticker(101);
        assertEquals("{\"identifier\":\"cats\"}", stored.getStickerPack());
        assertEquals(1, stored.getType());
    }
}
