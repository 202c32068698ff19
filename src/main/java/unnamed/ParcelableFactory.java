/*
 * Builds a Parcelable.Creator that delegates to the supplied CreatorCallbacks, calling
 * CreatorStub.create first on API level 13 and above.
 */
package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableFactory {

    public static <T> Parcelable.Creator<T> newCreator(CreatorCallbacks<T> creator) {
        if (Build.VERSION.SDK_INT >= 13) {
            CreatorStub.create(creator);
        }
        return new CallbacksCreator<T>(creator);
    }

}
