/*
 * Checks that Barcode builds the same value and type from scanner intents, from a byte array, and
 * after a round trip through a Parcel, by comparing toString output.
 */
package rs.core.hw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    @Test
    public void scannerIntentGivesValueAndType() {
        // The length extra keeps 13 of the 15 bytes, dropping "xx".
        Intent i = new Intent().putExtra("barocode", "4006381333931xx".getBytes())
                .putExtra("length", 13).putExtra("barcodeType", (byte) 11);
        assertEquals("4006381333931 (ean13)", new Barcode(i).toString());
        // A byte extra is signed: 0x8B arrives as -117.
        i.putExtra("barcodeType", (byte) 0x8B);
        assertEquals(Barcode.BarcodeTypes.upca, new Barcode(i).type);
        i.removeExtra("barcodeType");
        assertEquals(Barcode.BarcodeTypes.unknown, new Barcode(i).type);

        // The same type byte 11 gives code128 here but ean13 above, so the type mapping depends on
        // which extra carries the value.
        Intent se = new Intent().putExtra("se4500", "ABC").putExtra("barcodeType", (byte) 11);
        assertEquals("ABC (code128)", new Barcode(se).toString());
    }

    @Test
    public void bytesAndParcelGiveTheSameValue() {
        // Only three of the four bytes reach the value.
        Barcode b = new Barcode(3, 3, "ABCD".getBytes());
        assertEquals("ABC (code128)", b.toString());

        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals("ABC (code128)", Barcode.CREATOR.createFromParcel(p).toString());
        p.recycle();
    }
}
