package start;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.poi2.DataSource;
import app.util.UserSession;

import com.velbevik.view.GuideContainerSplashScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the program under Robolectric as Android would. The
 * manifest's Application is created by Robolectric; the launcher activity is started through the
 * launcher intent (or the activity or app:// link given in -Dstart.intent), the main looper runs
 * until the screen settles, then the visible texts of the top activity's window and of the dialogs
 * over it are printed and a PNG of them is written (-Dstart.png, default target/start/screen.png).
 *
 * -Dstart.intent=com.example.SomeActivity or -Dstart.intent="app://host/path?key=value"; extras as
 * -Dstart.extras="key=value,key2=value2" (string extras). Not a test: surefire runs it only when
 * named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StubServer server;

    /**
     * The stand-in for the app's back ends, on a free localhost port over the data folder
     * -Dstub.data (default target/stub-data); the setting app.server points the app at it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File(System.getProperty("stub.data", "target/stub-data"));
        data.mkdirs();
        server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = intent(context, System.getProperty("start.intent", ""));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        System.out.println("start: " + intent);
        deviceStorage(context);
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        controller.setup();
        settle();
        Activity top = topActivity(controller.get());
        System.out.println("screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        // The screen's window, then the windows shown over it (dialogs), as the device stacks them.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows = new ArrayList<>(windows.subList(Math.max(windows.indexOf(root), 0), windows.size()));
        windows.removeIf(window -> window != root && !window.isShown());
        if (windows.isEmpty() || windows.get(0) != root) {
            windows.add(0, root);
        }
        StringBuilder texts = new StringBuilder();
        for (View window : windows) {
            if (window != root) {
                texts.append("window over it:\n");
            }
            collectTexts(window, texts);
        }
        System.out.print(texts);
        writePng(windows, new File(System.getProperty("start.png", "target/start/screen.png")));
    }

    /**
     * The launcher as the device starts it: its splash sets up the app database, and the
     * notification permission's question over it is answered "Skip".
     */
    public static FragmentActivity launch(Context context) throws InterruptedException {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity activity = Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        return activity;
    }

    /** The device online, as the app's network checks read it. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** A user signed in, as a login keeps the user's id and token in the session. */
    public static void signIn(Context context, int id, String token) {
        DataSource user = new DataSource();
        user.id = id;
        user.authenticationToken = token;
        UserSession.getInstance(context).saveUser(user, context);
    }

    /** The device's storage, as Android reports it: the space of the disk that holds the app's files. */
    public static void deviceStorage(Context context) {
        File files = context.getFilesDir();
        ShadowStatFs.registerStats(files, (int) (files.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (files.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (files.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    /** The launcher intent, or the intent that the given activity class or link names. */
    private static Intent intent(Context context, String spec) {
        if (spec.isEmpty()) {
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launcher == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            return launcher;
        }
        if (!spec.contains("://")) {
            return new Intent().setClassName(context, spec);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(spec)).addCategory(Intent.CATEGORY_DEFAULT)
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(view, 0);
        if (info == null) {
            throw new IllegalStateException("no activity of the manifest takes " + spec);
        }
        return view.setClassName(context, info.activityInfo.name);
    }

    /**
     * Runs the main looper, letting background threads post back, until nothing more is queued
     * for a second of real time, or for at most a minute; delayed messages are reached by
     * moving the looper's clock.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60_000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > 0;
            looper.idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }

    /**
     * The queued unique work of that name (one work or a chain) run as the device would once it may (its constraints
     * met), until all of it ends, for at most 30 seconds: the first of its works that did not succeed, else the first.
     */
    public static WorkInfo runWork(Context context, String name) throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        long end = System.currentTimeMillis() + 30_000;
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(name).get();
        while ((work.isEmpty() || !work.stream().allMatch(info -> info.getState().isFinished()))
                && System.currentTimeMillis() < end) {
            for (WorkInfo info : work) {
                if (!info.getState().isFinished()) {
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                }
            }
            settle();
            work = workManager.getWorkInfosForUniqueWork(name).get();
        }
        return work.stream().filter(info -> info.getState() != WorkInfo.State.SUCCEEDED).findFirst().orElse(work.get(0));
    }

    /**
     * The app started on this device for Ann (user 7, token tok-7), the stand-in's account: the device's storage, work
     * run by the test, the network up, the launcher's splash (which sets up the app database; the notification question
     * skipped) and her session. Returns the launcher's activity.
     */
    public static FragmentActivity startSignedIn(Context context) throws InterruptedException {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        deviceStorage(context);
        online(context);
        FragmentActivity activity = launch(context);
        signIn(context, 7, "tok-7");
        return activity;
    }

    /**
     * The app started as startSignedIn starts it, but Ann (ann@example.com, secret) signs in with the launcher's login
     * form, which stores what the back office's login answer gives (her agencies). Returns the launcher's activity.
     */
    public static FragmentActivity startWithLoginForm(Context context) throws InterruptedException {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        deviceStorage(context);
        online(context);
        FragmentActivity activity = launch(context);
        app.login.HybridLoginFragment form = find(activity.getSupportFragmentManager(), app.login.HybridLoginFragment.class);
        ((View) form.hybridForm.primaryButton).performClick();
        ((com.velbevik.view.component.EditTextFrameLayout) form.hybridForm.inputField).setValue("ann@example.com");
        ((com.velbevik.view.component.EditTextFrameLayout) form.hybridForm.passwordField).setValue("secret");
        form.loginButton.targetView.performClick();
        settle();
        return activity;
    }

    /**
     * Ann's first trip opened as she opens it, once signed in (startSignedIn): the trip list synced, the trip tapped
     * in it, and the trip screen's own sync of the trip run. Returns the trip screen.
     */
    public static FragmentActivity openTrip(android.app.Application context) throws Exception {
        app.tripsync.SubjectViewModel sync = new app.tripsync.SubjectViewModel(context);
        sync.observeForever(result -> { });
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get();
        Activity list = Robolectric.buildActivity(com.velbevik.view.travel.trip.activity.TripActivity.class).setup().get();
        settle();
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(com.ceag.app.R.id.tripListRV))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        FragmentActivity trip = Robolectric.buildActivity(com.velbevik.view.travel.destination.TripEntryActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        runWork(context, app.sync2.TripUtils.class.getName() + "::2009_2001");
        settle();
        return trip;
    }

    /** The fragment of that type shown by the manager or, nested, by its fragments. */
    public static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T nested = find(fragment.getChildFragmentManager(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** The texts that the view and the views inside it show. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The activity on top: the last one started from the first, followed as Android would. */
    private static Activity topActivity(Activity first) {
        Activity top = first;
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
                settle();
            } catch (ClassNotFoundException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return top;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The windows drawn in their order, those over the screen centred on it, their background dimmed. */
    private static void writePng(List<View> windows, File file) throws Exception {
        View root = windows.get(0);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
