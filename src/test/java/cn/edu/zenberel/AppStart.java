package cn.edu.zenberel;

import static cn.edu.zenberel.home.Launcher.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import campus.stub.CampusServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (not part of the test suite; see the README): the campus server
 * stand-in, then the manifest's launcher activity. Once its first screens have loaded it prints what
 * the screen shows and writes a picture of it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CampusServer server = CampusServer.start();
        System.out.println("campus stand-in on 127.0.0.1:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest, so this starts whichever activity the manifest
        // marks.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so the views have
        // sizes for the picture.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(R.id.fl_slidemenu_content_frame);
        ListView leftMenu = (ListView) activity.findViewById(R.id.menu_frame_left).findViewById(android.R.id.list);
        // Loaded: the menu has its rows and the content area shows more than its loading text.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (leftMenu.getCount() == 0 || texts(content).size() < 5)) {
            idle(50);
        }
        idle(4000); // pictures, and the banner turns its first page

        View screen = activity.getWindow().getDecorView();
        System.out.println("== launcher: " + launcher.getName());
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_slide_menu_title)).getText());
        System.out.println("left menu: " + rows(leftMenu));
        ListView rightMenu = (ListView) activity.findViewById(R.id.menu_frame_right).findViewById(android.R.id.list);
        System.out.println("right menu: " + rows(rightMenu));
        System.out.println("content: " + texts(content));

        // The config gives 360x640 dp at hdpi (1.5x), about 540x960 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once, even for 0 ms.
        do {
            // Advances the clock too: the image loader hands its pictures on after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh, so rows off screen are read as well.
            rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }
}
