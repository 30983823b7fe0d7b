/*
 * Dagger members injector for MessageSender. It holds a Provider of SessionManager, and each call
 * to injectMembers assigns a provider.get() result to the instance's repository field. create is
 * the factory method that builds it.
 */
package io.solrizo.video.chat.android.service.message;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

/**
 * Sets MessageSender.repository from the session provider.
 */
public final class MessageSenderMembersInjector implements MembersInjector<MessageSender> {
  private final Provider<SessionManager> provider;

  public MessageSenderMembersInjector(Provider<SessionManager> provider) {
    // assert runs only when assertions are enabled, so in a normal run a null provider fails
    // later, on injection.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MessageSender> create(Provider<SessionManager> provider) {
    return new MessageSenderMembersInjector(provider);
  }

  @Override
  public void injectMembers(MessageSender instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether instances share one SessionManager
    // depends on the provider's scope.
    instance.repository = provider.get();
  }
}
