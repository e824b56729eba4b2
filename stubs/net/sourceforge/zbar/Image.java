// Stand-in for ZBar's Android SDK (net.sourceforge.zbar): an image handed to the scanner, given
// as its size, its fourcc format (such as "Y800", 8-bit grey) and its bytes.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
