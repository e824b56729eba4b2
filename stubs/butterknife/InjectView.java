// Stand-in for ButterKnife (butterknife): marks a field bound to the view with the given id. The
// binding itself is done by the class's committed $$ViewInjector.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value();
}
