/*
 * Launches the app's launcher Activity under Robolectric the way a home screen would, prints its
 * title and both text lines of every list row, then renders the whole window into
 * target/screen.png. launch and row are static so that xxyy300Test reuses them. launch resolves
 * the Activity from the manifest, and row reads one adapter row. NATIVE graphics mode is what
 * makes the draw produce real pixels.
 */
package cn.cynelin.xxyy300;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用：做宿主的那一份工作，不是测试（mvn test 不会挑中它）。
 * 从清单里找到启动 Activity，启动它，打印标题和列表各行，并把窗口画到 target/screen.png。
 * 运行：mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // 清单里 MAIN/LAUNCHER 的那个 Activity，像启动器那样启动
    static Activity launch() throws Exception {
        // getLaunchIntentForPackage gives null when the package has no MAIN/LAUNCHER entry, and
        // the next line would then throw NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.cynelin.xxyy300");
        // asSubclass gives buildActivity the typed class it needs, and it throws
        // ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the title, the list and
        // the laid-out window all exist before get().
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // 第 i 行的英文或中文（id 为 R.id.title 或 R.id.info）
    static String row(Activity activity, int i, int id) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.mainlist)).getAdapter();
        // This asks the adapter directly with no view to reuse, so any row from 0 to getCount()-1
        // can be read, whatever the ListView has laid out.
        View view = adapter.getView(i, null, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getTitle());
        // The count comes from the adapter, not from the ListView's children, so rows that are off
        // screen are printed too.
        int rows = ((ListView) activity.findViewById(R.id.mainlist)).getAdapter().getCount();
        for (int i = 0; i < rows; i++) {
            System.out.println(row(activity, i, R.id.title) + "  " + row(activity, i, R.id.info));
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() made it visible and laid it out, and
        // createBitmap throws if the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory, and the target folder
        // must already exist there. try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/screen.png");
    }
}
