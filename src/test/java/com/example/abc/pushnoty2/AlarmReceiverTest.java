/*
 * Checks AlarmReceiver.drawableToBitmap on three kinds of drawable. A BitmapDrawable must hand
 * back its own bitmap unchanged. A drawable with an intrinsic size must be drawn at that size. A
 * ColorDrawable, whose intrinsic size is -1, must come out as a single pixel.
 */
package com.example.abc.pushnoty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmReceiverTest {

    @Test
    public void drawableToBitmapKeepsOwnBitmapOrDrawsAtItsSize() {
        Bitmap own = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        assertSame(own, AlarmReceiver.drawableToBitmap(new BitmapDrawable(null, own)));

        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(5);
        shape.setIntrinsicHeight(4);
        shape.getPaint().setColor(Color.RED);
        Bitmap drawn = AlarmReceiver.drawableToBitmap(shape);
        assertEquals(5, drawn.getWidth());
        assertEquals(4, drawn.getHeight());
        // The pixel at (2, 2) lies inside the 5 by 4 bitmap, so it shows that the shape really was
        // painted.
        assertEquals(Color.RED, drawn.getPixel(2, 2));

        Bitmap pixel = AlarmReceiver.drawableToBitmap(new ColorDrawable(Color.BLUE));
        assertEquals(1, pixel.getWidth());
        assertEquals(1, pixel.getHeight());
        assertEquals(Color.BLUE, pixel.getPixel(0, 0));
    }
}
