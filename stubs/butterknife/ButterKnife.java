// Stand-in for ButterKnife (butterknife, the 6.x line): injecting a target runs the committed
// `<target class>$$ViewInjector` of its class (or of the nearest superclass that has one), which
// looks the views up in an activity or a view and sets the fields and click listeners.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ButterKnife {
    private ButterKnife() {
    }

    /** Implemented by each generated $$ViewInjector. */
    public interface Injector<T> {
        void inject(Finder finder, T target, Object source);

        void reset(T target);
    }

    /** Looks views up in an activity or in a view. */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        /** The view with the given id; throws when there is none. */
        public <T> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("Required view with id '" + id + "' for " + who
                        + " was not found. If this view is optional add '@Optional' annotation.");
            }
            @SuppressWarnings("unchecked")
            T found = (T) view;
            return found;
        }

        /**
         * The view as the type of the field it is assigned to; unlike the published castView, takes
         * no id or description and does no check.
         */
        @SuppressWarnings("unchecked")
        public static <T> T uncheckedCastView(View view) {
            return (T) view;
        }

        /**
         * A listener argument as the type of the method parameter it is passed to; unlike the
         * published castParam, takes no positions or description and does no check.
         */
        @SuppressWarnings("unchecked")
        public static <T> T uncheckedCastParam(Object value) {
            return (T) value;
        }

        /** The views as a list. */
        @SafeVarargs
        public static <T> List<T> listOf(T... views) {
            return Arrays.asList(views);
        }
    }

    private static final Injector<Object> NOP_INJECTOR = new Injector<Object>() {
        @Override
        public void inject(Finder finder, Object target, Object source) {
        }

        @Override
        public void reset(Object target) {
        }
    };

    private static final Map<Class<?>, Injector<Object>> INJECTORS = new LinkedHashMap<>();

    public static void inject(Activity target) {
        inject(target, target, Finder.ACTIVITY);
    }

    public static void inject(View target) {
        inject(target, target, Finder.VIEW);
    }

    public static void inject(Object target, View source) {
        inject(target, source, Finder.VIEW);
    }

    private static void inject(Object target, Object source, Finder finder) {
        try {
            findInjectorForClass(target.getClass()).inject(finder, target, source);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to inject views for " + target, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Injector<Object> findInjectorForClass(Class<?> cls) throws ReflectiveOperationException {
        synchronized (INJECTORS) {
            Injector<Object> injector = INJECTORS.get(cls);
            if (injector != null) {
                return injector;
            }
            String clsName = cls.getName();
            if (clsName.startsWith("android.") || clsName.startsWith("java.")) {
                return NOP_INJECTOR;
            }
            try {
                Class<?> injectorClass = Class.forName(clsName + "$$ViewInjector", true, cls.getClassLoader());
                injector = (Injector<Object>) injectorClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                injector = findInjectorForClass(cls.getSuperclass());
            }
            INJECTORS.put(cls, injector);
            return injector;
        }
    }
}
