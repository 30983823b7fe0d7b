/*
 * Realm-persisted medal record keyed by a long id, with a name, an icon and a level. The
 * short-named methods read and write the fields directly, and the getMedal getters delegate to
 * them. The four-argument constructor fills every field through those setters, while the empty
 * constructor is there because Realm creates instances through a no-argument constructor.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Medal extends RealmObject {
    @PrimaryKey
    private long id;
    private String medalName;
    private String medalIcon;
    private int medalLevel;

    public Medal(){

    }

    public Medal(long medalId, String medalName, String medalIcon, int medalLevel) {
        this.a(medalId);
        this.a(medalName);
        this.b(medalIcon);
        this.a(medalLevel);
    }

    public long e() {
        return id;
    }

    public String f() {
        return medalName;
    }

    public String g() {
        return medalIcon;
    }

    public int h() {
        return medalLevel;
    }

    public void a(int medalLevel) {
        this.medalLevel = medalLevel;
    }

    /**
     * Sets the primary key, which Realm requires to be unique among stored medals.
     */
    public void a(long medalId) {
        this.id = medalId;
    }

    public void a(String medalName) {
        this.medalName = medalName;
    }

    public void b(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public long getMedalId() {
        return e();
    }

    public String getMedalName() {
        return f();
    }

    public String getMedalIcon() {
        return g();
    }

    public int getMedalLevel() {
        return h();
    }
}
