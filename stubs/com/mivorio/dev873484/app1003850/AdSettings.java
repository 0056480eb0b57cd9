// Stand-in for the ad network's settings, which are not rebuilt here: only the placement the
// viewer screens name.
package com.mivorio.dev873484.app1003850;

public final class AdSettings {
    public enum Placement {
        CONTENT
    }
}
