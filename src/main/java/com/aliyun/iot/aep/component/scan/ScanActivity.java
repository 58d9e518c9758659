/*
 * Opens the camera once the preview surface exists and decodes each preview frame as a QR code
 * with ZXing. On the first frame that yields text, it stops frame delivery, hands the text to
 * ScanManager together with the plugin list from the intent, and closes. If the camera cannot be
 * opened, it shows a message and finishes. The camera is released when the surface is destroyed,
 * whether or not a code was found.
 */
package com.aliyun.iot.aep.component.scan;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码页（Router 的 "page/scan"）：相机预览帧解码，解出的码交给 ScanManager 的插件
 * （extra pluginNameList 指定插件，缺省为全部已注册的插件），然后关闭
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null until surfaceCreated succeeds, and null again after surfaceDestroyed releases it.
     */
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null when there is no back-facing camera; the call on the next
            // line then throws, and the catch below handles that.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Clearing the callback before stopping keeps frames from arriving for a camera that
            // is about to be released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source covers the whole frame at the preview size, with no crop and no
        // mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code;
        try {
            code = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return; // 这一帧里还没有码
        }
        // Cleared first so that frames still queued do not decode and dispatch the same code a
        // second time.
        camera.setPreviewCallback(null);
        ScanManager.getInstance().executePlugin(this, code, getIntent().<ScanPluginBean>getParcelableArrayListExtra(ScanManager.PLUGIN_NAME_LIST));
        finish();
    }
}
