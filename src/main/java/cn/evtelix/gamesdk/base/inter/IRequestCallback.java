package cn.evtelix.gamesdk.base.inter;

/** Answer to a channel's order request. */
public interface IRequestCallback {
}
