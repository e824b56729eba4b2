/*
 * Stand-in for the native library "iconv" that ZBar's Android SDK ships and that
 * io.clef.controllers.ScannerFragment loads with System.loadLibrary("iconv").
 * The ZBar stand-in in stubs/net/sourceforge/zbar decodes in Java (zxing core), so nothing
 * is called in here: this is an empty shared library that only lets the load succeed.
 */
