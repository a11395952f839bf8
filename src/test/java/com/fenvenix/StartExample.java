/*
 * Runs the launcher activity against a local data server loaded from a sample JSON file and
 * reports what the screen shows. It waits until the server data is stored, the notice titles are
 * loaded and the map overlay text is filled. It then prints the tab titles and the overlay,
 * switches to tab 2 to print each notice row's title, returns to tab 0, and draws the decor view
 * into a PNG. The server is stopped in finally, so a failure at any step still shuts it down.
 */
package com.fenvenix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.DescriptionFragment;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.map.MapFragment;

import dataserver.DataServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README): the data-server stand-in with the sample data, the launcher activity
 * under Robolectric, what the screen shows printed, and a picture of it in target/start-screen.png.
 * Plain `mvn test` skips it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // The JSON path is resolved from the working directory, as is target/ below.
        DataServerStub server = DataServerStub.fromFile("stubs/dataserver/sample-data.json");
        server.start();
        try {
            AppTestSupport.phoneState();
            AppTestSupport.proxyTo(server.getPort());
            final M1Activity activity = AppTestSupport.startMain().get();
            // All three must hold together; until then, the printed tabs, overlay and notices
            // could be empty.
            AppTestSupport.waitFor(() -> ServerDataDb.getInstance(activity).count() > 0
                    && M1Activity.fileNoticeTitles != null && !M1Activity.fileNoticeTitles.isEmpty()
                    && MapFragment.getInstance().descriptionText.getText().length() > 0);

            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            StringBuilder tabs = new StringBuilder();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                tabs.append(i == 0 ? "" : " / ").append(pager.getAdapter().getPageTitle(i));
            }
            System.out.println("Tabs: " + tabs);
            System.out.println("Map overlay: " + MapFragment.getInstance().descriptionText.getText());

            // Selecting tab 2 and idling lets the pager create that page's view before its list is
            // read.
            pager.setCurrentItem(2);
            AppTestSupport.idle();
            LinearLayout list = (LinearLayout) DescriptionFragment.getInstance().getView().findViewById(R.id.list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
                // A row with no title view prints an empty notice line.
                System.out.println("Notice: " + (title != null ? title.getText() : ""));
            }
            pager.setCurrentItem(0);
            AppTestSupport.idle();

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the whole window is captured.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}
