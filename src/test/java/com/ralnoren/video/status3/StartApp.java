package com.ralnoren.video.status3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.BackendServer;

/**
 * The start command (README), not part of the test run: Robolectric is the app's host here. It
 * starts the stub back end on stubs/data.json, launches InterAds as Android would, waits for the
 * promoted apps, prints the texts that the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception {
        // The server must start before InterAds, whose Decryptor reads the address that the server
        // sets.
        BackendServer server = new BackendServer(0, new File("stubs/data.json"));
        InterAds activity = Robolectric.buildActivity(InterAds.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_app);
        // Waits for at least one app row; the icons come after that.
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        // The icons come a little later from the server, through Glide.
        long end = System.currentTimeMillis() + 2000;
        // Keeps idling the looper for two seconds so that Glide's callbacks can run.
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        print(root);
        // Needs a laid-out window: a width or height of zero makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Depth-first, so the texts print in view order.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
