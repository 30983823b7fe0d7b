/*
 * Fills a ChatActivity's sessionManager field from the SessionManager provider given at
 * construction; create builds the same injector, and each injectMembers call asks the provider for
 * a fresh value.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class ChatActivityMembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<SessionManager> provider;

  public ChatActivityMembersInjector(Provider<SessionManager> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<ChatActivity> create(Provider<SessionManager> provider) {
    return new ChatActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // A null activity is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sessionManager = provider.get();
  }
}
