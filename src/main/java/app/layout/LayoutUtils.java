/*
 * Unrelated static helpers: counting the values of a preview parameter provider, mapping a
 * calculation method to fajr and isha angles with minute adjustments, starting and finishing
 * vector paths, joining strings, and closing a resource. None of them keeps state between calls.
 */
package app.layout;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.tooling.preview.PreviewParameterProvider;
import androidx.compose.ui.unit.Dp;


import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;


public abstract class LayoutUtils {

    /**
     * Walks the whole sequence once. When the count passes Integer.MAX_VALUE it wraps negative,
     * and that is turned into an ArithmeticException.
     */
    public static int countValues(PreviewParameterProvider provider) {
        kotlin.sequences.Sequence values = provider.getValues();
        int count = 0;
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            iterator.next();
            if (++count < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        return count;
    }

    /**
     * Maps method ordinals 0 to 10 to fajr and isha angles and adjustments. Ordinal 10 gives 0.0 for both
     * values, and any other ordinal ends in failRequire.
     */
    public static final MethodParameters forMethod(int method) {
        // The method is an unboxed enum value; switch on its ordinal.
        switch (method - 1) {
            // Cases are method - 1, so method 1 reaches case 0 and gets fajr 18.0, isha 17.0 and
            // adjustments (0, 1, 0, 0).
            case 0:
                MethodParameters muslimWorldLeague = new MethodParameters(18.0, 17.0, method);
                muslimWorldLeague.methodAdjustments = new Adjustments(0, 1, 0, 0);
                return muslimWorldLeague;
            case 1:
                MethodParameters egyptian = new MethodParameters(19.5, 17.5, method);
                egyptian.methodAdjustments = new Adjustments(0, 1, 0, 0);
                return egyptian;
            case 2:
                MethodParameters karachi = new MethodParameters(18.0, 18.0, method);
                karachi.methodAdjustments = new Adjustments(0, 1, 0, 0);
                return karachi;
            case 3:
                // This one-value constructor leaves ishaAngle at 0.0, sets ishaInterval to 90 and keeps
                // all-zero adjustments. For example, ordinal 3 gives fajrAngle 18.5, ishaAngle 0.0 and
                // ishaInterval 90.
                return new MethodParameters(18.5, method);
            // The only case with a negative adjustment: method 5 gets 18.2 for both angles and
            // (-3, 3, 3, 3).
            case 4:
                MethodParameters dubai = new MethodParameters(18.2, 18.2, method);
                dubai.methodAdjustments = new Adjustments(-3, 3, 3, 3);
                return dubai;
            case 5:
                // Same angles as case 2, but with adjustments (0, 5, 0, 3).
                MethodParameters moonsightingCommittee = new MethodParameters(18.0, 18.0, method);
                moonsightingCommittee.methodAdjustments = new Adjustments(0, 5, 0, 3);
                return moonsightingCommittee;
            case 6:
                MethodParameters northAmerica = new MethodParameters(15.0, 15.0, method);
                northAmerica.methodAdjustments = new Adjustments(0, 1, 0, 0);
                return northAmerica;
            case 7:
                // Adjustments are not overridden here, so they stay (0, 0, 0, 0).
                return new MethodParameters(18.0, 17.5, method);
            case 8:
                // Uses the one-value constructor described at case 3, here with a fajr angle of
                // 18.0.
                return new MethodParameters(18.0, method);
            case 9:
                MethodParameters singapore = new MethodParameters(20.0, 18.0, method);
                singapore.methodAdjustments = new Adjustments(0, 1, 0, 0);
                return singapore;
            case 10:
                // Both angles are 0.0 and the adjustments stay at their defaults; method 11
                // reaches this case.
                return new MethodParameters(0.0, 0.0, method);
            default:
                // Reached when method - 1 is outside 0 to 10, for example with method 0 or 12.
                throw new IllegalArgumentException("Invalid CalculationMethod");
        }
    }

    /**
     * Returns a new builder whose current point is already (x, y), ready for further path
     * commands.
     */
    public static PathBuilder startPath(float x, float y) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x, y);
        return pathBuilder;
    }

    /**
     * getCanonicalName is null for anonymous and local classes, and StringBuilder then appends the
     * text null. The whole builder's contents are returned, not just the name.
     */
    public static String appendClassName(Class clazz, StringBuilder stringBuilder) {
        stringBuilder.append(clazz.getCanonicalName());
        return stringBuilder.toString();
    }

    public static StringBuilder concatStrings(
            String first,
            String second,
            String third,
            String fourth,
            String fifth) {
        // A null first string makes the StringBuilder constructor throw NullPointerException,
        // while a null later string is appended as null.
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    /**
     * Adds a relative smooth cubic curve whose first control point reflects the previous one,
     * closes the subpath, and returns the builder's node list.
     */
    public static List addReflectiveCurve(PathBuilder pathBuilder, float dx2, float dy2, float dx3, float dy3) {
        pathBuilder.reflectiveCurveToRelative(dx2, dy2, dx3, dy3);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * Every non-null argument passes the first test and is closed with close(), whose exceptions
     * propagate. A null argument fails every test and ends in IllegalArgumentException.
     */
    public static void closeResource(AutoCloseable autoCloseable) throws Exception {
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
        } else if (autoCloseable instanceof ExecutorService) {
            ((ExecutorService) autoCloseable).shutdown();
        } else if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
        } else if (autoCloseable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) autoCloseable).release();
        } else if (autoCloseable instanceof MediaDrm) {
            ((MediaDrm) autoCloseable).release();
        } else if (autoCloseable instanceof DrmManagerClient) {
            ((DrmManagerClient) autoCloseable).release();
        } else if (autoCloseable instanceof ContentProviderClient) {
            ((ContentProviderClient) autoCloseable).release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Appends in argument order to the caller's builder; null strings are written as null.
     */
    public static void appendAll(
            StringBuilder stringBuilder,
            String first,
            String second,
            String third,
            String fourth) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        stringBuilder.append(third);
        stringBuilder.append(fourth);
    }
}
