/*
 * Carries one int that the game sets at init; the class has no getter for it.
 */
package cn.evtelix.gamesdk.base.entity;

/** What the game asks of the SDK at init. */
public class GameInitInfo {

    private int floatPosition;

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }
}
