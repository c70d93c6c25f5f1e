package com.peltatix.magickeyboardfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.userdictionary.UserDictionaryProvider;
import com.peltatix.fuzzy.FuzzyIndex;
import com.peltatix.fuzzy.Suggestion;
import com.peltatix.languagepack.LanguagePackProvider;
import com.peltatix.magickeyboardfree.model.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Does Android's part for tests and runs: installs the stand-ins, the settings and the services. */
public final class Host {

    public static final String IME_ID = "com.peltatix.magickeyboardfree/.KeyboardInputService";

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The process-wide models outlive a test in the shared sandbox, so each test starts from
     * fresh ones, as a new process would.
     */
    public static void reset() throws Exception {
        for (Field field : AppData.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType().getDeclaredConstructor().newInstance());
            }
        }
        Field created = BackgroundDataService.class.getDeclaredField("serviceCreated");
        created.setAccessible(true);
        created.set(null, false);
        ServiceLocator.getInstance().setDataService(null);
        ServiceLocator.getInstance().setInputService(null);
        FuzzyIndex.cancelled = false;
        // Background work runs where it is started, so each test sees its end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The display texts of a list of suggestions. */
    public static List<String> texts(List<?> suggestions) {
        List<String> texts = new ArrayList<String>();
        for (Object suggestion : suggestions) {
            texts.add(((Suggestion) suggestion).getDisplayText());
        }
        return texts;
    }

    /** Every view of a type under a view, in drawing order. */
    public static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Installs the language pack app for a locale: its package and its provider. */
    public static void installPack(String locale) {
        String name = "com.peltatix.magickeyboard_" + locale;
        Robolectric.setupContentProvider(LanguagePackProvider.class, name);
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        File apk = new File(app().getCacheDir(), name + ".apk");
        try {
            apk.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static void installUserDictionary() {
        Robolectric.setupContentProvider(UserDictionaryProvider.class, UserDictionary.AUTHORITY);
    }

    /** Enables the keyboard and makes it the default input method, as the system settings do. */
    public static void makeDefaultKeyboard() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, IME_ID);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME_ID);
    }

    /**
     * A fresh process on a phone with the user dictionary, these language packs and this keyboard
     * as the default input method, and the data service started.
     */
    public static ServiceController<BackgroundDataService> start(String... packs) throws Exception {
        reset();
        installUserDictionary();
        for (String locale : packs) {
            installPack(locale);
        }
        makeDefaultKeyboard();
        return startDataService();
    }

    /** Creates and starts the data service as Android would. */
    public static ServiceController<BackgroundDataService> startDataService() {
        return Robolectric.buildService(BackgroundDataService.class,
                new Intent().setComponent(new ComponentName(app(), BackgroundDataService.class))).create().startCommand(0, 1);
    }
}
