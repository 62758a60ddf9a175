/*
 * Shares a home key, received as the "key" extra, in three ways: as editable text, as a 200-by-200
 * QR code, and through the system share sheet. encodeAsBitmap turns the key into a black-and-white
 * bitmap one pixel per matrix cell.
 */
package com.cyreren.marek.cyreren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyreren.marek.cyreren.R;
import com.cyreren.marek.cyreren.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class ShareHomeActivity extends BaseActivity{
    private String mKey;
    private EditText mCode;
    private Button mShareButton;
    private ImageView mQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_home);
        setTheme(this);

        // Without extras mKey stays null, and with extras but no "key" it becomes "".
        if( getIntent().getExtras() != null ) {
            mKey = getIntent().getExtras().getString("key", "");
        }

        mQRCode = findViewById(R.id.share_qr);

        mCode = findViewById(R.id.share_code);
        mShareButton = findViewById(R.id.share_button);

        mCode.setText(mKey);

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sends the key as plain text to whichever app the user picks for ACTION_SEND.
                sendIntent.putExtra(Intent.EXTRA_TEXT, mKey);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        try {
            Bitmap bitmap = encodeAsBitmap(mKey);
            // encodeAsBitmap returns null when ZXing rejects the input, and that null is passed on
            // here.
            mQRCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes value as a QR matrix at the requested 200 by 200 and returns null instead of
     * throwing when ZXing raises IllegalArgumentException.
     */
    Bitmap encodeAsBitmap(String value) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(value, BarcodeFormat.QR_CODE, 200, 200, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        int w = result.getWidth();
        int h = result.getHeight();
        // The pixel array is row-major: cell (x, y) sits at y * w + x, so for w = 200 cell (3, 2)
        // is at index 403.
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x< w; x++) {
                // Set cells become opaque black and unset cells opaque white, in ARGB form.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000:0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is given as 200, the width requested from encode, with w by h pixels copied
        // from offset 0.
        bitmap.setPixels(pixels, 0, 200, 0, 0, w, h);
        return bitmap;
    }
}
