/*
 * Stand-in for the Egret runtime's launcher interface (an engine that is not rebuilt here): only
 * the interface through which the game calls the activity.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
