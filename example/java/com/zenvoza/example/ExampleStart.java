/*
 * A Robolectric test that starts the example game the way Android would and prints its screen.
 * StandInServer is started once before any test in the class. setup() then drives the activity
 * through create, start and resume, so the SDK init and lifecycle forwarding run as on a device.
 * print walks the view tree depth first.
 */
package com.zenvoza.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvoza.usdk.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric hosts the game. The manifest's ZenvoZaApplication
 * starts, the example activity is created as Android creates it, and its screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        System.out.println("---- example screen ----");
        print(game.getWindow().getDecorView());
        System.out.println("------------------------");
    }

    /** Prints the text of every text view and button, in screen order. */
    static void print(View view) {
        // Button is tested before TextView because Button extends TextView; in the other order,
        // buttons would print without brackets.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
