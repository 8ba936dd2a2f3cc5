/*
 * Scans the camera preview for QR codes and hands on the first code found. The camera is opened in
 * onResume and released in onPause, while the preview surface comes and goes through the
 * SurfaceHolder callbacks. Because either may arrive first, startPreview runs from whichever of
 * onResume and surfaceCreated finds the other already present. Each frame goes to onPreviewFrame,
 * which decodes its luminance with zxing's QRCodeReader.
 */
package com.cydenix.jmbookstore;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cydenix.jmbookstore.pmtbroadcast.QrCodeBroadcast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The camera's preview; each preview frame is searched for a QR code. The first code found goes
 * out through QrCodeBroadcast and the scan screen closes.
 */
public class QRCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.qrcode_fragment, container, false);
        ((SurfaceView) layout.findViewById(R.id.qrcode_preview)).getHolder().addCallback(this);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera.open throws when the camera is busy or access is refused, and returns null when
        // there is no back camera. Both cases end the screen with a toast.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(getActivity(), R.string.qrcode_no_camera, Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        // The preview size is read on each open so that onPreviewFrame knows the frame's width and
        // height.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        if (holder != null) startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera == null) return;
        // The callback is cleared before release so that no frame reaches onPreviewFrame for a
        // released camera. Nulling the field stops surfaceCreated from starting a preview on it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps onResume from starting a preview on a surface that is gone.
        this.holder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.w("debug_pmt", "camera preview: " + e);
        }
    }

    /** A preview frame in the camera's default NV21 form, whose first width x height bytes are the luminance. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String code;
        try {
            // The crop covers the whole frame, unmirrored, so only the luminance plane is read.
            // For example, a 640x480 preview reads the first 307,200 bytes.
            code = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false)))).getText();
        } catch (ReaderException e) {
            return; // no code in this frame: the next one is tried
        }
        // Clearing the callback first stops later frames from decoding and broadcasting the code
        // again before the activity closes.
        camera.setPreviewCallback(null);
        new QrCodeBroadcast(getActivity(), null).send(code);
        getActivity().finish();
    }
}
