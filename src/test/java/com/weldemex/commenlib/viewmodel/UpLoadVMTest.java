/*
 * Checks that UpLoadVM uploads a local file and publishes a URL that serves the same bytes. A
 * token for a seeded student is stored on the app, and a file is written into the cache dir.
 * updateMutImg then gets a one-element list, and the test waits for mFileUrls to be set. Reading
 * that URL back from the StandInServer and comparing bytes closes the loop.
 */
package com.weldemex.commenlib.viewmodel;

import com.google.gson.JsonObject;
import com.weldemex.TestSupport;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.net.netbean.OssImgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import backend.StandInServer;

import static com.weldemex.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpLoadVMTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileIsKeptUnderTheUrlTheAppReports() throws Exception {
        JsonObject student = server.store.find("users", "phone", "13800000001");
        // The upload is made as a logged-in user, so the token is set on CommApp before the view
        // model sends anything.
        CommApp.getApp().setUToken(server.store.issueToken(student));
        File picture = new File(CommApp.getApp().getCacheDir(), "work.jpg");
        byte[] bytes = "a picture of a cat".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        UpLoadVM vm = new UpLoadVM(CommApp.getApp());
        vm.updateMutImg(Collections.singletonList(new OssImgBean("work.jpg", picture.getPath())));
        // mFileUrls stays null until the upload flow has produced its list.
        idleUntil(() -> vm.mFileUrls.getValue() != null);

        List<String> urls = vm.mFileUrls.getValue();
        assertEquals(1, urls.size());
        // Fetching the reported URL and comparing its bytes proves the file is stored under that
        // address, not only that some string came back.
        try (InputStream in = new URL(urls.get(0)).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
