/*
 * Sets the session field of a SettingsActivity from a SessionManager provider. create wraps the
 * provider, and injectMembers casts its argument and passes it to injectActivity, which rejects
 * null before reading the provider.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

/**
 * Injects members of {@link SettingsActivity}
 */
@SuppressWarnings("WeakerAccess")
public final class SettingsActivityMembersInjector implements MembersInjector {

    private final Provider<SessionManager> dataProvider;

    public SettingsActivityMembersInjector(Provider<SessionManager> dataProvider) {
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static MembersInjector<SettingsActivity> create(Provider<SessionManager> dataProvider) {
        return new SettingsActivityMembersInjector(dataProvider);
    }

    public void injectActivity(SettingsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked once for each injection, and its result is assigned directly to
        // the activity's field.
        instance.session = dataProvider.get();
    }

    @Override
    public void injectMembers(Object instance) {
        // Any argument that is not a SettingsActivity fails here with a ClassCastException before
        // injection starts.
        injectActivity((SettingsActivity) instance);
    }
}
