/*
 * The start: plays the host's part for the app under Robolectric. It installs the phone's
 * stand-in with a library file (-Dlibrary=path, the shipped one by default), starts the
 * launcher activity that the manifest declares, prints what the main screen shows and writes
 * a picture of it to target/music-count-down.png.
 * Run alone with: mvn -q test -Dtest=MusicCountDownStart
 */
package it.ixvetor.musiccountdown.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import it.ixvetor.musiccountdown.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicCountDownStart {

    @Test
    public void start() throws Exception {
        Phone.install(System.getProperty("library", Phone.LIBRARY));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("MP3: " + ((TextView) activity.findViewById(R.id.txtNumBrani)).getText()
                + "  tempo totale: " + ((TextView) activity.findViewById(R.id.txtTimeTotBrani)).getText());
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/music-count-down.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Schermata: target/music-count-down.png");
    }
}
