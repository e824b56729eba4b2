/*
 * Decodes camera preview frames on the decode thread with ZBar and reports each outcome to the
 * CaptureHandler. The report is a decode_succeeded message carrying the text, or a decode_failed
 * message. A quit message stops the thread's looper, after which running stays false and any
 * message still delivered is ignored.
 */
package io.clef;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class DecodeHandler extends Handler {

	private boolean running = true;
	
	private CaptureHandler captureHandler;
	private ImageScanner scanner;
	
	DecodeHandler(CaptureHandler captureHandler) {
		this.captureHandler = captureHandler;
		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
        // Symbology 0 turns every code type off, then only Code 128 is turned back on.
        scanner.setConfig(0, Config.ENABLE, 0);
        scanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(running) {
			switch (msg.what) {
			case R.id.decode_frame:
				final byte[] data = (byte[]) msg.obj;
				final int width = msg.arg1, height = msg.arg2;
				// Y800 is 8-bit greyscale, so the frame's first width×height bytes are read as the
				// image.
				Image barcode = new Image(width, height, "Y800");
				barcode.setData(data);
				int res = scanner.scanImage(barcode);
				String decoded = null;
				if (res != 0) {
					SymbolSet syms = scanner.getResults();
					// The first symbol with non-empty data wins; if none has any, the frame counts
					// as failed.
					for (Symbol sym : syms) {
						String symData = sym.getData();
						if(!TextUtils.isEmpty(symData)) {
							decoded = symData;
							break;
						}
					}
				}
				if(captureHandler != null) {
					Message message;
					if(decoded != null) {
						message = Message.obtain(captureHandler, R.id.decode_succeeded, decoded);
					} else {
						message = Message.obtain(captureHandler, R.id.decode_failed);
					}
					message.sendToTarget();
				}
				break;
			case R.id.quit:
				running = false;
				Looper.myLooper().quit();
				break;
			default:
				break;
			}
		}
	}
}
