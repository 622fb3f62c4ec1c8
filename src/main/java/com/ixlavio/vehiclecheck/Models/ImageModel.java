/*
 * Holds an image both as a Bitmap and as Base64 JPEG text. One constructor scales and encodes a
 * Bitmap; the other decodes the text back into a Bitmap.
 */
package com.ixlavio.vehiclecheck.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageModel {

    public int id;
    public String byteArray;
    public Bitmap image;

    public ImageModel(Bitmap bmp)
    {
        // Width is fixed at 300 and height follows the aspect ratio: a 4000x3000 source gives a
        // ratio of 0.75 and a height of 225.
        int width = 300;
        float aspectRatio = bmp.getHeight() / (float) bmp.getWidth();
        int height = (int) (aspectRatio * width);
        image = Bitmap.createScaledBitmap(bmp, width, height, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Base64.DEFAULT inserts line breaks into the output.
        byteArray = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        id = -1;
    }

    public ImageModel(String byteData)
    {
        byteArray = byteData;
        byte[] bt = Base64.decode(byteData, Base64.DEFAULT);
        image = BitmapFactory.decodeByteArray(bt, 0, bt.length);

    }


}
