package net.calviza.taldevel.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app (what Android does on a phone): opens an activity, lets the
 * clock and the network run, opens each activity the app starts (pausing and stopping the one below,
 * handing a finished activity's result to the activity that asked for it, then resuming that one),
 * destroys finished activities, creates and starts the services the app starts (and lists them as
 * running), draws the shown screen on each tick, answers permission requests as a user who taps
 * Allow, and gives the phone a connected Wi-Fi network, a gallery with two pictures and a camera;
 * an intent with no class opens the app's own activity that declares it, or is answered by the
 * phone's other apps (PhoneApps: gallery, camera, crop); it reports the screen that shows.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result, with the activity that asked and the intent it asked with. */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** Activities paused and stopped under another one. */
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Every service created, ended ones too: a thread that one started may run on, as in the app's process. */
    private final List<Service> created = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * Whether the app's clock keeps pace with real time, as on a phone, where the app's threads that
     * sleep (GoRoute's heartbeat) and its clock agree; tests run the clock ten times faster.
     */
    public boolean realTime;
    private final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final List<Intent.FilterComparison> forResult = new ArrayList<>();
    private boolean phone;
    private String cameraSees;
    private Bitmap frame;
    private Activity keyboardOn; // the screen the soft keyboard shows on
    private int shownHeight; // the display's height without the keyboard

    public Activity open(Class<? extends Activity> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        if (!phone) {
            phone = true;
            setUpPhone();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = top();
            if (below != null && stopped.contains(below.get())) {
                below = null; // already paused and stopped
            }
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            if (below != null) {
                below.stop();
                stopped.add(below.get());
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the app for the given time of its clock, following the activities it starts. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(realTime ? 100 : 10); // lets answers from the stand-in server come in
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
        return current();
    }

    /** What the phone does between ticks: services, permissions, finished and started activities, the camera, a frame. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        for (String name : new ArrayList<>(services.keySet())) { // a service that stopped itself ends
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                stopService(name);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) { // the user taps Allow
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                finished(stack.remove(i));
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && stopped.remove(top.get())) {
            top.restart().resume();
        }
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(app).getNextStartedActivityForResult()) != null) {
            if (asked.requestCode >= 0) {
                forResult.add(new Intent.FilterComparison(asked.intent));
            }
        }
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent); // the first started first
        }
        for (Intent next : started) {
            Activity requester = current();
            boolean forAResult = forResult.remove(new Intent.FilterComparison(next)) && requester != null;
            Intent own = next.getComponent() != null ? next : own(next);
            if (own != null) {
                Activity opened = open(own);
                if (forAResult) {
                    requesters.put(opened, requester);
                    requests.put(opened, next);
                }
            } else if (forAResult) {
                answer(requester, next);
            }
        }
        // services after the activities started with them (a screen started before a service is up first)
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopService(intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
        hideKeyboard();
        Activity shown = current();
        if (shown != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the task on top: the shown screen's
            task.topActivity = shown.getComponentName();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            see(shown);
            WebPages.load(shown.getWindow().getDecorView());
            draw(shown.getWindow().getDecorView());
        }
    }

    /** Leaves a finished activity: pauses it, hands its result to the activity that asked, stops and destroys it. */
    private void finished(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        boolean destroyed = activity.isDestroyed();
        if (!destroyed && !stopped.remove(activity)) {
            controller.pause();
        }
        Activity requester = requesters.remove(activity);
        Intent request = requests.remove(activity);
        if (requester != null && !requester.isDestroyed()) {
            shadowOf(requester).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (!destroyed) {
            controller.stop().destroy();
        }
    }

    /** The app's own activity whose manifest entry declares what the intent asks for, as the phone resolves it; null when none does. */
    private static Intent own(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        return new Intent(intent).setClassName(app, info.activityInfo.name);
    }

    /** Hands the answer of the phone's app that takes the request (gallery, camera, crop) to the activity that asked. */
    private static void answer(Activity requester, Intent asked) {
        try {
            Intent data = PhoneApps.answer(requester.getApplicationContext(), asked);
            if (data != null) {
                shadowOf(requester).receiveResult(asked, Activity.RESULT_OK, data);
            }
        } catch (IOException e) { // the app's picture can't be read: the other app gives up
            shadowOf(requester).receiveResult(asked, Activity.RESULT_CANCELED, null);
        }
    }

    /** The controller of the top activity that is not finishing. */
    private ActivityController<? extends Activity> top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Creates and starts a service the app started (once created, it is started again), and lists it as running. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
                created.add(service.get());
                listServices();
            }
        } catch (ClassNotFoundException e) {
            return; // no such service in the app: a phone starts nothing
        }
        service.withIntent(intent).startCommand(0, services.size());
    }

    private void stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            listServices();
        }
    }

    private void listServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            info.process = RuntimeEnvironment.getApplication().getPackageName();
            info.pid = android.os.Process.myPid();
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Draws the screen as the phone's display does on each frame (views that scroll in computeScroll move). */
    private void draw(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /**
     * The phone as it is bought and set up: a connected Wi-Fi network (named "WIFI"), a gallery
     * with two pictures and an address book.
     */
    private void setUpPhone() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // a phone of its own: two app sessions on this machine are two phones on the LAN
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        java.util.Random random = new java.util.Random();
        shadowOf(manager.getConnectionInfo()).setMacAddress(String.format("02:00:00:%02x:%02x:%02x", random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        Gallery gallery = new Gallery();
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        gallery.attachInfo(app, media); // it opens its pictures' files for the app
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, new AddressBook());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // its storage is mounted
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        int[] colours = {0x2e86de, 0xee5253};
        for (int i = 0; i < colours.length; i++) {
            File file = new File(pictures, "IMG_000" + (i + 1) + ".png");
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? colours[i] : 0xffffff);
                }
            }
            try {
                pictures.mkdirs();
                ImageIO.write(image, "png", file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Puts the phone on the Wi-Fi network with this name. */
    public void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setMacAddress(wifi.getConnectionInfo().getMacAddress());
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** What the phone's camera sees from now on: a QR code with this text. */
    public void seeOnCamera(String text) {
        cameraSees = text;
    }

    /** Creates the surfaces of the screen's surface views and shows the camera's picture to a camera that previews. */
    private void see(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), -2, views);
        for (View view : views) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            if (view.isShown() && surfaces.add(holder)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
        if (cameraSees == null) {
            return;
        }
        for (Field field : activity.getClass().getDeclaredFields()) { // the camera the screen opened
            if (field.getType() == Camera.class) {
                try {
                    field.setAccessible(true);
                    Camera camera = (Camera) field.get(activity);
                    if (camera != null && shadowOf(camera).isPreviewing()) {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        shadowOf(camera).invokePreviewCallback(qrFrame(cameraSees, size.width, size.height));
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A QR code with the text as one NV21 preview frame of the camera's size. */
    private static byte[] qrFrame(String text, int width, int height) {
        int side = Math.min(width, height);
        com.google.zxing.common.BitMatrix code;
        try {
            code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - side) / 2, cy = y - (height - side) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** The phone's media store of pictures: what is inserted is listed back, newest first. */
    private static class Gallery extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            String id = uri.getLastPathSegment(); // a picture's own uri ends with its id
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (id.matches("\\d+") && Integer.parseInt(id) != i + 1 || !new File(rows.get(i).getAsString(MediaStore.Images.Media.DATA)).exists()) {
                    continue; // another picture, or one whose file was deleted
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = MediaStore.Images.Media._ID.equals(columns[c]) ? i + 1 : rows.get(i).get(columns[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The media scanner: a file that the app hands on by its path (a camera's output file) joins the store by its uri. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        /** A picture's file, for reading it (or writing it, as a camera that was given its uri does). */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id < 1 || id > rows.size()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(rows.get(id - 1).getAsString(MediaStore.Images.Media.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }

    /** Closes every activity the host opened and ends the services it runs, as leaving the app would. */
    public void close() {
        // runs what the app has posted, e.g. the click debouncer's re-enable, before the app closes
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : new ArrayList<>(services.keySet())) {
            stopService(name);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isDestroyed()) {
                if (!stopped.contains(activity)) {
                    stack.get(i).pause();
                }
                stack.get(i).stop().destroy();
            }
        }
        stack.clear();
    }

    /**
     * Taps the n-th entry (from 1) of the first shown list or grid on the current screen (or its dialog); on a screen
     * of pages with no list, swipes to the n-th page and taps what can be tapped there.
     */
    public void tapEntry(int n) {
        List<View> lists = new ArrayList<>();
        for (View popup : popups()) {
            collect(popup, -3, lists); // a popup's list first
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && onOpenScreen(dialog.getContext())) { // a dialog's list over the screen first
            collect(dialog.getWindow().getDecorView(), -3, lists);
        }
        collect(current().getWindow().getDecorView(), -3, lists);
        for (View view : lists) {
            if (!view.isShown()) {
                continue;
            }
            if (view instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                View row = list.getChildAt(n - 1 - list.getFirstVisiblePosition());
                list.performItemClick(row, n - 1, list.getItemIdAtPosition(n - 1));
            } else {
                android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
                list.scrollToPosition(n - 1);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(n - 1).itemView.performClick();
            }
            return;
        }
        List<View> pagers = new ArrayList<>();
        collect(current().getWindow().getDecorView(), -1, pagers);
        for (View view : pagers) { // no list: the n-th page of a pager is swiped to and its button tapped
            if (view.isShown()) {
                ((ViewPager) view).setCurrentItem(n - 1, false);
                run(300);
                List<View> all = new ArrayList<>();
                collect(view, -4, all);
                for (View child : all) {
                    if (child.isShown() && child.isClickable() && child.getGlobalVisibleRect(new android.graphics.Rect())) {
                        child.performClick();
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no list shows on " + current().getClass().getName());
    }

    /** Touches the current screen at this point (in pixels of its PNG), as a finger taps it. */
    public void touch(float x, float y) {
        View root = current().getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Holds a finger on the shown row (of a list) or view with this text on the current screen, as a long press does. */
    public void press(String text) {
        List<View> all = new ArrayList<>();
        collect(current().getWindow().getDecorView(), -4, all);
        for (View view : all) {
            if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                        int position = list.getPositionForView(row);
                        if (list.getOnItemLongClickListener() != null) {
                            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                        } else {
                            row.performLongClick(); // the list's context menu, as a phone shows it
                        }
                        return;
                    }
                }
                view.performLongClick();
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text + " shows on " + current().getClass().getName());
    }

    /** Presses the phone's back key on the current screen. */
    public void back() {
        key(android.view.KeyEvent.KEYCODE_BACK);
    }

    /** Sends a key's press and release to the window shown on top (a popup, a dialog or the screen), as a phone's key does. */
    private void key(int code) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<View> popups = popups();
        View root = !popups.isEmpty() ? popups.get(popups.size() - 1)
                : dialog != null && dialog.isShowing() && onOpenScreen(dialog.getContext()) ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new android.view.KeyEvent(now, now + 50, android.view.KeyEvent.ACTION_UP, code, 0));
    }

    /** The shown popup windows (a toolbar's overflow menu, a spinner's list), the newest last. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View root : ReflectionHelpers.<List<View>>getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.getClass().getName().startsWith(android.widget.PopupWindow.class.getName()) && root.isShown() && onOpenScreen(root.getContext())) {
                popups.add(root);
            }
        }
        return popups;
    }

    /** Whether a dialog's or popup's context is of an open screen: a finished or destroyed screen's windows go with it, as on a phone. */
    private static boolean onOpenScreen(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /** The shown dialog's window when it holds a shown view with this id, else the screen's. */
    private static View windowWith(Activity activity, int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && onOpenScreen(dialog.getContext()) && shown(dialog.getWindow().getDecorView(), id) != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** Taps the newest notification of the phone's notification shade, as a user would. */
    public void tapNotification() throws android.app.PendingIntent.CanceledException {
        tapNotification("");
    }

    /** Taps the newest notification of the shade whose ticker, title or text holds this text. */
    public void tapNotification(String text) throws android.app.PendingIntent.CanceledException {
        android.app.Notification newest = null;
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            boolean shows = (n.tickerText + " " + n.extras.get(android.app.Notification.EXTRA_TITLE) + " " + n.extras.get(android.app.Notification.EXTRA_TEXT)).contains(text);
            newest = shows && (newest == null || n.when >= newest.when) ? n : newest;
        }
        if (newest == null) {
            throw new IllegalArgumentException("no notification shows");
        }
        newest.contentIntent.send();
    }

    /** Taps the shown text on the current screen, as a user would: the view showing it or the nearest clickable view that holds it. */
    public void tapText(String text) {
        List<View> all = new ArrayList<>();
        for (View popup : popups()) {
            collect(popup, -4, all); // a popup over the screen first
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && onOpenScreen(dialog.getContext())) {
            collect(dialog.getWindow().getDecorView(), -4, all); // a dialog over the screen first
        }
        collect(current().getWindow().getDecorView(), -4, all);
        all.sort(java.util.Comparator.comparing(view -> !view.getGlobalVisibleRect(new android.graphics.Rect()))); // what is on screen first
        for (View view : all) {
            if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof android.widget.AdapterView) { // a list's row: the list takes the tap
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        if (WebPages.tap(current().getWindow().getDecorView(), text)) {
            return; // a link or file input of a shown web page
        }
        if (scrollTo(text)) {
            tapText(text); // a row of a list scrolled to, as a finger does
            return;
        }
        throw new IllegalArgumentException("no text " + text + " shows on " + current().getClass().getName());
    }

    /** Scrolls the shown lists of the current screen row by row, then swipes them past their end, until a row shows this text; whether one does. */
    private boolean scrollTo(String text) {
        List<View> lists = new ArrayList<>();
        collect(current().getWindow().getDecorView(), -3, lists);
        for (View view : lists) {
            if (view.isShown() && view instanceof android.support.v7.widget.RecyclerView) {
                android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idle();
                    if (describe(list).contains("\"" + text + "\"")) {
                        return true;
                    }
                }
                // a finger swipes from the top past the end, which loads more, until two swipes bring no more
                for (int rows = -1, before = -2; list.getAdapter() != null && rows != before; ) {
                    before = rows;
                    rows = list.getAdapter().getItemCount();
                    list.scrollToPosition(0);
                    shadowOf(Looper.getMainLooper()).idle();
                    list.scrollBy(0, 100000);
                    run(1500);
                    if (describe(list).contains("\"" + text + "\"")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Types the text into the shown field with this id name on the current screen, as a user would. */
    public void type(String idName, String text) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View field = shown(windowWith(activity, id), id); // a dialog's field too
        if (!(field instanceof EditText)) {
            throw new IllegalArgumentException("no field " + idName + " shows on " + activity.getClass().getName());
        }
        keyboard(activity, field);
        ((EditText) field).setText(text);
    }

    /**
     * The phone's soft keyboard comes up under the field that takes the typing: the visible frame of
     * the screen's window (the display's height, as Robolectric gives it) shrinks by the keyboard's
     * height, until another screen shows.
     */
    private void keyboard(Activity activity, View field) {
        field.requestFocus();
        if (keyboardOn == null) {
            android.graphics.Rect display = new android.graphics.Rect();
            activity.getWindowManager().getDefaultDisplay().getRectSize(display);
            keyboardOn = activity;
            shownHeight = display.height();
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(shownHeight * 3 / 5);
        }
        field.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void hideKeyboard() {
        if (keyboardOn != null && keyboardOn != current()) {
            shadowOf(keyboardOn.getWindowManager().getDefaultDisplay()).setHeight(shownHeight);
            keyboardOn = null;
        }
    }

    /**
     * Taps the shown view with this id name on the current screen (or the dialog shown over it), as a
     * user would, or, when no id has the name, the shown text; when none is shown, the screen's pagers
     * are swiped page by page until it is.
     */
    public void tap(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View root = activity.getWindow().getDecorView();
        if (id == 0) { // no id of this name: the shown view that says it
            tapText(idName);
            return;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && onOpenScreen(dialog.getContext()) && shown(dialog.getWindow().getDecorView(), id) != null) {
            root = dialog.getWindow().getDecorView(); // a dialog over the screen takes the tap
        }
        List<View> pagers = new ArrayList<>();
        collect(root, -1, pagers);
        View target = shown(root, id);
        for (View view : pagers) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; target == null && pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                run(300);
                target = shown(root, id);
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no view " + idName + " shows on " + activity.getClass().getName());
        }
        target.performClick();
    }

    private static View shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Views with this id, or the pagers when the id is -1, the surface views when it is -2, the lists when it is -3, every view when it is -4. */
    private static void collect(View view, int id, List<View> found) {
        if (id == -4 || (id == -1 ? view instanceof ViewPager : id == -2 ? view instanceof SurfaceView
                : id == -3 ? view instanceof android.widget.AdapterView || view instanceof android.support.v7.widget.RecyclerView : view.getId() == id)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The top activity that is not finishing. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The open activities, the bottom one first (those under the current one are stopped). */
    public List<Activity> activities() {
        List<Activity> open = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                open.add(controller.get());
            }
        }
        return open;
    }

    /** The services the app has had created, the first one first, ended ones too. */
    public List<Service> createdServices() {
        return new ArrayList<>(created);
    }

    /** The view tree of a screen: class, id name and text of each shown view. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.webkit.WebView) { // the page's text, as it shows
            out.append(" \"").append(WebPages.text((android.webkit.WebView) view)).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void writePng(View view, String file) throws IOException {
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
