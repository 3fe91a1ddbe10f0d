package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBufferTest {
    /**
     * One parcel per test: written first, then read back.
     */
    private final Parcel parcel = Parcel.obtain();
    
    private ParcelBuffer reader() {
        // Rewinds so reading starts at the first slot.
        parcel.setDataPosition(0);
        return new ParcelBuffer(parcel);
    }
    
    /**
     * Key k holds k * 10, e.g. key 4 holds 40. One endSlot closes the last slot.
     */
    private void writeInts(ParcelBuffer out, int... keys) {
        for (int key : keys) {
            out.beginSlot(key);
            out.writeInt(key * 10);
        }
        out.endSlot();
    }
    
    @Test
    public void slotsReadBackByKey() {
        ParcelBuffer out = new ParcelBuffer(parcel);
        // Keys are written in ascending order; the search test relies on stopping at a greater
        // key.
        out.beginSlot(1);
        out.writeInt(42);
        out.beginSlot(2);
        out.writeString("hello");
        out.beginSlot(3);
        out.writeByteArray(new byte[] {1, 2, 3});
        out.beginSlot(4);
        ParcelAccess child = out.createChild();
        child.beginSlot(1);
        child.writeString("nested");
        // The child closes its own slot before the parent closes slot 4.
        child.endSlot();
        out.endSlot();
        
        ParcelBuffer in = reader();
        assertTrue(in.seekKey(1));
        assertEquals(42, in.readInt());
        assertTrue(in.seekKey(2));
        assertEquals("hello", in.readString());
        assertTrue(in.seekKey(3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray());
        assertTrue(in.seekKey(4));
        ParcelAccess nested = in.createChild();
        assertTrue(nested.seekKey(1));
        assertEquals("nested", nested.readString());
    }
    
    @Test
    public void absentKeyIsNotFoundAndGreaterKeyStopsSearch() {
        writeInts(new ParcelBuffer(parcel), 1, 4, 5);
        ParcelBuffer in = reader();
        assertFalse(in.seekKey(3));
        // Stopped at slot 4: slot 5 is still unread.
        assertEquals(4, in.currentKey);
        assertTrue(in.nextPos < in.endPos);
        assertTrue(in.seekKey(4));
        assertEquals(40, in.readInt());
        assertFalse(in.seekKey(9));
        // Searching past every key leaves nothing unread.
        assertEquals(in.endPos, in.nextPos);
    }
    
    @Test
    public void nullByteArrayReadsBackAsNull() {
        ParcelBuffer out = new ParcelBuffer(parcel);
        out.beginSlot(1);
        // A null array must read back as null without disturbing the next slot.
        out.writeByteArray(null);
        out.beginSlot(2);
        out.writeInt(7);
        out.endSlot();
        
        ParcelBuffer in = reader();
        assertTrue(in.seekKey(1));
        assertNull(in.readByteArray());
        assertTrue(in.seekKey(2));
        assertEquals(7, in.readInt());
    }
    
    @Test
    public void booleanReadsBackFromItsInt() {
        // Slot 0 holds 0 and slot 2 holds 20, so only slot 2 reads as true.
        writeInts(new ParcelBuffer(parcel), 0, 2);
        ParcelBuffer in = reader();
        assertTrue(in.seekKey(0));
        assertFalse(in.readBoolean());
        assertTrue(in.seekKey(2));
        assertTrue(in.readBoolean());
    }
}
