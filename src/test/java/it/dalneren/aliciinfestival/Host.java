/*
 * Test helpers that find app components through the package manager and run them under
 * Robolectric. launch resolves the MAIN/LAUNCHER activity and hands it to open, startService
 * resolves a service by its action, and loopUntil steps the main looper while a test waits on
 * other threads.
 */
package it.dalneren.aliciinfestival;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

class Host {

    static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // The class name is set on the intent so open can load it by reflection; if no activity
        // matches, resolveActivity gives null and this throws.
        return open(intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name));
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    static void startService(String action, Bundle extras) throws Exception {
        Intent intent = new Intent(action).setPackage(app().getPackageName()).putExtras(extras);
        String name = app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Only create and one start command run, with flags 0 and start id 1; the service is never
        // bound or destroyed here.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** Runs the main looper, 100 ms of its time a step, until done or 400 steps. */
    static void loopUntil(BooleanSupplier done) throws InterruptedException {
        // If done never turns true the loop just ends after 400 steps, 40 s of looper time, so
        // callers must check the condition again.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives work on other threads, such as network requests, time to finish
            // between steps.
            Thread.sleep(25);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
