package io.clef.dagger;

import io.clef.controllers.BaseUnlockedActivity;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.controllers.DataManagerContainerActivity;

/**
 * Each method fills the fields of an object the caller has already created.
 */
public interface ApplicationComponent {
    void injectDataManagerContainerActivity(DataManagerContainerActivity activity);
    void injectBaseUnlockedActivity(BaseUnlockedActivity activity);
    void injectBaseUnlockedFragment(BaseUnlockedFragment fragment);
}
