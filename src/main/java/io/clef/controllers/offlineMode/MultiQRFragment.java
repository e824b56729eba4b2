/*
 * One page of the offline flow that shows the signed request parameters as QR codes. The view is
 * inflated and bound, and the real work waits for the first global layout pass. At that point it
 * strips any old signature, sorts the parameters, signs them with the builder's own private key,
 * and serializes the form body to a UTF-8 string. The QR density depends on the page width. The
 * listener removes itself so the codes are built once.
 */
package io.clef.controllers.offlineMode;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.RequestBody;

import io.clef.R;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.views.offlineMode.MultiQRCodeView;

import java.io.IOException;

import okio.Buffer;

public class MultiQRFragment extends BaseUnlockedFragment {
    MultiQRCodeView qrCodeView;
    TextView caption;
    /**
     * Must be assigned before the first layout pass, as the pager adapter does; if it is null, the
     * layout callback throws.
     */
    public SignedFormEncodingBuilder formBuilder;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment_multi_qr = getActivity().getLayoutInflater().inflate(R.layout.fragment_multi_qr,
                container,
                false);

        ButterKnife.inject(this, fragment_multi_qr);

        // Build the QR code only after layout, once the view's width is known.
        fragment_multi_qr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {

                // The old signature is dropped and the parameters are sorted, so the new signature
                // covers the sorted parameters without the previous signature.
                SignedFormEncodingBuilder signatureBuilder = formBuilder.removeParam("signature").sort();
                RequestBody requestBody = signatureBuilder.sign(signatureBuilder.getPrivateKey()).toRequestBody();

                Buffer fullBuff = new Buffer();
                try {
                    requestBody.writeTo(fullBuff);
                } catch (IOException e) {
                    // On failure the trace is printed and whatever reached the buffer, possibly
                    // nothing, is still encoded.
                    e.printStackTrace();
                }
                // Reading consumes the buffer and yields the form-encoded body as text.
                String httpParams = fullBuff.readUtf8();

                int qrDensty = 6;
                // A width of 450 px or less gives density 10, and 451 px gives 6. The value is
                // passed unchanged to setQRData.
                if (fragment_multi_qr.getWidth() <= 450) {
                    qrDensty = 10;
                }
                qrCodeView.setQRData(httpParams, qrDensty);

                // Removing the listener stops later layout passes from rebuilding the codes. The
                // method was renamed in Jelly Bean, so older versions need the old name.
                ViewTreeObserver obs = fragment_multi_qr.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    obs.removeOnGlobalLayoutListener(this);
                else
                    obs.removeGlobalOnLayoutListener(this);
            }
        });
        return fragment_multi_qr;
    }

}
