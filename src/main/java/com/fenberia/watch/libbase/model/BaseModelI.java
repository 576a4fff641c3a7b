package com.fenberia.watch.libbase.model;

import com.fenberia.watch.libbase.ui.BaseAppI;

/**
 * A view's model: created, paused, resumed and destroyed with its view.
 */
public interface BaseModelI {
    void onCreate(BaseAppI app);

    void onPause();

    void onResume();

    void onDestroy(BaseAppI app);
}
