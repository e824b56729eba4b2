// Stand-in for ZBar's Android SDK (net.sourceforge.zbar): scans a grey ("Y800") image for the
// enabled barcode symbologies along horizontal scan lines every Y_DENSITY rows and vertical scan
// lines every X_DENSITY columns, each read in both directions. The line decoding is done by zxing
// core (GlobalHistogramBinarizer for the scan line, MultiFormatOneDReader limited to the enabled
// formats).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    /** The symbologies this scanner knows, by zbar symbol id, with the zxing format reading them. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();
    static {
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    /** zbar enables every symbology until told otherwise. */
    private final Set<Integer> enabled = new HashSet<>(FORMATS.keySet());
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
    }

    /**
     * Symbol 0 stands for every symbology. The densities apply to the whole scanner.
     */
    public void setConfig(int symbol, int config, int value) {
        switch (config) {
            case Config.ENABLE:
                for (Integer id : FORMATS.keySet()) {
                    if (symbol == 0 || symbol == id) {
                        if (value != 0) {
                            enabled.add(id);
                        } else {
                            enabled.remove(id);
                        }
                    }
                }
                break;
            case Config.X_DENSITY:
                xDensity = value;
                break;
            case Config.Y_DENSITY:
                yDensity = value;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the number of distinct symbols found (0 for none), or -1 when the image cannot be
     * scanned (not "Y800", or fewer bytes than width x height).
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        results = new SymbolSet(found);
        if (!"Y800".equals(image.format) || image.data == null || image.width <= 0 || image.height <= 0
                || image.data.length < image.width * image.height) {
            return -1;
        }
        if (enabled.isEmpty()) {
            return 0;
        }

        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Integer id : enabled) {
            formats.add(FORMATS.get(id));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatOneDReader reader = new MultiFormatOneDReader(hints);

        Map<String, Symbol> distinct = new LinkedHashMap<>();
        int width = image.width, height = image.height;
        if (yDensity > 0) {
            LuminanceSource rows = new PlanarYUVLuminanceSource(image.data, width, height, 0, 0, width, height, false);
            scanLines(rows, yDensity, reader, hints, distinct);
        }
        if (xDensity > 0) {
            // The columns, as rows of the transposed image.
            byte[] transposed = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    transposed[x * height + y] = image.data[y * width + x];
                }
            }
            LuminanceSource columns = new PlanarYUVLuminanceSource(transposed, height, width, 0, 0, height, width, false);
            scanLines(columns, xDensity, reader, hints, distinct);
        }
        found.addAll(distinct.values());
        return found.size();
    }

    private static void scanLines(LuminanceSource source, int step, MultiFormatOneDReader reader,
                                  Map<DecodeHintType, Object> hints, Map<String, Symbol> distinct) {
        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
        BitArray row = new BitArray(source.getWidth());
        // With step 3 the lines read are 1, 4, 7, ...
        for (int y = (step - 1) / 2; y < source.getHeight(); y += step) {
            try {
                row = binarizer.getBlackRow(y, row);
            } catch (ReaderException e) {
                continue;
            }
            for (int pass = 0; pass < 2; pass++) {
                if (pass == 1) {
                    row.reverse();
                }
                try {
                    Result result = reader.decodeRow(y, row, hints);
                    String text = result.getText();
                    if (!distinct.containsKey(text)) {
                        distinct.put(text, new Symbol(text));
                    }
                    break;
                } catch (ReaderException e) {
                    // nothing on this line in this direction
                }
            }
        }
    }

    /** The symbols found by the last scanImage. */
    public SymbolSet getResults() {
        return results;
    }
}
