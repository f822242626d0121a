/*
 * Robolectric tests drive the upload screen against storage classes that keep each bucket as a
 * folder under java.io.tmpdir. Each test fills the cart database with products whose images are
 * local files, clicks the upload button, and waits for the progress dialog to close. It then
 * checks what landed in the bucket folder: images under productImg/ and product documents as JSON
 * under product/<id>.json, plus the preview URLs read back from the log. setUp empties that folder
 * and writes three images of different sizes to the app cache, so stored objects can be compared
 * byte for byte. The cases cover a full upload, a missing image, the screen stopping mid-upload
 * and an empty cart.
 */
package com.alnoza.dailyorders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UlFragmentTest {
    /**
     * Matches the folder FirebaseStorage.getInstance builds for a bucket address with this
     * authority, so uploaded objects appear as files below it.
     */
    private final File bucket = new File(System.getProperty("java.io.tmpdir"), "YOUR_STORAGE_BUCKET");
    private File imageA;
    private File imageB;
    private File imageC;

    @Before
    public void setUp() throws Exception {
        // Emptied first so that files left by an earlier test can't pass the exists and byte
        // checks; emptyCartUploadsNothing needs the folder to be absent.
        deleteAll(bucket);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // At 20000 bytes this image spans three 8192-byte upload chunks, while b.png at 300 bytes
        // fits in one.
        imageA = image(dir, "a.png", 20000);
        imageB = image(dir, "b.png", 300);
        imageC = image(dir, "c.png", 5000);
    }

    private static File image(File dir, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Seeding with the name's first letter makes each file's bytes differ: for a.png, byte
            // 0 is 97 and byte 1 is 128, which wraps to -128.
            bytes[i] = (byte) (i * 31 + name.charAt(0));
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a missing path or a plain file, so the recursion stops there
        // and a bucket that was never created needs no special case.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Fills one cart with the given products; each product is {id, name, image paths as JSON}. */
    private static void cart(String[]... products) {
        ProductDbHandler productDb = new ProductDbHandler(RuntimeEnvironment.getApplication());
        LocalCartDbHandler cartDb = new LocalCartDbHandler(RuntimeEnvironment.getApplication());
        // The link rows below hard-code cart_id 1, so this relies on this insert being the cart
        // table's first row.
        cartDb.getWritableDatabase().execSQL("INSERT INTO cart DEFAULT VALUES");
        for (String[] product : products) {
            // Each product array binds to id, name and images in that order; the images column
            // holds a JSON array of file paths.
            productDb.getWritableDatabase().execSQL("INSERT INTO product (id, name, images) VALUES (?, ?, ?)", product);
            cartDb.getWritableDatabase().execSQL("INSERT INTO cart_product (cart_id, product_id) VALUES (1, ?)",
                    new Object[]{product[0]});
        }
        productDb.close();
        cartDb.close();
    }

    private TestUploadActivity upload() throws Exception {
        TestUploadActivity activity = TestUploadActivityTest.launch();
        activity.findViewById(R.id.clickBtn).performClick();
        awaitDialogClosed();
        return activity;
    }

    private static void awaitDialogClosed() throws Exception {
        // Takes the dialog the click just opened and asserts that it is the upload's wait dialog
        // before polling.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait..", shadowOf(dialog).getMessage().toString());
        // Polls up to 500 times at 20 ms, about ten seconds. The copy runs on its own thread and
        // posts progress and task continuations to the main looper, so idling the looper each
        // round is what lets those callbacks run and the dialog close.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    private List<String> previewUrls() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only the app's preview log lines, matching the prefix exactly as it is logged,
            // and returns the text after it.
            if (item.msg.startsWith("Priview url: ")) {
                urls.add(item.msg.substring("Priview url: ".length()));
            }
        }
        return urls;
    }

    private JSONObject productJson(String id) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(bucket, "product/" + id + ".json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void uploadsImagesThenCreatesEachProduct() throws Exception {
        cart(new String[]{"12", "Mug", new JSONArray().put(imageA.getPath()).put(imageB.getPath()).toString()},
                new String[]{"15", "Shirt", new JSONArray().put(imageC.getPath()).toString()});
        TestUploadActivity activity = upload();

        assertEquals("Progress: 100", ((TextView) activity.findViewById(R.id.progressTxt)).getText().toString());
        for (File image : new File[]{imageA, imageB, imageC}) {
            // Objects are stored under productImg/ by file name, so a.png, b.png and c.png must
            // each come back byte for byte.
            assertArrayEquals(Files.readAllBytes(image.toPath()),
                    Files.readAllBytes(new File(bucket, "productImg/" + image.getName()).toPath()));
        }
        JSONArray mugImages = productJson("12").getJSONArray("images");
        // The stored image entries are the download URLs, which here are file URIs of the objects,
        // kept in the product's image order.
        assertEquals(Uri.fromFile(new File(bucket, "productImg/a.png")).toString(), mugImages.getString(0));
        assertEquals(Uri.fromFile(new File(bucket, "productImg/b.png")).toString(), mugImages.getString(1));
        assertEquals("Shirt", productJson("15").getString("name"));
        List<String> urls = previewUrls();
        // One preview URL per created product, so two here.
        assertEquals(2, urls.size());
        assertTrue(urls.contains(Uri.fromFile(new File(bucket, "product/12.json")).toString()));
    }

    @Test
    public void productWithMissingImageIsNotCreated() throws Exception {
        // Opening /no/such/file.png throws on the upload thread and that image's task fails, so
        // only the Mug should be left out while the Shirt is still created.
        cart(new String[]{"12", "Mug", new JSONArray().put(imageA.getPath()).put("/no/such/file.png").toString()},
                new String[]{"15", "Shirt", new JSONArray().put(imageC.getPath()).toString()});
        upload();

        assertFalse(new File(bucket, "product/12.json").exists());
        assertTrue(new File(bucket, "product/15.json").exists());
        assertEquals(1, previewUrls().size());
    }

    @Test
    public void uploadFinishesWhenScreenStopsMidway() throws Exception {
        File pipe = new File(imageA.getParentFile(), "pipe.png");
        // A named pipe lets the test decide when the upload's bytes arrive; this needs a system
        // that has mkfifo.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        cart(new String[]{"12", "Mug", new JSONArray().put(pipe.getPath()).toString()});
        ActivityController<TestUploadActivity> controller = Robolectric.buildActivity(TestUploadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.clickBtn).performClick();
        // The pipe opens once the upload reads it, which is after setUpdate has added its listener.
        OutputStream writer = new FileOutputStream(pipe);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is paused and stopped while the upload still waits on the pipe, so the
        // progress and completion callbacks arrive after onStop.
        controller.pause().stop();
        // Writing 300 bytes and then closing gives the reader its data and then end of file, which
        // ends the copy loop.
        writer.write(new byte[300]);
        writer.close();
        awaitDialogClosed();

        // The product document is still written, which shows the upload carried on past the
        // stopped screen.
        assertTrue(new File(bucket, "product/12.json").exists());
    }

    @Test
    public void emptyCartUploadsNothing() throws Exception {
        cart();
        upload();

        // setUp deleted the folder, so it exists only if something was uploaded.
        assertFalse(bucket.exists());
        assertTrue(previewUrls().isEmpty());
    }
}
