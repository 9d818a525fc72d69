/*
 * Robolectric tests of the page's camera barcode scan from request to reply. A page request starts
 * the camera screen for a result, and the test builds that screen from the started intent. Frames
 * are fed straight to the screen's analysis use case, and the screen's result is handed back to
 * the page activity, whose reply script is parsed as JSON. A fresh PageHarness is started before
 * each test and stopped after it. The helpers must run in order: startScan or
 * startScanWithACamera, then building the screen, then deliver.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import unnamed.CodeScanner;
import unnamed.OutputCallback;

/** The page's camera scan: MainActivity opens BarcodeCameraActivity (7303) and its result reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class CameraScanTest {
    /**
     * Prefix of every script the app evaluates to answer the page; deliver strips it and the final
     * closing parenthesis to get the JSON reply.
     */
    private static final String REPLY = "window.TaroPosCompatibilityReply&&window.TaroPosCompatibilityReply(";
    private PageHarness page;

    @Before
    public void start() {
        page = PageHarness.start();
    }

    @After
    public void stop() {
        page.stop();
    }

    /** On a device with camera hardware, asks for a camera scan as the page does; returns the 7303 intent. */
    private Intent startScan() throws Exception {
        // Without the camera feature the request is refused with CAMERA_UNAVAILABLE, as the third
        // test shows, so the feature is set before asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.camera.any", true);
        // No reply arrives within the wait given here; the answer to this request comes only once
        // the screen's result is delivered.
        assertNull(page.send("startBarcodeScan", null, page.token, 200));
        // The camera screen must be the next activity started for a result, and its request code
        // ties the later result back to this scan.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(7303, started.requestCode);
        assertEquals(BarcodeCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private Intent startScanWithACamera(int lensFacing) throws Exception {
        // The scanner is enabled in camera mode first; until it is enabled, startBarcodeScan
        // answers BARCODE_CAMERA_DISABLED.
        page.request("configureBarcodeScanner", new JSONObject().put("enabled", true).put("mode", "camera"));
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Registers one camera with id "0" and the given lens facing, so each test chooses whether
        // the screen finds a back lens or has to fall back.
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, lensFacing);
        shadowOf(cameras).addCamera("0", camera);
        return startScan();
    }

    /** Waits until the analysis result has reached the main thread, which releases the frame. */
    private static void awaitClosed(OutputCallback frame) throws InterruptedException {
        // Polls for up to ten seconds and idles the main looper on each turn so the posted result
        // can run; the assertion fails the test if the frame was never closed.
        long end = System.currentTimeMillis() + 10000;
        while (!frame.closed && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            PageHarness.idle();
        }
        assertTrue(frame.closed);
    }

    /** Hands the camera screen's result back to MainActivity and returns the reply the page then gets. */
    private JSONObject deliver(Intent scan, BarcodeCameraActivity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The result is handed back under the original scan intent, so MainActivity sees the same
        // request it started.
        shadowOf(page.activity).receiveResult(scan, shadow.getResultCode(), shadow.getResultIntent());
        PageHarness.idle();
        List<String> scripts = PageHarness.scripts();
        // Only the most recent script is read, so nothing else may reach the page between the
        // result and this parse.
        String last = scripts.get(scripts.size() - 1);
        assertTrue(last, last.startsWith(REPLY));
        // The JSON runs from just after the prefix to the last closing parenthesis, which leaves
        // out the call's own parenthesis.
        return new JSONObject(last.substring(REPLY.length(), last.lastIndexOf(')')));
    }

    @Test
    public void cameraScanDecodesAFrameAndTheValueReachesThePage() throws Exception {
        // Only a front camera: the screen falls back from the back lens to it.
        Intent scan = startScanWithACamera(CameraCharacteristics.LENS_FACING_FRONT);
        BarcodeCameraActivity screen = Robolectric.buildActivity(BarcodeCameraActivity.class, scan).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("0", screen.cameraController.provider.camera.id);
        assertTrue(screen.cameraController.provider.bound.contains(screen.cameraController.analysis));
        // An all-zero 200 by 200 luminance frame holds no code, so the screen has to stay open
        // after analysing it.
        OutputCallback blank = new OutputCallback(new byte[200 * 200], 200, 200);
        screen.cameraController.analysis.analyze(blank);
        awaitClosed(blank);
        assertFalse(screen.isFinishing());
        // The QR matrix becomes luminance row by row: set modules become 0 and unset ones 255, at
        // index y*200+x, so x=3, y=2 lands at 403.
        BitMatrix qr = new QRCodeWriter().encode("SKU-4006381333931", BarcodeFormat.QR_CODE, 200, 200);
        byte[] luminance = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                luminance[y * 200 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        OutputCallback frame = new OutputCallback(luminance, 200, 200);
        screen.cameraController.analysis.analyze(frame);
        awaitClosed(frame);
        // A decoded frame finishes the screen with RESULT_OK and puts the format in the
        // barcode_format extra; the same 256 reaches the page reply.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(256, shadowOf(screen).getResultIntent().getIntExtra("barcode_format", 0));

        JSONObject reply = deliver(scan, screen);
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        JSONObject result = reply.getJSONObject("result");
        assertFalse(result.getBoolean("cancelled"));
        assertEquals("SKU-4006381333931", result.getString("value"));
        assertEquals(256, result.getInt("format"));
        // The page is told the scan came from the camera rather than from another scanner source.
        assertEquals("camera", result.getString("source"));
    }

    @Test
    public void cancelButtonReportsACancelledScanAndClosingReleasesTheScanner() throws Exception {
        Intent scan = startScanWithACamera(CameraCharacteristics.LENS_FACING_BACK);
        ActivityController<BarcodeCameraActivity> controller = Robolectric.buildActivity(BarcodeCameraActivity.class, scan).setup();
        BarcodeCameraActivity screen = controller.get();
        // The cancel button finishes the screen with RESULT_CANCELED before any frame has been
        // analysed.
        screen.findViewById(R.id.barcode_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Running the lifecycle through destroy must clear the analyzer and close the scanner held
        // by cameraProviderLazy; both are checked afterwards.
        controller.pause().stop().destroy();
        assertNull(screen.cameraController.analysis.analyzer);
        assertTrue(((CodeScanner) screen.cameraProviderLazy.getValue()).closed);
        JSONObject result = deliver(scan, screen).getJSONObject("result");
        assertTrue(result.getBoolean("cancelled"));
        // A plain cancel carries neither a value nor an error, which sets it apart from the
        // no-camera case in the next test.
        assertFalse(result.has("value") || result.has("error"));
    }

    @Test
    public void scanIsRefusedWhenDisabledWithoutCameraOrWhileOpenAndNoCameraReportsUnavailable() throws Exception {
        // Before configureBarcodeScanner enables the scanner, any scan request is refused.
        JSONObject disabled = page.request("startBarcodeScan", null);
        assertEquals("BARCODE_CAMERA_DISABLED", disabled.getJSONObject("error").getString("code"));
        page.request("configureBarcodeScanner", new JSONObject().put("enabled", true).put("mode", "both"));
        // The scanner is enabled but the camera feature is not yet present, so the request is
        // refused as unavailable.
        JSONObject noHardware = page.request("startBarcodeScan", null);
        assertEquals("CAMERA_UNAVAILABLE", noHardware.getJSONObject("error").getString("code"));
        Intent scan = startScan();
        // While the first scan's screen is still outstanding, a second request is refused as
        // active.
        JSONObject second = page.request("startBarcodeScan", null);
        assertEquals("BARCODE_SCAN_ACTIVE", second.getJSONObject("error").getString("code"));

        // No camera was added to CameraManager in this test, so the screen finishes at once and
        // puts the unavailable message in its error extra.
        BarcodeCameraActivity screen = Robolectric.buildActivity(BarcodeCameraActivity.class, scan).setup().get();
        assertTrue(screen.isFinishing());
        String unavailable = screen.getString(R.string.barcode_camera_unavailable);
        assertEquals(unavailable, shadowOf(screen).getResultIntent().getStringExtra("barcode_error"));

        JSONObject result = deliver(scan, screen).getJSONObject("result");
        assertTrue(result.getBoolean("cancelled"));
        // The page sees the unavailable case as a cancelled scan that carries the error text and
        // no value.
        assertEquals(unavailable, result.getString("error"));
        assertFalse(result.has("value"));
    }
}
