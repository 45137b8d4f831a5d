package com.android.launcher3.model;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;

/**
 * A change of the model: it runs with the app state, the data model and the app list, writes
 * through the model writer and tells the launcher through callback tasks.
 */
public abstract class BaseModelUpdateTask implements Runnable {

    private LauncherAppState mApp;
    private LauncherModel mModel;
    private BgDataModel mDataModel;
    private AllAppsList mAllAppsList;

    public void init(LauncherAppState app, LauncherModel model, BgDataModel dataModel,
            AllAppsList allAppsList) {
        mApp = app;
        mModel = model;
        mDataModel = dataModel;
        mAllAppsList = allAppsList;
    }

    @Override
    public final void run() {
        execute(mApp, mDataModel, mAllAppsList);
    }

    public abstract void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps);

    public ModelWriter getModelWriter() {
        return mModel.getWriter();
    }

    /** Runs the task with the launcher's callbacks on the main thread, when a launcher is bound. */
    public final void scheduleCallbackTask(LauncherModel.CallbackTask task) {
        mModel.scheduleCallbackTask(task);
    }
}
