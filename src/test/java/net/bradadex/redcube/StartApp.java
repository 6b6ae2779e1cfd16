/*
 * Renders the started activity on a 400 by 780 dp screen with native graphics, so both the text
 * dump and the PNG reflect real layout positions. Once the first list holds a row, it gathers the
 * visible non-empty TextViews and orders them by screen position. It prints one line per y value,
 * then draws the decor view into a bitmap and saves it.
 */
package net.bradadex.redcube;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.bradadex.redcube.control.sai.SaiPages;

/**
 * The README's start: runs MainActivity against the stub data server, prints the texts on the
 * screen from top to bottom and saves the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> !SaiPages.rows(activity, 0, 0).isEmpty());
        View root = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        int[] at = new int[2];
        texts.sort(Comparator.comparingInt((TextView v) -> {
            v.getLocationOnScreen(at);
            // The sort key puts y first: y 120 and x 40 give 1200040. This keeps rows apart as
            // long as x stays below 10000, which holds for a 400 dp wide screen.
            return at[1] * 10000 + at[0];
        }));
        StringBuilder screen = new StringBuilder();
        int lastY = -1;
        for (TextView view : texts) {
            view.getLocationOnScreen(at);
            // A view at the same y as the one before joins its line two spaces apart; a new y
            // starts a new line, so the dump begins with a newline.
            screen.append(at[1] == lastY ? "  " : "\n").append(view.getText());
            lastY = at[1];
        }
        System.out.println("== screen ==" + screen);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist under the working directory, or opening the stream
        // throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }

    private static void collect(View view, List<TextView> texts) {
        // Hidden views and views with no visible area on screen are skipped together with their
        // whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
