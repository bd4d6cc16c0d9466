package com.ralviria.foldergallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviria.foldergallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a user would, under Robolectric: launches MainActivity with storage
 * granted, lets the splash pass, prints the visible screen and writes its picture to
 * target/start-screen.png. Run it with the command in README.md.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The launch itself, run in Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            AppTestSupport.grantStorage();
            // The splash waits 2 s on the first launches; then let Home's posted work finish.
            MainActivity activity = AppTestSupport.openHome();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                AppTestSupport.idle(100);
            }
            View decor = activity.getWindow().getDecorView();
            StringBuilder screen = new StringBuilder();
            describe(decor, 0, screen);
            System.out.println("Visible screen:");
            System.out.print(screen);

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        }

        /** Appends one line for each shown view that has an id of the app or a text. */
        private static void describe(View view, int depth, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    id = "#" + view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = "";
                }
            }
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (!id.isEmpty() || !text.isEmpty()) {
                for (int i = 0; i < depth; i++) {
                    out.append("  ");
                }
                out.append(view.getClass().getSimpleName()).append(' ').append(id);
                if (!text.isEmpty()) {
                    out.append(" \"").append(text).append('"');
                }
                out.append('\n');
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    describe(group.getChildAt(i), depth + 1, out);
                }
            }
        }
    }
}
