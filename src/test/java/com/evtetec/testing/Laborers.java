package com.evtetec.testing;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/** The laborers that the running app registered with its worker. */
public final class Laborers {

    private Laborers() {
    }

    /** The laborer of that type the program registered with its worker, or null. */
    public static <T> T registered(Class<T> type) {
        for (Object labor : (List<?>) ReflectionHelpers.getField(BaseActivity.GetCoreData().GetAppWorkerManager(), "laborList")) {
            if (type.isInstance(labor)) {
                return type.cast(labor);
            }
        }
        return null;
    }
}
