/*
 * The app's start, run in its host, Robolectric: starts the API server stand-in, leaves a session
 * as login would, grants the permissions as the user would, launches SingleEventActivity, waits
 * for the server's answer and prints what the home screen shows, with a PNG of it.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.activity.SingleEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's home screen under Robolectric against the local ApiServer. It starts the server,
 * writes the "session" preferences as login would, grants the permissions and builds
 * SingleEventActivity. It then steps the main looper until the event name has text and the slide
 * image holds a Glide bitmap; waitFor fails after about 15 seconds. Finally it prints the screen's
 * texts and the titles of the tiles laid out, and saves a PNG of the decor view to the
 * "screenshot" setting's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String USER_ID = "7";
    public static final String TOKEN = "demo-token";

    /**
     * What login leaves behind: the user, the token and the chosen event.
     */
    public static void login(String eventId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString("id", USER_ID).putString("authToken", TOKEN).putString("event_id", eventId).commit();
    }

    public static void grantPermissions() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds; the server answers on
     * another thread.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        ApiServer.start();
        login("12");
        grantPermissions();
        final Activity activity = Robolectric.buildActivity(SingleEventActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tv_trip_name).trim().length() > 0);
        final ImageView slide = activity.findViewById(R.id.iv_pager_item);
        waitFor(() -> slide.getDrawable() instanceof GlideBitmapDrawable);

        System.out.println("title:     " + activity.getTitle());
        System.out.println("event:     " + text(activity, R.id.tv_trip_name));
        System.out.println("place:     " + text(activity, R.id.tv_trip_address));
        System.out.println("from:      " + text(activity, R.id.tv_from));
        System.out.println("to:        " + text(activity, R.id.tv_to));
        System.out.println("greeting:  " + text(activity, R.id.tv_time));
        System.out.println("chat:      " + text(activity, R.id.tv_chat));
        System.out.println("more info: " + text(activity, R.id.tv_more_info));
        RecyclerView tiles = activity.findViewById(R.id.recyclerview);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        System.out.println("tiles:     " + titles);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "home.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:    " + path);
    }
}
