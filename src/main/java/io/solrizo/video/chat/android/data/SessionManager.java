/*
 * Keeps the signed-in session and user both in memory and on disk. The constructor restores the
 * saved location and address from preferences. It then reads a session file from a private
 * directory, decrypting it with Conceal when crypto is available, parses it into a label holding
 * the token and user id, and loads the matching user from Realm. saveSession writes the same file
 * and stores the user, its balances and its read states. logout deletes the file and clears both
 * fields. Login counts as present only while both session and user are set.
 */
package io.solrizo.video.chat.android.data;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import io.solrizo.video.chat.android.data.model.realm.ReadState;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.FileUtils;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import timber.log.Timber;

public final class SessionManager {

	private static final String TAG = "e";
	private ChatMessages.Label session;
	private User user;
	private final Application application;
	private String address;
	private Location location;

	public SessionManager(Application application) {
		this.application = application;
		// Location data is restored only when it was enabled; otherwise both fields stay null.
		if (AppPreferences.isLocationEnabled(application)) {
			address = AppPreferences.getAddress(application);
			location = AppPreferences.getLastLocation(application);
		}
		File sessionFile = sessionFile(application);
		if (sessionFile.exists()) {
			// Reading and writing each build a Crypto on the same key chain and use the same
			// entity name, and decryption depends on both matching.
			Crypto crypto = AndroidConceal.get().createDefaultCrypto(new SharedPrefsBackedKeyChain(application, CryptoConfig.KEY_256));
			ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[768];
			InputStream cryptedStream = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(sessionFile);
				// Without crypto the file is read as plain bytes, which matches the unencrypted
				// write in saveSession.
				if (crypto.isAvailable()) {
					cryptedStream = crypto.getCipherInputStream(fis, Entity.create("votox.session"));
					int bytesRead;
					while ((bytesRead = cryptedStream.read(buffer)) != -1) {
						bufferStream.write(buffer, 0, bytesRead);
					}
				} else {
					int bytesRead;
					while ((bytesRead = fis.read(buffer)) != -1) {
						bufferStream.write(buffer, 0, bytesRead);
					}
				}
				session = ChatMessages.Label.parseFrom(bufferStream.toByteArray());
				if (session != null) {
					// The user is found in Realm by the stored id. If no row matches, user stays
					// null and isAnonymous still reports true.
					user = RealmHelper.executeQuery(this::loadUser);
					Timber.d("logged in! session=%s sessionUser=%s", session.id, user);
				} else {
					Timber.d("session is anonymous");
				}
			} catch (IOException | KeyChainException | CryptoInitializationException exception) {
				// ignore
			} finally {
				// Each stream is closed separately, so a failure closing one does not skip the
				// others.
				try {
					bufferStream.close();
				} catch (IOException exception) {
					// ignore
				}
				if (cryptedStream != null) {
					try {
						cryptedStream.close();
					} catch (IOException exception) {
						// ignore
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException exception) {
						// ignore
					}
				}
			}
		}
	}

	private User loadUser(Realm realm) {
		// Reads session.id, so it must run only after a label has been parsed.
		return realm.where(User.class).equalTo("id", session.id).findFirst();
	}

	/**
	 * Rejects a null account or an empty token before the file is opened.
	 */
	public synchronized void saveSession(String sessionId, User account, ChatMessages.Range[] totals) {
		if (account == null || TextUtils.isEmpty(sessionId)) {
			throw new IllegalArgumentException("Invalid session session data");
		}
		Crypto crypto = AndroidConceal.get().createDefaultCrypto(new SharedPrefsBackedKeyChain(application, CryptoConfig.KEY_256));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(sessionFile(application));
			final ChatMessages.Label msg = new ChatMessages.Label();
			msg.name = sessionId;
			msg.id = account.getUserId();
			// The label is stored before the write. If writing fails, session already holds the
			// new token while user keeps its earlier value.
			session = msg;
			byte[] signedBytes = ChatMessages.Label.toByteArray(msg);
			if (crypto.isAvailable()) {
				byte[] cryptedBytes = crypto.encrypt(signedBytes, Entity.create("votox.session"));
				fos.write(cryptedBytes);
			} else {
				fos.write(signedBytes);
			}
			user = account;
			// Balances are copied into preferences: score goes to point and points goes to cash.
			AppPreferences.setPoint(application, account.getScore());
			AppPreferences.setCash(application, account.getPoints());
			AppPreferences.setLastLogin(application, account.getUserId());
			Timber.d("persisting user=%s", account);
			// The user and any read states are written together in the transaction passed to
			// RealmHelper.
			RealmHelper.executeTransaction(realm -> writeUserAndFeatures(account, totals, realm));
			Timber.d("user=%s persisted", account);
		} catch (IOException | KeyChainException | CryptoInitializationException e) {
			Timber.d(e, "Failed to persist session");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Timber.d("Logined.");
	}

	private static void writeUserAndFeatures(User account, ChatMessages.Range[] totals, Realm realm) {
		realm.insertOrUpdate(account);
		// A null or empty totals array writes only the user.
		if (totals != null && totals.length > 0) {
			for (ChatMessages.Range session : totals) {
				realm.insertOrUpdate(new ReadState(session));
			}
		}
	}

	/**
	 * Refreshes the user and its balances without touching the session file or the token.
	 */
	public synchronized void updateSessionUser(User account) {
		if (account == null) {
			throw new IllegalArgumentException("Invalid session session data");
		}
		user = account;
		AppPreferences.setPoint(application, account.getScore());
		AppPreferences.setCash(application, account.getPoints());
		RealmHelper.executeTransaction(realm -> writeUser(account, realm));
		Timber.d("Session User updated.");
	}

	private static void writeUser(User account, Realm realm) {
		realm.insertOrUpdate(account);
	}

	/**
	 * If deletion throws, the steps after it are skipped and the fields keep their values.
	 */
	public synchronized void logout() {
		try {
			FileUtils.delete(sessionFile(application));
			AppPreferences.setPoint(application, 0);
			AppPreferences.setCash(application, 0);
			session = null;
			user = null;
			Timber.d("User logged out");
		} catch (Exception e) {
			Timber.d(e, "Failed to logout");
		}
	}

	private File sessionFile(Context applicationContext) {
		// getDir creates the private 'secured' directory if it does not exist.
		File dir = applicationContext.getDir("secured", Context.MODE_PRIVATE);
		return new File(dir, "session_v1.data");
	}

	/**
	 * True when either part is missing, so a parsed session without a Realm user counts as
	 * anonymous.
	 */
	public boolean isAnonymous() {
		return session == null || user == null;
	}

	/**
	 * The same as isAnonymous.
	 */
	public boolean isLoggedOut() {
		return isAnonymous();
	}

	public String getAuthToken() {
		// Throws NullPointerException when no session is held, so check isAnonymous first.
		return session.name;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The signed-in user, whose colour is the one its own hearts are drawn in.
	 */
	public User getProfile() {
		return user;
	}

	public long getUserId() {
		// Returns -1 for the anonymous state.
		return isAnonymous() ? -1L : getUser().getUserId();
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		// Enabling is recorded even for a null location, and a null location leaves the stored one
		// unchanged.
		AppPreferences.setLocationEnabled(application, true);
		if (location != null) {
			Timber.d("Update location=%s", location.toString());
			this.location = location;
			AppPreferences.setLastLocation(application, location);
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address, boolean persist) {
		// A null address is ignored. Otherwise it is kept in memory and saved to preferences.
		if (address != null) {
			Timber.d("Update address=%s", address);
			this.address = address;
			AppPreferences.setAddress(application, address);
		}
	}

	/**
	 * Clears the in-memory values and turns location off. The saved address and location
	 * preferences stay, and the user's coordinates and avatar path are nulled on the object only,
	 * with no Realm write here.
	 */
	public void clearLocationAndAddress() {
		address = null;
		location = null;
		if (user != null) {
			user.setLongitude((Double) null);
			user.setLatitude((Double) null);
			user.setAvatarPath((String) null);
		}
		AppPreferences.setLocationEnabled(application, false);
	}

	public void setAddressText(String address) {
		setAddress(address, false);
	}

	public Double getLatitude() {
		// Null when no location is known.
		return location != null ? location.getLatitude() : null;
	}

	public Double getLongitude() {
		return location != null ? location.getLongitude() : null;
	}
}
