package host;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.UnaryOperator;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, as Android does it: starts the feed server stand-in, lets
 * Robolectric create the Application, starts the launcher activity (or, after it, the activity named
 * by -Dactivity, with -Dam holding am-start style options: -d URI, --es/--ei/--ez/--el KEY VALUE),
 * runs the services the screens start, follows the activities they start, and shows the
 * resulting screen: its visible texts are printed and a PNG of the window is written under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedServer server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            String activity = System.getProperty("activity", "");
            if (!activity.isEmpty()) {
                // as on a device where the app was opened before: its own syncs have filled the store
                follow(app, startIntent(app, "", ""));
            }
            show(follow(app, startIntent(app, activity, System.getProperty("am", ""))));
        } finally {
            server.stop();
        }
    }

    /** Starts the intent and the activities that each started one starts; returns the last. */
    static Activity follow(Application app, Intent intent) throws Exception {
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    static Intent startIntent(Application app, String activity, String am) {
        Intent intent;
        if (activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, activity);
        }
        String[] args = am.trim().isEmpty() ? new String[0] : am.trim().split("\\s+");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                case "-a": intent.setAction(args[++i]); break;
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--el": intent.putExtra(args[++i], Long.parseLong(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the services that were started, as the host would, and idles the main looper until no
     * more are started.
     */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                // Lets background work (AsyncTasks, loaders) finish and post its results.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                if (shadowOf(app).peekNextStartedService() == null) {
                    return;
                }
                continue;
            }
            runService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service);
        }
    }

    /**
     * Stops the feed server and starts it again on the folder root, where the served feed file at
     * path (below stubs/feedserver/files) is written changed by change; returns the new server.
     */
    public static FeedServer serveChanged(FeedServer server, Path root, String path, UnaryOperator<String> change) throws Exception {
        String feed = new String(Files.readAllBytes(Paths.get("stubs/feedserver/files", path)), StandardCharsets.UTF_8);
        Path served = root.resolve(path);
        Files.createDirectories(served.getParent());
        Files.write(served, change.apply(feed).getBytes(StandardCharsets.UTF_8));
        server.stop();
        return FeedServer.start(18089, root);
    }

    /** An IntentService's work runs here, on this thread, so that it is done when this returns. */
    public static void runService(Class<? extends Service> cls, Intent intent) throws Exception {
        Service service = Robolectric.buildService(cls, intent).create().get();
        if (service instanceof IntentService) {
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } else {
            service.onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out.getAbsolutePath());
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
