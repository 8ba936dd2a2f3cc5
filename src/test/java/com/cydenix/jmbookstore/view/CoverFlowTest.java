package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip4j_util.ZipUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A zip holding folder/ with data.txt and count pictures of size bytes each. */
    File book(String folder, int count, int size) throws Exception {
        File dir = tmp.newFolder(folder + "-src", folder);
        Files.write(new File(dir, "data.txt").toPath(), "p1\np2\n".getBytes());
        for (int i = 1; i <= count; i++) {
            byte[] bytes = new byte[size];
            new Random(i).nextBytes(bytes);
            Files.write(new File(dir, "p" + i + ".png").toPath(), bytes);
        }
        File zip = new File(tmp.getRoot(), folder + ".zip");
        new ZipFile(zip).addFolder(dir);
        return zip;
    }

    /** The names of the DownloadBookBroadcast events heard, with their first argument. */
    static List<String> listen(Context context) {
        List<String> events = new ArrayList<>();
        new DownloadBookBroadcast(context, (DownloadBookBroadcast.DonwloadListener) Proxy.newProxyInstance(
                CoverFlowTest.class.getClassLoader(), new Class<?>[]{DownloadBookBroadcast.DonwloadListener.class},
                (proxy, method, args) -> events.add(method.getName() + " " + args[0]))).register();
        return events;
    }

    @Test
    public void unzipTellsStartPercentsAndEndAndErrorForABrokenZip() throws Exception {
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what == ZipUtil.PROGRESS ? msg.getData().getInt("PERCENT") + "%" : "" + msg.what);
            }
        };
        File zip = book("b1", 3, 200_000), out = tmp.newFolder("out");
        ZipUtil.unZipFileWithProgress(zip, out.getPath(), handler, true);
        await(() -> messages.contains("10002") || messages.contains("10003"));
        assertEquals("10000", messages.get(0));
        assertEquals("100%", messages.get(messages.size() - 2));
        assertEquals("10002", messages.get(messages.size() - 1));
        assertTrue(new File(out, "b1/p3.png").length() == 200_000 && !zip.exists());

        messages.clear();
        Files.write(zip.toPath(), "not a zip".getBytes());
        assertThrows(ZipException.class, () -> ZipUtil.unZipFileWithProgress(zip, out.getPath(), handler, false));
        await(() -> messages.contains("10003"));
        assertFalse(messages.contains("10002"));
    }

    @Test
    public void cancelStopsTheUnzipAndTellsCancel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = listen(context);
        File zip = book("b2", 20, 500_000), out = tmp.newFolder("out");
        PMTZip.getInstance().addZip(context, "b2", zip, out.getPath());
        PMTZip.getInstance().cancel();
        await(() -> events.contains("onZipCancel b2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.toString(), events.contains("onZipFinish b2"));
        assertFalse(new File(out, "b2").exists());
        assertEquals(-1, PMTZip.getInstance().getPercent("b2"));
    }
}
