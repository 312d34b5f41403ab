/*
 * Holds a scanned barcode as a symbology and a text value, built from a scanner Intent, raw bytes,
 * or a Parcel. BarcodeTypes maps the numeric ids reported by scanners onto symbologies through
 * decodeType. Parcelling writes the enum ordinal and then the value, which the Parcel constructor
 * reads back in that order.
 */
package rs.core.hw;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Barcode implements Parcelable, DeviceData {
    public BarcodeTypes type;
    public String value;

    public Barcode(Intent intent) {
        byte id;
        // Without the "barocode" extra, the value comes from the "se4500" extra and the type is
        // always code128.
        if (intent.hasExtra("barocode")) {
            // The bytes are decoded with the platform default charset; a missing "length" extra
            // gives an empty string.
            value = new String(intent.getByteArrayExtra("barocode"), 0, intent.getIntExtra("length", 0));
            // The byte is sign-extended to int, so a byte of -117 reaches decodeType as -117 and
            // matches upca.
            id = intent.getByteExtra("barcodeType", (byte) 0);
            type = BarcodeTypes.decodeType(id);
        } else {
            value = intent.getExtras().get("se4500").toString();
            // Read only for the log line below; it does not affect the type.
            id = intent.getByteExtra("barcodeType", (byte) 0);
            type = BarcodeTypes.code128;
        }
        Log.d("RSCore", "Got " + type + "  for " + id);
    }

    public Barcode(int type, String value) {
        this.value = value;
        this.type = BarcodeTypes.decodeType(type);
    }

    public Barcode(BarcodeTypes type, String value) {
        this.value = value;
        this.type = type;
    }

    public Barcode(int type, int len, byte[] value) {
        this.type = BarcodeTypes.decodeType(type);
        this.value = new String(value, 0, len);
    }

    public Barcode(Parcel parcel) {
        // The value is an ordinal, so adding or reordering enum constants breaks parcels written
        // with the old order.
        this.type = BarcodeTypes.values()[parcel.readInt()];
        this.value = parcel.readString();
    }

    @Override
    public String toString() {
        return value + " (" + type + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type.ordinal());
        dest.writeString(this.value);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel source) {
            return new Barcode(source);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };

    public enum BarcodeTypes {
        unknown(0),
        all(-1),
        ean13(0x0B, 55), // 11, 55
        ean8(0xA, 54), //10,54
        code39(1, 'C'),
        code93(7),
        code128(3, 'o'),
        qr(28),
        pdf417(17),
        interleaved2of5(6, '2'),
        upca(-117, '1', 8, '0'),
        upce(9),
        datamatrix(0x77, 0x1b),
        maxicode(0x78, '%'), //120,37
        msi(14),
        gs128,
        gs1Expanded,
        gs1Limited,
        gs1Stacked,
        ean13_2of5,
        micropdf417,
        azcode;

        private final int[] code;

        private BarcodeTypes(int... code) {
            this.code = code;
        }

        /**
         * Returns the first constant, in declaration order, whose code list holds the id. For
         * example, 55 gives ean13. Constants without codes never match, and an unmatched id gives
         * unknown.
         */
        public static BarcodeTypes decodeType(int id) {
            for (BarcodeTypes type : values())
                for (int c : type.code)
                    if (c == id)
                        return type;
            return BarcodeTypes.unknown;
        }

        /**
         * The first listed code is the primary one, such as 11 for ean13.
         */
        public int code() {
            return code[0];
        }
    }
}
