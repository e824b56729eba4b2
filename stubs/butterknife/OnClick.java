// Stand-in for ButterKnife (butterknife): marks a method called when the view with the given id is
// clicked. The listener itself is set by the class's committed $$ViewInjector.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
