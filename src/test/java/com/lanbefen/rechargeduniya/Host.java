package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;

/** The host's part that Robolectric leaves to the test: waiting for replies, following started screens. */
public final class Host {
    private Host() {}

    /** Runs the main looper until the condition gives a value that is not null or false (30 s at most). */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text that the view and its children show, one line a TextView. */
    public static String text(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(text(group.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits until the list or spinner shows the number of items. */
    public static <T extends android.widget.AdapterView<?>> T awaitItems(final T view, final int count) throws Exception {
        return await(new Callable<T>() {
            @Override public T call() { return view.getAdapter() != null && view.getAdapter().getCount() == count ? view : null; }
        });
    }

    /** The first view of the type in the view and its children, or null. */
    public static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the activity to start another, and starts that one as the system would. */
    public static Activity follow(final Activity from) throws Exception {
        Intent next = await(new Callable<Intent>() {
            @Override public Intent call() { return shadowOf(from).getNextStartedActivity(); }
        });
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the view into target/screens/NAME.png. */
    public static File render(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        FileOutputStream os = new FileOutputStream(out);
        try {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        } finally {
            os.close();
        }
        assertNotNull(out);
        return out;
    }
}
