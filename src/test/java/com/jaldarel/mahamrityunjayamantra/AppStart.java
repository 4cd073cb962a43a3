package com.jaldarel.mahamrityunjayamantra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: opens the main screen, taps Settings, opens the
 * settings screen, and saves each screen as a PNG under target/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.media();
        Activity main = Host.show(Robolectric.buildActivity(MainActivity.class));
        save(main, "target/main-screen.png");
        main.findViewById(R.id.btnSettings).performClick();
        Host.idle(500);
        Activity settings = Host.show(Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()));
        save(settings, "target/settings-screen.png");
    }

    private static void save(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
