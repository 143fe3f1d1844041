package common;

import com.google.android.gms.common.internal.Objects;

public final class ObjectHelper {
    public static int hashOf(Object... values) {
        return Objects.hashCode(values);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equal(a, b);
    }

    public static Objects.ToStringHelper toStringHelper(Object object) {
        return Objects.toStringHelper(object);
    }
}
