/*
 * Creates the component through its builder, passing the App wrapped in AppHolder, the only module
 * the builder requires.
 */
package io.solrizo.video.chat.android.di.component;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.di.Injector;
import io.solrizo.video.chat.android.di.module.AppHolder;

public interface AppComponent extends Injector {
    final class Factory {
        public static AppComponent create(App application) {
            return DaggerAppComponent.builder().appModule(new AppHolder(application)).build();
        }
    }
}
