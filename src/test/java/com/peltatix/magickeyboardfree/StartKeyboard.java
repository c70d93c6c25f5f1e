package com.peltatix.magickeyboardfree;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android's part and no more, then the keys for the text given as -Dkeys tapped on the
 * keyboard. Run it with: mvn -q test -Dtest=StartKeyboard -Dkeys="Hello worl"
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyboard {

    @Test
    public void start() throws Exception {
        String keys = System.getProperty("keys", "Hello worl");

        Host.reset();
        Host.installPack("en_GB");
        Host.installUserDictionary();
        Host.makeDefaultKeyboard();

        Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Robolectric.buildActivity(SetupActivity.class, launch).setup();
        Host.startDataService();

        KeyboardHarness keyboard = new KeyboardHarness();
        for (String word : keys.split("(?<= )")) {
            keyboard.type(word);
            System.out.println("field: [" + keyboard.text() + "]  bar: "
                    + keyboard.bar());
        }
    }
}
