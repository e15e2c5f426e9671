// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: offline push settings.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "TIMOfflinePushSettings{enabled=" + enabled + "}";
    }
}
