package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The meeting scene's state in an activity. The scene observes its layout changes here.
 */
public class SceneStateViewModel extends ViewModel {
    @NonNull
    private final MutableLiveData<Boolean> mLayoutChanged = new MutableLiveData<>();

    public void onLayoutChanged() {
        mLayoutChanged.setValue(true);
    }

    @NonNull
    public LiveData<Boolean> getLayoutChanged() {
        return mLayoutChanged;
    }
}
