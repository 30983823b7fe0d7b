/*
 * Dagger members injector that sets the session field of a RancamPipeline from a SessionManager
 * provider. The provider is asked again on every injectMembers call.
 */
package io.solrizo.video.chat.android.service;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class RancamPipelineInjector implements MembersInjector<RancamPipeline> {
    private final Provider<SessionManager> dataProvider;

    public RancamPipelineInjector(Provider<SessionManager> dataProvider) {
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static MembersInjector<RancamPipeline> create(
            Provider<SessionManager> dataProvider) {
        return new RancamPipelineInjector(dataProvider);
    }

    @Override
    public void injectMembers(RancamPipeline instance) {
        // A null target is rejected with NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = dataProvider.get();
    }
}
