package app.parcel;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Example: writes a few keyed slots into a Parcel and reads them back by key. Runs under Robolectric from main. */
@RunWith(RobolectricTestRunner.class)
public class ParcelExample {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ParcelExample.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        // The exit status is 0 only if every test passed, so a calling script can check the run.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
    
    @Test
    public void run() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer out = new ParcelBuffer(parcel);
        out.beginSlot(1);
        out.writeInt(42);
        out.beginSlot(2);
        out.writeString("hello");
        out.beginSlot(3);
        out.writeByteArray(new byte[] {1, 2, 3});
        out.beginSlot(4);
        ParcelAccess child = out.createChild();
        child.beginSlot(1);
        child.writeBoolean(true);
        child.endSlot();
        out.endSlot();
        
        // Rewind to the start of the written data, since a Parcel reads from its current data
        // position.
        parcel.setDataPosition(0);
        ParcelBuffer in = new ParcelBuffer(parcel);
        in.seekKey(1);
        System.out.println("1: " + in.readInt());
        in.seekKey(2);
        System.out.println("2: " + in.readString());
        in.seekKey(3);
        System.out.println("3: " + Arrays.toString(in.readByteArray()));
        in.seekKey(4);
        ParcelAccess nested = in.createChild();
        nested.seekKey(1);
        System.out.println("4.1: " + nested.readBoolean());
        // Key 5 was never written, so this shows what seekKey gives for a missing key.
        System.out.println("5 found: " + in.seekKey(5));
        parcel.recycle();
    }
}
