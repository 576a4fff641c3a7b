/*
 * Passes the context to BaseICUData and adds nothing else.
 */
package com.fenberia.watch.libplatform.resource;

import com.fenberia.watch.libbase.resource.BaseICUData;
import com.fenberia.watch.libbase.ui.BaseContextI;

public class PlatformICUData extends BaseICUData {
    public PlatformICUData(BaseContextI ctx) {
        super(ctx);
    }
}
