package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Text values kept in the phone's record store, one store a key, so they last between starts.
 */
public final class Storage {

    private Storage() {
    }

    // The stored value, or "" when nothing is stored under key.
    public static String read(String key) throws RecordStoreException {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(key, false);
        } catch (RecordStoreNotFoundException e) {
            return "";
        }
        try {
            // A record written empty holds no data, which getRecord gives as null.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            return data == null ? "" : new String(data);
        } finally {
            store.closeRecordStore();
        }
    }

    public static void write(String key, String value) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(key, true);
        try {
            byte[] data = value.getBytes();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}
