package com.jalromex.cityManagerApp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README), not part of the test run: launches the app under Robolectric. With
 * -Dlogin=provider,id,first,last it signs that stand-in user in on LoginActivity and ends on the
 * app's campaign; without, it ends on the login screen. Prints the screen's texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login", "");
        Activity shown;
        if (login.isEmpty()) {
            shown = Host.openLogin(Host.launch()).get();
        } else {
            String[] user = login.split(",");
            shown = Host.signedIn(user[0], user[1], user[2], user[3]).get();
        }
        Host.idle();

        View screen = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        Host.texts(screen, texts);
        System.out.println("Screen " + shown.getClass().getSimpleName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        NavigationView drawer = shown.findViewById(R.id.nv);
        for (int i = 0; drawer != null && i < drawer.getMenu().size(); i++) {
            System.out.println("  drawer: " + drawer.getMenu().getItem(i).getTitle());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
