/*
 * Launches MainActivity under Robolectric and waits until the playlist has rows. It prints the
 * playing title and each row's number and title. It then draws the window's decor view into a
 * bitmap and saves it as target/start.png.
 */
package com.velnelor.xinyu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelor.xinyu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user does, with Robolectric as the phone (run: mvn test -Dtest=StartExample),
 * and prints what the screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Phone.launch();
        ListView playlist = (ListView) activity.findViewById(R.id.lvPlaylist);
        // The list fills in asynchronously. waitFor runs the main looper until at least one row
        // exists; otherwise the loop below would print nothing.
        Phone.waitFor(() -> playlist.getCount() > 0);

        System.out.println("正在播放: " + ((TextView) activity.findViewById(R.id.tvPlayingTitle)).getText());
        ListAdapter rows = playlist.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so rows that are off
            // screen are printed too.
            View row = rows.getView(i, null, playlist);
            System.out.println(((TextView) row.findViewById(R.id.txtListNum)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.txtListTitle)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw render real pixels. The bitmap takes the decor view's
        // laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }
}
