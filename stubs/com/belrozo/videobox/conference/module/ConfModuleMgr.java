// Stand-in for the native meeting engine's conference module manager: it holds only whether the
// conference disables render unit extensions, which a run sets.
package com.belrozo.videobox.conference.module;

public class ConfModuleMgr {
    private static final ConfModuleMgr instance = new ConfModuleMgr();

    private boolean extensionDisabled;

    public static ConfModuleMgr getInstance() {
        return instance;
    }

    public boolean isExtensionDisabled() {
        return extensionDisabled;
    }

    public void setExtensionDisabled(boolean disabled) {
        extensionDisabled = disabled;
    }
}
