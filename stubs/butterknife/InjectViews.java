// Stand-in for ButterKnife (butterknife): marks a list field bound to the views with the given
// ids. The binding itself is done by the class's committed $$ViewInjector.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface InjectViews {
    int[] value();
}
