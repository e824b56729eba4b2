// Stand-in for the QRCodeEncoder of zxing's Android app (com.google.zxing.client.android.encode),
// as the project uses it: built from an ENCODE intent carrying TEXT_TYPE contents, it tells the
// QR version the contents need and draws them as a black-on-white bitmap at a given version.
// The encoding is done by zxing core (Encoder, MultiFormatWriter).
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {
    private static final String ACTION_ENCODE = "com.google.zxing.client.android.ENCODE";
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final int dimension;
    private final String contents;
    private final BarcodeFormat format;

    /**
     * Reads ENCODE_FORMAT (QR_CODE when absent), ENCODE_TYPE (only "TEXT_TYPE" is handled, so
     * useVCard has nothing to choose) and ENCODE_DATA. A dimension of 0 draws the code at its
     * natural size, one pixel per module.
     */
    public QRCodeEncoder(Context activity, Intent intent, int dimension, boolean useVCard) throws WriterException {
        this.dimension = dimension;
        if (!ACTION_ENCODE.equals(intent.getAction())) {
            throw new WriterException("Not an encode intent: " + intent.getAction());
        }
        String formatName = intent.getStringExtra("ENCODE_FORMAT");
        BarcodeFormat chosen = BarcodeFormat.QR_CODE;
        if (formatName != null) {
            try {
                chosen = BarcodeFormat.valueOf(formatName);
            } catch (IllegalArgumentException e) {
                throw new WriterException("Unknown format " + formatName);
            }
        }
        this.format = chosen;
        String type = intent.getStringExtra("ENCODE_TYPE");
        if (!"TEXT_TYPE".equals(type)) {
            throw new WriterException("Unsupported type " + type);
        }
        String data = intent.getStringExtra("ENCODE_DATA");
        if (data == null || data.isEmpty()) {
            throw new WriterException("No contents to encode");
        }
        this.contents = data;
    }

    /** The smallest QR version that holds the contents. */
    public Version getVersion() throws WriterException {
        return Encoder.encode(contents, ErrorCorrectionLevel.L, hints()).getVersion();
    }

    /**
     * Draws the contents at the given version (a null version lets the encoder choose). Throws
     * when the contents do not fit that version.
     */
    public Bitmap encodeAsBitmap(Version version) throws WriterException {
        Map<EncodeHintType, Object> hints = hints();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        if (version != null) {
            hints.put(EncodeHintType.QR_VERSION, version.getVersionNumber());
        }
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** UTF-8 for contents beyond ISO-8859-1, as zxing's app does. */
    private Map<EncodeHintType, Object> hints() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        return hints;
    }
}
