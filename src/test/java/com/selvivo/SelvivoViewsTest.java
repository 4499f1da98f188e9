/*
 * Renders the custom views into square bitmaps and checks single pixels at corners, edges and
 * centres, so clipping, shape and border are proved by colour. render sizes, lays out, draws and
 * saves each view. The typeface test reads font and drawable bounds from the view, and the
 * receiver test drives the main looper by hand to show that handling waits for it.
 */
package com.selvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.util.Fonts;
import com.selvivo.util.PostOnNextFrameReceiver;
import com.selvivo.view.RoundCornerContainer;
import com.selvivo.view.ShapeImageView;
import com.selvivo.view.TypefacedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelvivoViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap render(View view, int size, String screenshot) throws Exception {
        // EXACTLY specs force a size-by-size result whatever the content wants. Layout must follow
        // so the view has bounds before it draws; without layout its width stays zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + screenshot + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void roundCornerContainerClipsItsChildrenToItsRadii() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radiusX, "20dp").addAttribute(R.attr.radiusY, "10dp").build();
        RoundCornerContainer container = new RoundCornerContainer(activity, attrs);
        // 20dp and 10dp come out as 20 and 10 pixels, so in this setup one dp is one pixel and the
        // pixel coordinates below can be read in dp.
        assertEquals(20, container.radiusX);
        assertEquals(10, container.radiusY);
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        container.addView(child);
        Bitmap bitmap = render(container, 100, "round_corner_container");
        // With radii 20 by 10, the top-left arc is centred at (20, 10). For (1, 1), (19/20)² +
        // (9/10)² = 0.9025 + 0.81 is above 1, so that pixel is cut away, while (50, 1) on the
        // straight top edge is kept.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 1));
    }

    @Test
    public void shapeImageViewDrawsACircleWithItsBorder() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.shape, "circle")
                .addAttribute(R.attr.border_size, "6dp").addAttribute(R.attr.border_color, "#FF00FF00").build();
        ShapeImageView view = new ShapeImageView(activity, attrs);
        assertEquals(ShapeImageView.Shape.CIRCLE, view.shape);
        Bitmap blue = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), blue));
        Bitmap bitmap = render(view, 100, "shape_image_view");
        // The circle has radius 50 about (50, 50). (2, 2) lies about 68 away, outside it. (50, 2)
        // lies 48 away, beyond the 44 where the 6-pixel border starts, so it is green.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 2));

        // shape is read again at draw time, so changing the field and rendering again gives the
        // rectangle, whose 6-pixel border covers (1, 50) on the left edge.
        view.shape = ShapeImageView.Shape.RECTANGLE;
        bitmap = render(view, 100, "shape_image_view_rectangle");
        assertEquals(Color.GREEN, bitmap.getPixel(1, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
    }

    @Test
    public void typefacedTextViewTakesItsFontAndSizesItsDrawables() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, "@string/roboto_black")
                .addAttribute(R.attr.drawable_width, "20dp").addAttribute(R.attr.drawable_height, "12dp")
                .addAttribute(android.R.attr.drawableTop, "@mipmap/acb_native_interstitial_closebutton").build();
        TypefacedTextView view = new TypefacedTextView(activity, attrs);
        Typeface black = view.getTypeface();
        assertNotNull(black);
        assertNotEquals(Typeface.DEFAULT, black);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the drawableTop. It
        // is sized 20 by 12 from the attributes instead of by its own size.
        Drawable top = view.getCompoundDrawables()[1];
        assertEquals(20, top.getBounds().width());
        assertEquals(12, top.getBounds().height());

        view.setTypefaceFileName("fonts/Roboto-Medium.ttf");
        assertEquals(Fonts.getTypefaceFromFile("fonts/Roboto-Medium.ttf"), view.getTypeface());
        // A file that cannot be loaded leaves the previous typeface in place rather than resetting
        // it.
        view.setTypefaceFileName("fonts/missing.ttf");
        assertEquals(Fonts.getTypefaceFromFile("fonts/Roboto-Medium.ttf"), view.getTypeface());
    }

    @Test
    public void receiverHandlesTheBroadcastOnTheNextFrame() {
        final List<String> handled = new ArrayList<>();
        PostOnNextFrameReceiver receiver = new PostOnNextFrameReceiver() {
            @Override
            public void handleReceive(Context context, Intent intent) {
                handled.add(intent.getAction());
            }
        };
        activity.registerReceiver(receiver, new IntentFilter("com.idiom.tjj.cn.PING"), Context.RECEIVER_NOT_EXPORTED);
        activity.sendBroadcast(new Intent("com.idiom.tjj.cn.PING").setPackage(activity.getPackageName()));
        // Idling the main looper for 50 ms delivers the broadcast and then runs the work the
        // receiver posts for the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of("com.idiom.tjj.cn.PING"), handled);

        receiver.onReceive(activity, new Intent("direct"));
        // Calling onReceive directly does not run handleReceive at once: the list still has one
        // entry until the looper is idled again.
        assertEquals(1, handled.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of("com.idiom.tjj.cn.PING", "direct"), handled);
    }
}
