/*
 * Realm-persisted user record keyed by a long id that can also pass between Android components as
 * a Parcelable. Data arrives from a ChatMessages.Info message, from a Parcel written by
 * writeToParcel, or through setters. The single-letter methods are the raw field accessors, and
 * the named getters and setters delegate to them. Equality and hash depend only on the id, so two
 * copies with the same id match even if other fields differ.
 */
package io.solrizo.video.chat.android.data.model.realm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class User extends RealmObject implements Parcelable {

  /**
   * Android needs this to recreate instances; createFromParcel hands the Parcel to the protected
   * constructor, which reads fields in the exact order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
    @Override
    public User createFromParcel(Parcel parcel) {
      return new User(parcel);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };

  @PrimaryKey
  private long id;
  private String nickname;
  private String city;
  private Date birthday;
  private int gender;
  private int height;
  private int weight;
  private int level;
  private String intro;
  private String language;
  private String region;
  private String avatarPath;
  private String tagline;
  private Double latitude;
  private Double longitude;
  private String locale;
  /**
   * Public, unlike the other fields, so it can be changed directly as well as through P and
   * b(long).
   */
  public long lastActive;
  private int status;
  private long lastLogin;
  private double balance;
  private int points;
  private int score;

  /**
   * Realm builds managed instances through this no-argument constructor, so it has to stay.
   */
  public User() {

  }

  /**
   * Copies an Info message field by field; each value goes to the overload matching its Java type,
   * so changing a field's type in Info sends it to a different setter without a compile error.
   */
  public User(ChatMessages.Info info) {
    this.a(info.id);
    // TextUtils.isEmpty is true for null or "", so such a name leaves nickname unset (null on a
    // new object).
    if (!TextUtils.isEmpty(info.name))
      this.f(info.name);
    this.g(info.referrer);
    this.f(info.type);
    this.i(info.kind);
    this.g(info.genre);
    this.h(info.status);
    this.h(info.contact);
    this.i(info.email);
    this.j(info.phone);
    if (!TextUtils.isEmpty(info.address))
      this.k(info.address);
    this.l(info.country);
    this.b(new Date(info.extra));
    // Coordinates and the avatar text are applied only when both values are non-zero; e.g.
    // latitude 0.0 with longitude 12.5 leaves both Doubles null and skips the avatar.
    if(info.latitude != 0.0 && info.longitude != 0.0) {
      this.c(info.latitude);
      this.d(info.longitude);
      if (!TextUtils.isEmpty(info.avatar))
        this.m(info.avatar);
    }
    this.b(info.timestamp);
    this.j(info.flags);
    this.c(info.expiration);
    this.a(info.balance);
  }

  public Double getLongitude() {
    return N();
  }

  public void setLongitude(Double longitude) {
    this.d(longitude);
  }

  public long getUserId() {
    return z();
  }

  public String getNickname() {
    return A();
  }

  public String getCity() {
    return B();
  }

  public void setCity(String city) {
    g(city);
  }

  /**
   * Reads the birthday field through C, the same Date that writeToParcel stores as milliseconds.
   */
  public Date getLastSeen() {
    return C();
  }

  public void setBirthday(Date birthday) {
    b(birthday);
  }

  public int getGender() {
    return D();
  }

  public int getHeight() {
    return E();
  }

  public void setHeight(int height) {
    g(height);
  }

  public int getWeight() {
    return F();
  }

  public void setWeight(int weight) {
    h(weight);
  }

  public int getLevel() {
    return G();
  }

  public String getIntro() {
    return H();
  }

  public String getLanguage() {
    return I();
  }

  public String getRegion() {
    return J();
  }

  public void setIntro(String intro) {
    j(intro);
  }

  public String getAvatarPath() {
    return K();
  }

  public void setLanguage(String language) {
    k(language);
  }

  public String getTagline() {
    return L();
  }

  public void setRegion(String region) {
    l(region);
  }

  public Double getLatitude() {
    return M();
  }

  public void setLatitude(Double latitude) {
    c(latitude);
  }

  public String getLocale() {
    return O();
  }

  public void setAvatarPath(String avatarPath) {
    m(avatarPath);
  }

  public int getStatus() {
    return Q();
  }

  public void setStatus(int status) {
    j(status);
  }

  public long getLastLogin() {
    return R();
  }

  public double getBalance() {
    return S();
  }

  /**
   * The display name, the same value as getRegion.
   */
  public String getName() {
    return J();
  }

  /**
   * The photo path, the same value as getAvatarPath.
   */
  public String getAvatar() {
    return K();
  }

  /**
   * The user's colour, the same value as getHeight.
   */
  public int getColor() {
    return E();
  }

  /**
   * Hearts are drawn in the user's colour.
   */
  public int getHeartColor() {
    return E();
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  /**
   * Parses the city text as an ISO date such as "1990-05-20", passes it to AgeFormatter.getAge and
   * boxes the result with Integer.valueOf; a null city or any exception, e.g. a parse failure on
   * "Paris", yields null.
   */
  public Integer getCityCode() {
    Integer code = null;
    try {
      return B() != null ? Integer.valueOf(AgeFormatter.getAge(org.threeten.bp.LocalDate.parse(B()))) : code;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Only a stored value equal to MALE's ordinal (1) gives the male icon; 0, 2 or any other value
   * gives the female icon.
   */
  public int getGenderIconRes() {
    return D() == Gender.MALE.ordinal() ?
        R.drawable.male_16dp : R.drawable.female_16dp;
  }

  /**
   * Appends the avatar path to a fixed prefix; a null path is concatenated as the text "null".
   */
  public String getAvatarUrl() {
    return "http://cdn.videochat.example/" + K();
  }

  public String getAvatarUrlNoCache() {
    return "http://cdn.videochat.example/" + K() + "&t=0";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here is a contract with the Parcel constructor; adding a field means adding it
   * at the same position in both.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.z());
    dest.writeString(this.A());
    dest.writeString(this.B());
    // -1 marks a missing date, so a Date of exactly -1 ms would be read back as null.
    dest.writeLong(this.C() != null ? this.C().getTime() : -1);
    dest.writeInt(this.D());
    dest.writeInt(this.E());
    dest.writeInt(this.F());
    dest.writeInt(this.G());
    dest.writeString(this.H());
    dest.writeString(this.I());
    dest.writeString(this.J());
    dest.writeString(this.K());
    dest.writeString(this.L());
    // writeValue is used for the Doubles so that a null coordinate survives the round trip.
    dest.writeValue(this.M());
    dest.writeValue(this.N());
    dest.writeString(this.O());
    dest.writeLong(this.P());
    dest.writeInt(this.Q());
    dest.writeLong(this.R());
    dest.writeDouble(this.S());
    dest.writeInt(this.points);
    dest.writeInt(this.score);
  }

  /**
   * Reads in the same order writeToParcel wrote, using the overloads whose argument type matches
   * each read.
   */
  protected User(Parcel in) {
    this.a(in.readLong());
    this.f(in.readString());
    this.g(in.readString());
    long tmpCreatedAt = in.readLong();
    this.b(tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt));
    this.f(in.readInt());
    this.g(in.readInt());
    this.h(in.readInt());
    this.i(in.readInt());
    this.h(in.readString());
    this.i(in.readString());
    this.j(in.readString());
    this.k(in.readString());
    this.l(in.readString());
    this.c((Double) in.readValue(Double.class.getClassLoader()));
    this.d((Double) in.readValue(Double.class.getClassLoader()));
    this.m(in.readString());
    this.b(in.readLong());
    this.j(in.readInt());
    this.c(in.readLong());
    this.a(in.readDouble());
    this.points = in.readInt();
    this.score = in.readInt();
  }

  /**
   * getClass rather than instanceof, so only objects of exactly the same class with the same id
   * compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    User user = (User) o;

    return z() == user.z();

  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits as Long.hashCode does; e.g. id 0x100000002 gives 1 ^ 2 = 3.
    return (int) (z() ^ (z() >>> 32));
  }

  /**
   * Raw field getters follow; the named getters above delegate to these.
   */
  public String A() {
    return nickname;
  }

  public String B() {
    return city;
  }

  public Date C() {
    return birthday;
  }

  public int D() {
    return gender;
  }

  public int E() {
    return height;
  }

  public int F() {
    return weight;
  }

  public int G() {
    return level;
  }

  public String H() {
    return intro;
  }

  public String I() {
    return language;
  }

  public String J() {
    return region;
  }

  public String K() {
    return avatarPath;
  }

  public String L() {
    return tagline;
  }

  public Double M() {
    return latitude;
  }

  public Double N() {
    return longitude;
  }

  public String O() {
    return locale;
  }

  public long P() {
    return lastActive;
  }

  public int Q() {
    return status;
  }

  public long R() {
    return lastLogin;
  }

  public double S() {
    return balance;
  }

  /**
   * Raw setters share letters across types, e.g. j(int) sets status while j(String) sets region,
   * so the argument type decides which field is written.
   */
  public void a(double balance) {
    this.balance = balance;
  }

  public void a(long userId) {
    this.id = userId;
  }

  public void b(long lastActive) {
    this.lastActive = lastActive;
  }

  public void b(Date birthday) {
    this.birthday = birthday;
  }

  public void c(long lastLogin) {
    this.lastLogin = lastLogin;
  }

  public void c(Double latitude) {
    this.latitude = latitude;
  }

  public void d(Double longitude) {
    this.longitude = longitude;
  }

  public void f(int gender) {
    this.gender = gender;
  }

  public void f(String nickname) {
    this.nickname = nickname;
  }

  public void g(int height) {
    this.height = height;
  }

  public void g(String city) {
    this.city = city;
  }

  public void h(int weight) {
    this.weight = weight;
  }

  public void h(String intro) {
    this.intro = intro;
  }

  public void i(int level) {
    this.level = level;
  }

  public void i(String language) {
    this.language = language;
  }

  public void j(int status) {
    this.status = status;
  }

  public void j(String region) {
    this.region = region;
  }

  public void k(String avatarPath) {
    this.avatarPath = avatarPath;
  }

  public void l(String tagline) {
    this.tagline = tagline;
  }

  public void m(String locale) {
    this.locale = locale;
  }

  public long z() {
    return id;
  }
}
