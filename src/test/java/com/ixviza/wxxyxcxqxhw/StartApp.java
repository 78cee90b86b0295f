/*
 * Runs the app under Robolectric to its login dialog and prints each visible text in that dialog's
 * window.
 */
package com.ixviza.wxxyxcxqxhw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensatia.center.views.login.LoginDialog;

import org.junit.Test;

/** The start (README: mvn test -Dtest=StartApp): runs the app to its login screen and prints it. No test. */
public class StartApp extends AppTest {
    @Test
    public void start() {
        startGame();
        LoginDialog dialog = launch(LoginDialog.class);
        System.out.println("ixviza started; the login screen shows:");
        print(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first: a visible TextView prints its text, or its hint in brackets when
     * the text is empty, and children are walked even under a hidden group.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
