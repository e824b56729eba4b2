/*
 * Declares the three injection entry points through which an activity or fragment receives its
 * shared dependencies from the component.
 */
package io.clef.dagger;

import io.clef.controllers.BaseUnlockedActivity;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.controllers.DataManagerContainerActivity;

public interface ApplicationComponent {
    void inject(DataManagerContainerActivity activity);
    void inject(BaseUnlockedActivity activity);
    void inject(BaseUnlockedFragment fragment);
}
