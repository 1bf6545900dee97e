package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public class ZmCollectionsUtils {
    public static boolean isCollectionEmpty(@Nullable Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(@Nullable List<?> list) {
        // Lists follow the same null-or-empty rule.
        return isCollectionEmpty(list);
    }
}
