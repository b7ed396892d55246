/*
 * Shows a title, some text and a code in an alert, and, when a barcode format is given, draws that
 * code as a barcode image beneath them. The values travel in the fragment arguments, so
 * onCreateDialog can rebuild the dialog after recreation. The drawing step encodes the code with
 * ZXing into a bit matrix and copies it pixel by pixel into a bitmap.
 */
package com.elnono.tenants.tenantname.ui.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeDialog extends BaseDialog {

    /**
     * A null format is allowed and gives a text-only dialog.
     */
    public static BarcodeDialog newInstance(String title, String text, BarcodeFormat format, String code) {
        BarcodeDialog dialog = new BarcodeDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putSerializable("format", format);
        args.putString("code", code);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String code = args.getString("code");
        BarcodeFormat format = (BarcodeFormat) args.getSerializable("format");
        // The message is the text, a blank line, then the raw code, so the code can still be read
        // when no image is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(args.getString("title"))
                .setMessage(args.getString("text") + "\n\n" + code).setPositiveButton(R.string.dialog_ok, null);
        if (format != null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(draw(code, format));
            image.setAdjustViewBounds(true);
            // Bounds are adjusted and the height is capped at half the screen, so a wide barcode
            // scales down instead of pushing the OK button off screen.
            image.setMaxHeight(getResources().getDisplayMetrics().heightPixels / 2);
            builder.setView(image);
        }
        return builder.create();
    }

    private static Bitmap draw(String code, BarcodeFormat format) {
        // QR codes are encoded square at 512 by 512. Every other format uses a 512 by 240 strip.
        int height = format == BarcodeFormat.QR_CODE ? 512 : 240;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(code, format, 512, height);
        } catch (WriterException e) {
            // An encoding failure becomes an unchecked exception, so a code the format cannot hold
            // makes dialog creation throw.
            throw new IllegalArgumentException(e);
        }
        // RGB_565 has no alpha channel, which is enough for pure black and white modules.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
