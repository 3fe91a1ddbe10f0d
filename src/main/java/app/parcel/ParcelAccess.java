package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Keyed slot access to a parcel. The three maps are handed down unchanged to every child created
 * by createChild.
 */
public abstract class ParcelAccess {
    protected final ArrayMap<String, Method> writeMethods;
    protected final ArrayMap<String, Method> readMethods;
    protected final ArrayMap<String, Class> classes;
    
    public ParcelAccess(ArrayMap<String, Method> writeMethods,
                        ArrayMap<String, Method> readMethods, ArrayMap<String, Class> classes) {
        // Stored by reference, not copied, so a parent and all its children share the same three
        // maps.
        this.writeMethods = writeMethods;
        this.readMethods = readMethods;
        this.classes = classes;
    }
    
    /**
     * Each abstract method is left to the subclass; this class only holds the maps.
     */
    public abstract void beginSlot(int key);
    
    public abstract void endSlot();
    
    public abstract ParcelAccess createChild();
    
    public abstract void writeInt(int value);
    
    public abstract void writeString(String value);
    
    public abstract void writeBoolean(boolean value);
    
    public abstract void writeByteArray(byte[] value);
    
    public abstract void writeParcelable(Parcelable value);
    
    public abstract void writeCharSequence(CharSequence value);
    
    public abstract int readInt();
    
    public abstract String readString();
    
    public abstract boolean readBoolean();
    
    public abstract byte[] readByteArray();
    
    public abstract <T extends Parcelable> T readParcelable();
    
    public abstract CharSequence readCharSequence();
    
    public abstract boolean seekKey(int key);
}
