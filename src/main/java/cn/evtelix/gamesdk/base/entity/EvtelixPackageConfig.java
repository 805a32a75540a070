/*
 * Holds five string ids with plain getters and setters and no checks. EvtelixPlaySdk fills every
 * field from the PackageGroup properties, so a field is "" when its key is missing, and null only
 * if never set.
 */
package cn.evtelix.gamesdk.base.entity;

/** The ids this game package was built with, read from the package config. */
public class EvtelixPackageConfig {

    private String gameId;
    private String gameSite;
    private String cid;
    private String formId;
    private String aid;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSite() {
        return gameSite;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
