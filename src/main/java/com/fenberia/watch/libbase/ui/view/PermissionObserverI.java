package com.fenberia.watch.libbase.ui.view;

import java.util.List;

public interface PermissionObserverI {
    /**
     * The end of a request: all granted or not, what was asked and what was granted.
     */
    void OnPermissionChange(boolean allGranted, List<String> requested, List<String> granted);

    /**
     * The system advises explaining permission; true takes the explanation over, and the chain
     * waits until doRequestPermissions is called again.
     */
    boolean OnPermissionInfoRequest(String permission);
}
