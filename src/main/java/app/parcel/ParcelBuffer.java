/*
 * Reads and writes values in an Android Parcel laid out as keyed slots: a size int, a key int,
 * then the payload, with the size counted from the size int. Writers call beginSlot, write values,
 * then endSlot; readers call seekKey, then read values in the order they were written. createChild
 * nests a buffer inside the current slot on the same parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelBuffer extends ParcelAccess {
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;
    public final String indent;
    /**
     * Maps each key to the position of its size placeholder, for endSlot to patch.
     */
    public final SparseIntArray positions = new SparseIntArray();
    public int openSlot = -1;
    public int nextPos = 0;
    /**
     * Key of the slot last read by seekKey, or -1 before any.
     */
    public int currentKey = -1;
    
    
    /**
     * Covers the parcel from its current position to its data size, with new empty maps.
     */
    public ParcelBuffer(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }
    
    public ParcelBuffer(Parcel parcel, int startPos, int endPos,
                         String indent, ArrayMap<String, Method> writeMethods,
                         ArrayMap<String, Method> readMethods, ArrayMap<String, Class> classes) {
        super(writeMethods, readMethods, classes);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.nextPos = startPos;
        this.indent = indent;
    }
    
    @Override
    public void beginSlot(int key) {
        // Closes any slot still open first, so its size is written before the new header.
        endSlot();
        openSlot = key;
        positions.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
    
    // Writes the size of the open slot into the placeholder reserved by beginSlot
    @Override
    public void endSlot() {
        if (openSlot >= 0) {
            int startPos = positions.get(openSlot);
            int endPos = parcel.dataPosition();
            parcel.setDataPosition(startPos);
            // For example, a slot begun at 100 holding one int ends at 112, so 12 is written at
            // 100 and the position returns to 112.
            parcel.writeInt(endPos - startPos);
            parcel.setDataPosition(endPos);
        }
    }
    
    @Override
    public ParcelAccess createChild() {
        int startPos = parcel.dataPosition();
        // While the parent has not yet read a slot, the child gets the parent's whole range;
        // otherwise it ends where the current slot ends.
        int endPos =  nextPos == this.startPos ? this.endPos : nextPos;
        String indent = this.indent + "  ";
        return new ParcelBuffer(parcel,  startPos, endPos, indent,
                writeMethods, readMethods, classes);
    }
    
    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }
    
    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
    
    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
    
    @Override
    public void writeByteArray(byte[] value) {
        // A null array is stored as length -1, which readByteArray turns back into null.
        if (value != null) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        }
        else {
            parcel.writeInt(-1);
        }
    }
    
    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }
    
    @Override
    public void writeCharSequence(CharSequence value) {
        CharSequence cs = value;
        TextUtils.writeToParcel(cs, parcel, 0);
    }
    
    
    @Override
    public int readInt() {
        int value = parcel.readInt();
        return value;
    }
    
    @Override
    public String readString() {
        String value = parcel.readString();
        return value;
    }
    
    @Override
    public boolean readBoolean() {
        boolean val = parcel.readInt() != 0;
        return val;
    }
    
    @Override
    public byte[] readByteArray() {
        final byte[] byteArray;
        final int len = parcel.readInt();
        if (len < 0) {
            byteArray = null;
        }
        else {
            byteArray = new byte[len];
            parcel.readByteArray(byteArray);
        }
        return byteArray;
    }
    
    @Override
    public <T extends Parcelable> T readParcelable() {
        ClassLoader loader = ParcelBuffer.class.getClassLoader();
        T value = parcel.readParcelable(loader);
        return value;
    }
    
    @Override
    public CharSequence readCharSequence() {
        CharSequence cs = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        return cs;
    }
    
    // Walks the slots forward until the key is found or a greater key is reached
    @Override
    public boolean seekKey(int key) {
        // After a header is read, the parcel sits at that slot's payload; a match on the current
        // slot returns at once without moving the parcel.
        while (nextPos < endPos) {
            if (currentKey == key) {
                return true;
            }
            else if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            parcel.setDataPosition(nextPos);
            final int nextSize = parcel.readInt();
            currentKey = parcel.readInt();
            nextPos += nextSize;
        }
        return currentKey == key;
    }
}
