// Stand-in for ZBar's Android SDK (net.sourceforge.zbar): one decoded barcode. Symbology ids as in
// zbar's zbar_symbol_type_t.
package net.sourceforge.zbar;

public class Symbol {
    /** Code 128. */
    public static final int CODE128 = 128;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The text the barcode carries. */
    public String getData() {
        return data;
    }
}
