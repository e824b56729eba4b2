package io.clef.views.offlineMode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.qrcode.decoder.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that splits a string across several QR codes and cycles through them in a looping
 * animation.
 */
public class MultiQRCodeView extends ImageView {
    public MultiQRCodeView(Context context) {
        super(context);
    }

    public MultiQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiQRCodeView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public void setQRData(String data, Integer partCount) {
        // Width at call time, which is 0 before layout.
        Integer dimensions = getWidth();

        // 100 chars in 3 parts gives 34 per chunk: 34, 34, 32. There can be fewer chunks than
        // partCount: 9 chars in 4 parts gives 3 per chunk and 3 chunks. Empty data gives no
        // chunks.
        int partLength = (int)Math.ceil((float)data.length() / partCount.intValue());

        List<String> dataChunks = new ArrayList<>(partCount);
        for (int i = 0; i < data.length(); i += partLength) {
            dataChunks.add(data.substring(i, Math.min(data.length(), i + partLength)));
        }

        // Prefix each chunk with its index and the chunk count
        List<String> qrEncodeData = new ArrayList<>(partCount);
        List<Bitmap> qrCodes = new ArrayList<>(partCount);
        for (int i = 0; i < dataChunks.size(); i++) {
            String qrString = dataChunks.get(i);
            // Uses the number of chunks actually produced. The second of three chunks "abc"
            // becomes "1.3Eabc".
            qrEncodeData.add(String.format("%d.%dE%s", i, dataChunks.size(), qrString));
        }

        // Use the highest QR code version needed by any chunk
        Version smartVersion = computeVersion(qrEncodeData, dimensions);

        // Build multiple QR code string list
        for (String qrString : qrEncodeData) {
            // All codes are encoded with the same version. A chunk that fails to encode is
            // skipped, as in computeVersion.
            Bitmap qrCode = encodeBitmap(qrString, dimensions, smartVersion);
            if (qrCode != null) {
                qrCodes.add(qrCode);
            }
        }

        // Show QR Codes in animation
        showAnimation(qrCodes);
    }

    private void showAnimation(List<Bitmap> frames) {
        // Create a new AnimationDrawable for the QR Code animation
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(false);

        // Calculate the appropriate time in ms for the flash based on the number of frames
        int totalMs = (frames.size() >= 10) ? 1800 : 1000;
        // 3 frames get 333 ms each; 12 frames get 150 ms each. No frames (empty data) divide by 1.
        int timePer = totalMs / Math.max(1, frames.size());

        // Add each frame to the AnimationDrawable
        for (Bitmap frame : frames) {
            BitmapDrawable qrCodeFrame = new BitmapDrawable(getContext().getResources(), frame);

            // There is no best size, so the first frame is used
            if (getDrawable() == null) {
                // getDrawable() stays null until after this loop, so on the first call every frame
                // sets the size and the last frame's size is kept. Later calls leave the size
                // unchanged.
                getLayoutParams().height = frame.getHeight();
                getLayoutParams().width = frame.getWidth();
                requestLayout();
            }

            animation.addFrame(qrCodeFrame, timePer);
        }

        // Set image resource to the animation drawable and start it
        this.setImageDrawable(animation);
        animation.start();
    }

    private Version computeVersion(List<String> dataChunk, Integer dimensions) {
        Version smartVersion = null;

        Version stage;
        Intent qrIntent;
        QRCodeEncoder encoder;
        for (String chunk : dataChunk) {
            try {
                qrIntent = buildEncodeIntent(chunk);
                encoder = new QRCodeEncoder(getContext(), qrIntent, dimensions, false);
                stage = encoder.getVersion();

                // Stays null if every chunk throws.
                if (smartVersion == null) {
                    smartVersion = stage;
                }

                if (stage.getVersionNumber() > smartVersion.getVersionNumber()) {
                    smartVersion = stage;
                }
            } catch (WriterException ignored) { } // chunks that cannot be encoded are skipped here

        }
        return smartVersion;
    }

    private Bitmap encodeBitmap(String finalPiece, Integer dimensions, Version version) {
        // Build QR code intent
        Intent qrIntent = buildEncodeIntent(finalPiece);
        QRCodeEncoder encoder;
        Bitmap bitmap = null;

        try {
            encoder = new QRCodeEncoder(getContext(), qrIntent, dimensions, false);

            // Encode QR code to bitmap
            bitmap = encoder.encodeAsBitmap(version);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Null when encoding throws.
        return bitmap;
    }

    // Build the intent describing the text for the ZXing encoder
    private static Intent buildEncodeIntent(String data) {
            // Only carries parameters for QRCodeEncoder; this class never starts it.
            Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
            intent.putExtra("ENCODE_DATA", data);
            intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());

            return intent;
    }
}
