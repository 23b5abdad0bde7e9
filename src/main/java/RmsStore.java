import javax.microedition.rms.RecordStore;

/**
 * Keeps the sound switch and the level the player has paid up to, each in record 1 of its own
 * record store, so both survive a restart.
 */
public class RmsStore {
    private final String soundStore = "sound";
    private final String counterStore = "counter";

    public boolean loadFlag() {
        return readValue(soundStore) == 1;
    }

    public void saveFlag(boolean flag) {
        writeValue(soundStore, flag ? 1 : 0);
    }

    public int readCounter() {
        return readValue(counterStore);
    }

    public void writeCounter(int counter) {
        writeValue(counterStore, counter);
    }

    // 0 when nothing is stored yet
    private int readValue(String name) {
        int value = 0;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            if (recordStore.getNumRecords() > 0) {
                value = recordStore.getRecord(1)[0];
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void writeValue(String name, int value) {
        byte[] data = new byte[]{(byte) value};
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
