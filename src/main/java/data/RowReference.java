package data;

import android.net.Uri;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

/**
 * Reads the columns of one row of a DataHolder.
 */
public abstract class RowReference extends DataBufferRef {
    protected RowReference(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }

    protected String readString(String column) {
        return getString(column);
    }

    protected long readLong(String column) {
        return getLong(column);
    }

    protected Uri readUri(String column) {
        return parseUri(column);
    }
}
