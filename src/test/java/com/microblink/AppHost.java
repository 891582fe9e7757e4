/*
 * Test helper that clears two pieces of static start-up state and then creates the start-up
 * provider, returning the application Robolectric set up.
 */
package com.microblink;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the app in the host as a fresh process would: its start-up provider runs every initializer
 * the manifest registers. Robolectric gives each test a new application but keeps the static
 * state of androidx.startup and WorkManager, so that state is dropped first (WorkManager keeps its
 * instance and takes it up again).
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application start() throws ReflectiveOperationException {
        // The singleton lives in the private static field sInstance; setting it to null makes the
        // next use build a new instance.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        WorkManagerImpl.setDelegate(null);
        // Creating the provider runs its onCreate, which runs the initializers; this step comes
        // after the resets so they start from empty state.
        Robolectric.setupContentProvider(InitializationProvider.class);
        return RuntimeEnvironment.getApplication();
    }
}
