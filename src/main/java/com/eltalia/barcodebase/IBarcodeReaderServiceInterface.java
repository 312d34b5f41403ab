/*
 * Declares every call a barcode reader service answers, plus the Stub that a service object
 * extends to be handed out as a binder. A client turns that binder back into this interface with
 * Stub.asInterface, which accepts only an object living in the same process. Every call is
 * therefore a plain Java call, and argument objects are passed by reference. The calls come in
 * families: per-symbology Read/Write pairs without a profile, the same pairs with a ReaderProfile,
 * reader-wide settings, profile management, data-formatting rules in two forms, and device
 * utilities. Symbology and settings calls answer with an int result code; the rest return
 * booleans, strings, lists or nothing.
 */
package com.eltalia.barcodebase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.eltalia.barcode.DataFormattingRule;
import com.eltalia.barcode.DataFormattingRuleV2;
import com.eltalia.barcode.decoder.Decoders;
import com.eltalia.barcode.decoderparams.AustralianPostal;
import com.eltalia.barcode.decoderparams.Aztec;
import com.eltalia.barcode.decoderparams.Chinese2Of5;
import com.eltalia.barcode.decoderparams.Cip39;
import com.eltalia.barcode.decoderparams.Codabar;
import com.eltalia.barcode.decoderparams.Code11;
import com.eltalia.barcode.decoderparams.Code128;
import com.eltalia.barcode.decoderparams.Code39;
import com.eltalia.barcode.decoderparams.Code93;
import com.eltalia.barcode.decoderparams.Composite;
import com.eltalia.barcode.decoderparams.DataMatrix;
import com.eltalia.barcode.decoderparams.DotCode;
import com.eltalia.barcode.decoderparams.DutchPostal;
import com.eltalia.barcode.decoderparams.Ean13;
import com.eltalia.barcode.decoderparams.Ean8;
import com.eltalia.barcode.decoderparams.FrenchPharmacode;
import com.eltalia.barcode.decoderparams.GS1128;
import com.eltalia.barcode.decoderparams.GS1DataBar14;
import com.eltalia.barcode.decoderparams.GS1DataBarExpanded;
import com.eltalia.barcode.decoderparams.GS1DataBarLimited;
import com.eltalia.barcode.decoderparams.Hanxin;
import com.eltalia.barcode.decoderparams.ISBT128;
import com.eltalia.barcode.decoderparams.Industrial2Of5;
import com.eltalia.barcode.decoderparams.Interleaved2Of5;
import com.eltalia.barcode.decoderparams.JapanPostal;
import com.eltalia.barcode.decoderparams.Korean3Of5;
import com.eltalia.barcode.decoderparams.Laetus;
import com.eltalia.barcode.decoderparams.MRZ;
import com.eltalia.barcode.decoderparams.Matrix2Of5;
import com.eltalia.barcode.decoderparams.MaxiCode;
import com.eltalia.barcode.decoderparams.MicroPDF417;
import com.eltalia.barcode.decoderparams.MicroQR;
import com.eltalia.barcode.decoderparams.Msi;
import com.eltalia.barcode.decoderparams.NotificationParams;
import com.eltalia.barcode.decoderparams.PDF417;
import com.eltalia.barcode.decoderparams.Plessey;
import com.eltalia.barcode.decoderparams.QRCode;
import com.eltalia.barcode.decoderparams.ReaderOutputConfiguration;
import com.eltalia.barcode.decoderparams.ReaderProfile;
import com.eltalia.barcode.decoderparams.Telepen;
import com.eltalia.barcode.decoderparams.TriopticCode39;
import com.eltalia.barcode.decoderparams.UKPostal;
import com.eltalia.barcode.decoderparams.UPUFICSPostal;
import com.eltalia.barcode.decoderparams.USPSPostal;
import com.eltalia.barcode.decoderparams.USPostal;
import com.eltalia.barcode.decoderparams.UccCoupon;
import com.eltalia.barcode.decoderparams.UpcA;
import com.eltalia.barcode.decoderparams.UpcE;
import com.eltalia.barcode.decoderparams.UpcE1;
import com.eltalia.barcode.decoderparams.UserPreference;

import java.util.List;

/**
 * Binder interface of the barcode reader service, which runs in its own app
 * (com.eltalia.clbarcodeservice). ReaderManagerAPI binds the service and makes every reader call
 * through it. An int result is the ordinal of a ClResult.
 */
public interface IBarcodeReaderServiceInterface extends IInterface
{
    /**
     * Abstract because it leaves every interface method to the subclass; it only wires the binder
     * to itself.
     */
    public static abstract class Stub extends Binder implements IBarcodeReaderServiceInterface
    {
        /**
         * Both sides attach and query the binder under this exact string.
         */
        public static final String DESCRIPTOR = "com.eltalia.barcodebase.IBarcodeReaderServiceInterface";

        /**
         * Registers this object under DESCRIPTOR, which is what lets queryLocalInterface on this
         * binder return the object itself.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the service object when it shares this process.
         * Settings objects are not marshalled, so a binder from another process is refused.
         */
        public static IBarcodeReaderServiceInterface asInterface(IBinder obj)
        {
            if((obj==null)){
                return null;
            }
            // Only a binder made in this process under the same descriptor answers here; a proxy
            // for a binder in another process gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also turns away an object attached under this descriptor that
            // does not implement the interface, which then falls to the throw.
            if(((iin!=null)&&(iin instanceof IBarcodeReaderServiceInterface))){
                return ((IBarcodeReaderServiceInterface)iin);
            }
            // Callers get this unchecked exception, not a null, when the binder belongs to another
            // process.
            throw new UnsupportedOperationException("reader service binder is not local");
        }

        /**
         * Returns this because the Stub is itself the Binder, the same object that asInterface
         * later receives.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }

    /**
     * One of the few calls that answers with a boolean rather than a result code.
     */
    boolean DetectReaderReady() throws RemoteException;
    /**
     * Unprofiled Write/Read pairs start here; each passes one settings object of the symbology's
     * own class, so passing the wrong class does not compile.
     */
    int WriteCode39(Code39 settings) throws RemoteException;
    /**
     * The Read side takes an object of the same class; since asInterface only hands out a local
     * object, the service receives the caller's own instance, not a copy.
     */
    int ReadCode39(Code39 settings) throws RemoteException;
    int WriteKorean3Of5(Korean3Of5 settings) throws RemoteException;
    int ReadKorean3Of5(Korean3Of5 settings) throws RemoteException;
    int WriteTriopticCode39(TriopticCode39 settings) throws RemoteException;
    int ReadTriopticCode39(TriopticCode39 settings) throws RemoteException;
    int WriteCode93(Code93 settings) throws RemoteException;
    int ReadCode93(Code93 settings) throws RemoteException;
    int WriteCode11(Code11 settings) throws RemoteException;
    int ReadCode11(Code11 settings) throws RemoteException;
    int WriteCodabar(Codabar settings) throws RemoteException;
    int ReadCodabar(Codabar settings) throws RemoteException;
    /**
     * Code128 has neither an unprofiled nor a _Profile_V2 form; it is reached only here, with an
     * apiVersion string placed before the profile.
     */
    int WriteCode128_Profile_V3(String apiVersion, ReaderProfile profile, Code128 settings) throws RemoteException;
    /**
     * The read side of Code128 takes the same three arguments in the same order.
     */
    int ReadCode128_Profile_V3(String apiVersion, ReaderProfile profile, Code128 settings) throws RemoteException;
    int WriteChinese2Of5(Chinese2Of5 settings) throws RemoteException;
    int ReadChinese2Of5(Chinese2Of5 settings) throws RemoteException;
    int WriteMatrix2Of5(Matrix2Of5 settings) throws RemoteException;
    int ReadMatrix2Of5(Matrix2Of5 settings) throws RemoteException;
    int WriteIndustrial2Of5(Industrial2Of5 settings) throws RemoteException;
    int ReadIndustrial2Of5(Industrial2Of5 settings) throws RemoteException;
    int WriteInterleaved2Of5(Interleaved2Of5 settings) throws RemoteException;
    int ReadInterleaved2Of5(Interleaved2Of5 settings) throws RemoteException;
    /**
     * The three GS1 DataBar variants each have their own class, SymbologyType and call pair.
     */
    int WriteGS1DataBar14(GS1DataBar14 settings) throws RemoteException;
    int ReadGS1DataBar14(GS1DataBar14 settings) throws RemoteException;
    int WriteGS1DataBarExpanded(GS1DataBarExpanded settings) throws RemoteException;
    int ReadGS1DataBarExpanded(GS1DataBarExpanded settings) throws RemoteException;
    int WriteGS1DataBarLimited(GS1DataBarLimited settings) throws RemoteException;
    int ReadGS1DataBarLimited(GS1DataBarLimited settings) throws RemoteException;
    int WriteGS1128(GS1128 settings) throws RemoteException;
    int ReadGS1128(GS1128 settings) throws RemoteException;
    int WriteISBT128(ISBT128 settings) throws RemoteException;
    int ReadISBT128(ISBT128 settings) throws RemoteException;
    int WriteMsi(Msi settings) throws RemoteException;
    int ReadMsi(Msi settings) throws RemoteException;
    /**
     * EAN and UPC symbologies each get their own pair; UpcE and UpcE1 are separate types with
     * separate calls.
     */
    int WriteEan8(Ean8 settings) throws RemoteException;
    int ReadEan8(Ean8 settings) throws RemoteException;
    int WriteEan13(Ean13 settings) throws RemoteException;
    int ReadEan13(Ean13 settings) throws RemoteException;
    int WriteUpcA(UpcA settings) throws RemoteException;
    int ReadUpcA(UpcA settings) throws RemoteException;
    int WriteUpcE(UpcE settings) throws RemoteException;
    int ReadUpcE(UpcE settings) throws RemoteException;
    int WriteUpcE1(UpcE1 settings) throws RemoteException;
    int ReadUpcE1(UpcE1 settings) throws RemoteException;
    /**
     * Decoders covers many symbologies in one call through its states map, instead of one settings
     * class each.
     */
    int WriteDecodersSettings(Decoders settings) throws RemoteException;
    int ReadDecodersSettings(Decoders settings) throws RemoteException;
    /**
     * UserPreference settings have their own unprofiled pair, matched later by a _Profile_V2 pair.
     */
    int WriteUserPreferenceSettings(UserPreference settings) throws RemoteException;
    int ReadUserPreferenceSettings(UserPreference settings) throws RemoteException;
    /**
     * From here on the unprofiled pairs list Read before Write; the order of declarations has no
     * meaning for callers.
     */
    int ReadUccCoupon(UccCoupon settings) throws RemoteException;
    int WriteUccCoupon(UccCoupon settings) throws RemoteException;
    int ReadComposite(Composite settings) throws RemoteException;
    int WriteComposite(Composite settings) throws RemoteException;
    /**
     * Postal symbologies follow, one class for each postal system and each with its own pair.
     */
    int ReadUSPostal(USPostal settings) throws RemoteException;
    int WriteUSPostal(USPostal settings) throws RemoteException;
    int ReadUKPostal(UKPostal settings) throws RemoteException;
    int WriteUKPostal(UKPostal settings) throws RemoteException;
    int ReadJapanPostal(JapanPostal settings) throws RemoteException;
    int WriteJapanPostal(JapanPostal settings) throws RemoteException;
    int ReadAustralianPostal(AustralianPostal settings) throws RemoteException;
    int WriteAustralianPostal(AustralianPostal settings) throws RemoteException;
    int ReadDutchPostal(DutchPostal settings) throws RemoteException;
    int WriteDutchPostal(DutchPostal settings) throws RemoteException;
    int ReadUSPSPostal(USPSPostal settings) throws RemoteException;
    int WriteUSPSPostal(USPSPostal settings) throws RemoteException;
    int ReadUPUFICSPostal(UPUFICSPostal settings) throws RemoteException;
    int WriteUPUFICSPostal(UPUFICSPostal settings) throws RemoteException;
    /**
     * PDF417 through Aztec follow, each again with its own class and pair.
     */
    int ReadPDF417(PDF417 settings) throws RemoteException;
    int WritePDF417(PDF417 settings) throws RemoteException;
    int ReadMicroPDF417(MicroPDF417 settings) throws RemoteException;
    int WriteMicroPDF417(MicroPDF417 settings) throws RemoteException;
    int ReadDataMatrix(DataMatrix settings) throws RemoteException;
    int WriteDataMatrix(DataMatrix settings) throws RemoteException;
    int ReadMaxiCode(MaxiCode settings) throws RemoteException;
    int WriteMaxiCode(MaxiCode settings) throws RemoteException;
    int ReadQRCode(QRCode settings) throws RemoteException;
    int WriteQRCode(QRCode settings) throws RemoteException;
    int ReadMicroQR(MicroQR settings) throws RemoteException;
    int WriteMicroQR(MicroQR settings) throws RemoteException;
    int ReadAztec(Aztec settings) throws RemoteException;
    int WriteAztec(Aztec settings) throws RemoteException;
    /**
     * The rest of the unprofiled pairs, Plessey to DotCode, keep the same single-argument shape.
     */
    int ReadPlessey(Plessey settings) throws RemoteException;
    int WritePlessey(Plessey settings) throws RemoteException;
    int ReadTelepen(Telepen settings) throws RemoteException;
    int WriteTelepen(Telepen settings) throws RemoteException;
    int ReadFrenchPharmacode(FrenchPharmacode settings) throws RemoteException;
    int WriteFrenchPharmacode(FrenchPharmacode settings) throws RemoteException;
    int ReadCip39(Cip39 settings) throws RemoteException;
    int WriteCip39(Cip39 settings) throws RemoteException;
    int ReadLaetus(Laetus settings) throws RemoteException;
    int WriteLaetus(Laetus settings) throws RemoteException;
    int ReadHanxin(Hanxin settings) throws RemoteException;
    int WriteHanxin(Hanxin settings) throws RemoteException;
    int ReadMRZ(MRZ settings) throws RemoteException;
    int WriteMRZ(MRZ settings) throws RemoteException;
    int ReadDotCode(DotCode settings) throws RemoteException;
    int WriteDotCode(DotCode settings) throws RemoteException;
    /**
     * Reader-wide calls begin here; SetReaderCallback returns nothing, so its effect is checked
     * through GetReaderCallbackState.
     */
    void SetReaderCallback(boolean bEnable) throws RemoteException;
    boolean GetReaderCallbackState() throws RemoteException;
    /**
     * Takes no argument, unlike ResetToDefault_Profile, which names a profile; both answer with a
     * result code.
     */
    int ResetToDefault() throws RemoteException;
    /**
     * A new NotificationParams starts with goodReadBeep TRUE, so an untouched object passed here
     * carries that value.
     */
    int WriteNotificationSettings(NotificationParams settings) throws RemoteException;
    int ReadNotificationSettings(NotificationParams settings) throws RemoteException;
    /**
     * SetReaderActive returns nothing; GetReaderActive reads the flag back as a boolean.
     */
    void SetReaderActive(boolean bActive) throws RemoteException;
    boolean GetReaderActive() throws RemoteException;
    /**
     * Output settings travel in a ReaderOutputConfiguration, whose keyboardEmulation field starts
     * FALSE.
     */
    int WriteOutputSettings(ReaderOutputConfiguration settings) throws RemoteException;
    int ReadOutputSettings(ReaderOutputConfiguration settings) throws RemoteException;
    /**
     * Like the other Set calls it returns void, so no result code comes back.
     */
    void SetSoftwareTriggerBool(boolean bValue) throws RemoteException;
    String GetLastError() throws RemoteException;
    /**
     * Version calls answer with strings: the scanner's here and the service's in
     * GetServiceVersion.
     */
    String GetScannerVersion() throws RemoteException;
    /**
     * BcReaderType.valueOf(int) turns this number into a type; e.g. 1 gives Laser, and any number
     * not listed gives None.
     */
    int GetScannerType() throws RemoteException;
    String GetServiceVersion() throws RemoteException;
    /**
     * The _Profile_V2 pairs start here: each signature is the unprofiled one with a ReaderProfile
     * put first, naming the profile that the setting belongs to.
     */
    int WriteCode39_Profile_V2(ReaderProfile profile, Code39 settings) throws RemoteException;
    int ReadCode39_Profile_V2(ReaderProfile profile, Code39 settings) throws RemoteException;
    int WriteKorean3Of5_Profile_V2(ReaderProfile profile, Korean3Of5 settings) throws RemoteException;
    int ReadKorean3Of5_Profile_V2(ReaderProfile profile, Korean3Of5 settings) throws RemoteException;
    int WriteTriopticCode39_Profile_V2(ReaderProfile profile, TriopticCode39 settings) throws RemoteException;
    int ReadTriopticCode39_Profile_V2(ReaderProfile profile, TriopticCode39 settings) throws RemoteException;
    int WriteCode93_Profile_V2(ReaderProfile profile, Code93 settings) throws RemoteException;
    int ReadCode93_Profile_V2(ReaderProfile profile, Code93 settings) throws RemoteException;
    int WriteCode11_Profile_V2(ReaderProfile profile, Code11 settings) throws RemoteException;
    int ReadCode11_Profile_V2(ReaderProfile profile, Code11 settings) throws RemoteException;
    int WriteCodabar_Profile_V2(ReaderProfile profile, Codabar settings) throws RemoteException;
    int ReadCodabar_Profile_V2(ReaderProfile profile, Codabar settings) throws RemoteException;
    int WriteChinese2Of5_Profile_V2(ReaderProfile profile, Chinese2Of5 settings) throws RemoteException;
    int ReadChinese2Of5_Profile_V2(ReaderProfile profile, Chinese2Of5 settings) throws RemoteException;
    int WriteMatrix2Of5_Profile_V2(ReaderProfile profile, Matrix2Of5 settings) throws RemoteException;
    int ReadMatrix2Of5_Profile_V2(ReaderProfile profile, Matrix2Of5 settings) throws RemoteException;
    int WriteIndustrial2Of5_Profile_V2(ReaderProfile profile, Industrial2Of5 settings) throws RemoteException;
    int ReadIndustrial2Of5_Profile_V2(ReaderProfile profile, Industrial2Of5 settings) throws RemoteException;
    int WriteInterleaved2Of5_Profile_V2(ReaderProfile profile, Interleaved2Of5 settings) throws RemoteException;
    int ReadInterleaved2Of5_Profile_V2(ReaderProfile profile, Interleaved2Of5 settings) throws RemoteException;
    /**
     * The three GS1 DataBar variants stay separate here too, each bound to its own settings class.
     */
    int WriteGS1DataBar14_Profile_V2(ReaderProfile profile, GS1DataBar14 settings) throws RemoteException;
    int ReadGS1DataBar14_Profile_V2(ReaderProfile profile, GS1DataBar14 settings) throws RemoteException;
    int WriteGS1DataBarExpanded_Profile_V2(ReaderProfile profile, GS1DataBarExpanded settings) throws RemoteException;
    int ReadGS1DataBarExpanded_Profile_V2(ReaderProfile profile, GS1DataBarExpanded settings) throws RemoteException;
    int WriteGS1DataBarLimited_Profile_V2(ReaderProfile profile, GS1DataBarLimited settings) throws RemoteException;
    int ReadGS1DataBarLimited_Profile_V2(ReaderProfile profile, GS1DataBarLimited settings) throws RemoteException;
    int WriteGS1128_Profile_V2(ReaderProfile profile, GS1128 settings) throws RemoteException;
    int ReadGS1128_Profile_V2(ReaderProfile profile, GS1128 settings) throws RemoteException;
    int WriteISBT128_Profile_V2(ReaderProfile profile, ISBT128 settings) throws RemoteException;
    int ReadISBT128_Profile_V2(ReaderProfile profile, ISBT128 settings) throws RemoteException;
    int WriteMsi_Profile_V2(ReaderProfile profile, Msi settings) throws RemoteException;
    int ReadMsi_Profile_V2(ReaderProfile profile, Msi settings) throws RemoteException;
    /**
     * Ean8, Ean13, UpcA, UpcE and UpcE1 follow in the same order as in the unprofiled block.
     */
    int WriteEan8_Profile_V2(ReaderProfile profile, Ean8 settings) throws RemoteException;
    int ReadEan8_Profile_V2(ReaderProfile profile, Ean8 settings) throws RemoteException;
    int WriteEan13_Profile_V2(ReaderProfile profile, Ean13 settings) throws RemoteException;
    int ReadEan13_Profile_V2(ReaderProfile profile, Ean13 settings) throws RemoteException;
    int WriteUpcA_Profile_V2(ReaderProfile profile, UpcA settings) throws RemoteException;
    int ReadUpcA_Profile_V2(ReaderProfile profile, UpcA settings) throws RemoteException;
    int WriteUpcE_Profile_V2(ReaderProfile profile, UpcE settings) throws RemoteException;
    int ReadUpcE_Profile_V2(ReaderProfile profile, UpcE settings) throws RemoteException;
    int WriteUpcE1_Profile_V2(ReaderProfile profile, UpcE1 settings) throws RemoteException;
    int ReadUpcE1_Profile_V2(ReaderProfile profile, UpcE1 settings) throws RemoteException;
    /**
     * The profiled Decoders pair carries one states map for the named profile, in place of many
     * single-symbology calls.
     */
    int WriteDecodersSettings_Profile_V2(ReaderProfile profile, Decoders settings) throws RemoteException;
    int ReadDecodersSettings_Profile_V2(ReaderProfile profile, Decoders settings) throws RemoteException;
    /**
     * From UccCoupon on, Read again comes before Write, as in the unprofiled block.
     */
    int ReadUccCoupon_Profile_V2(ReaderProfile profile, UccCoupon settings) throws RemoteException;
    int WriteUccCoupon_Profile_V2(ReaderProfile profile, UccCoupon settings) throws RemoteException;
    int ReadComposite_Profile_V2(ReaderProfile profile, Composite settings) throws RemoteException;
    int WriteComposite_Profile_V2(ReaderProfile profile, Composite settings) throws RemoteException;
    /**
     * Postal pairs for a profile, one class for each postal system as before.
     */
    int ReadUSPostal_Profile_V2(ReaderProfile profile, USPostal settings) throws RemoteException;
    int WriteUSPostal_Profile_V2(ReaderProfile profile, USPostal settings) throws RemoteException;
    int ReadUKPostal_Profile_V2(ReaderProfile profile, UKPostal settings) throws RemoteException;
    int WriteUKPostal_Profile_V2(ReaderProfile profile, UKPostal settings) throws RemoteException;
    int ReadJapanPostal_Profile_V2(ReaderProfile profile, JapanPostal settings) throws RemoteException;
    int WriteJapanPostal_Profile_V2(ReaderProfile profile, JapanPostal settings) throws RemoteException;
    int ReadAustralianPostal_Profile_V2(ReaderProfile profile, AustralianPostal settings) throws RemoteException;
    int WriteAustralianPostal_Profile_V2(ReaderProfile profile, AustralianPostal settings) throws RemoteException;
    int ReadDutchPostal_Profile_V2(ReaderProfile profile, DutchPostal settings) throws RemoteException;
    int WriteDutchPostal_Profile_V2(ReaderProfile profile, DutchPostal settings) throws RemoteException;
    int ReadUSPSPostal_Profile_V2(ReaderProfile profile, USPSPostal settings) throws RemoteException;
    int WriteUSPSPostal_Profile_V2(ReaderProfile profile, USPSPostal settings) throws RemoteException;
    int ReadUPUFICSPostal_Profile_V2(ReaderProfile profile, UPUFICSPostal settings) throws RemoteException;
    int WriteUPUFICSPostal_Profile_V2(ReaderProfile profile, UPUFICSPostal settings) throws RemoteException;
    /**
     * PDF417 to Aztec again, now with the profile first.
     */
    int ReadPDF417_Profile_V2(ReaderProfile profile, PDF417 settings) throws RemoteException;
    int WritePDF417_Profile_V2(ReaderProfile profile, PDF417 settings) throws RemoteException;
    int ReadMicroPDF417_Profile_V2(ReaderProfile profile, MicroPDF417 settings) throws RemoteException;
    int WriteMicroPDF417_Profile_V2(ReaderProfile profile, MicroPDF417 settings) throws RemoteException;
    int ReadDataMatrix_Profile_V2(ReaderProfile profile, DataMatrix settings) throws RemoteException;
    int WriteDataMatrix_Profile_V2(ReaderProfile profile, DataMatrix settings) throws RemoteException;
    int ReadMaxiCode_Profile_V2(ReaderProfile profile, MaxiCode settings) throws RemoteException;
    int WriteMaxiCode_Profile_V2(ReaderProfile profile, MaxiCode settings) throws RemoteException;
    int ReadQRCode_Profile_V2(ReaderProfile profile, QRCode settings) throws RemoteException;
    int WriteQRCode_Profile_V2(ReaderProfile profile, QRCode settings) throws RemoteException;
    int ReadMicroQR_Profile_V2(ReaderProfile profile, MicroQR settings) throws RemoteException;
    int WriteMicroQR_Profile_V2(ReaderProfile profile, MicroQR settings) throws RemoteException;
    int ReadAztec_Profile_V2(ReaderProfile profile, Aztec settings) throws RemoteException;
    int WriteAztec_Profile_V2(ReaderProfile profile, Aztec settings) throws RemoteException;
    /**
     * Plessey to DotCode close the per-symbology profile pairs.
     */
    int ReadPlessey_Profile_V2(ReaderProfile profile, Plessey settings) throws RemoteException;
    int WritePlessey_Profile_V2(ReaderProfile profile, Plessey settings) throws RemoteException;
    int ReadTelepen_Profile_V2(ReaderProfile profile, Telepen settings) throws RemoteException;
    int WriteTelepen_Profile_V2(ReaderProfile profile, Telepen settings) throws RemoteException;
    int ReadFrenchPharmacode_Profile_V2(ReaderProfile profile, FrenchPharmacode settings) throws RemoteException;
    int WriteFrenchPharmacode_Profile_V2(ReaderProfile profile, FrenchPharmacode settings) throws RemoteException;
    int ReadCip39_Profile_V2(ReaderProfile profile, Cip39 settings) throws RemoteException;
    int WriteCip39_Profile_V2(ReaderProfile profile, Cip39 settings) throws RemoteException;
    int ReadLaetus_Profile_V2(ReaderProfile profile, Laetus settings) throws RemoteException;
    int WriteLaetus_Profile_V2(ReaderProfile profile, Laetus settings) throws RemoteException;
    int ReadHanxin_Profile_V2(ReaderProfile profile, Hanxin settings) throws RemoteException;
    int WriteHanxin_Profile_V2(ReaderProfile profile, Hanxin settings) throws RemoteException;
    int ReadMRZ_Profile_V2(ReaderProfile profile, MRZ settings) throws RemoteException;
    int WriteMRZ_Profile_V2(ReaderProfile profile, MRZ settings) throws RemoteException;
    int ReadDotCode_Profile_V2(ReaderProfile profile, DotCode settings) throws RemoteException;
    int WriteDotCode_Profile_V2(ReaderProfile profile, DotCode settings) throws RemoteException;
    /**
     * Reader-wide settings in profiled form follow: user preferences, notification and output,
     * each with the profile first.
     */
    int WriteUserPreferenceSettings_Profile_V2(ReaderProfile profile, UserPreference settings) throws RemoteException;
    int ReadUserPreferenceSettings_Profile_V2(ReaderProfile profile, UserPreference settings) throws RemoteException;
    int WriteNotificationSettings_Profile_V2(ReaderProfile profile, NotificationParams settings) throws RemoteException;
    int ReadNotificationSettings_Profile_V2(ReaderProfile profile, NotificationParams settings) throws RemoteException;
    int WriteOutputSettings_Profile_V2(ReaderProfile profile, ReaderOutputConfiguration settings) throws RemoteException;
    int ReadOutputSettings_Profile_V2(ReaderProfile profile, ReaderOutputConfiguration settings) throws RemoteException;
    /**
     * Unlike every other profiled call, this one takes the profile last, after the flag.
     */
    void SetReaderActive_Profile(boolean bActive, ReaderProfile profile) throws RemoteException;
    /**
     * The getter takes only the profile and returns the flag as a boolean.
     */
    boolean GetReaderActive_Profile(ReaderProfile profile) throws RemoteException;
    /**
     * Profile form of ResetToDefault, answering with a result code.
     */
    int ResetToDefault_Profile(ReaderProfile profile) throws RemoteException;
    /**
     * Profile management begins here: CreateProfileEx, UpdateProfile and RemoveProfile each take
     * one ReaderProfile, which carries nothing but profileName.
     */
    int CreateProfileEx(ReaderProfile profile) throws RemoteException;
    int UpdateProfile(ReaderProfile profile) throws RemoteException;
    /**
     * Returns a List of ReaderProfile objects, each holding only a name.
     */
    List<ReaderProfile> GetProfileList() throws RemoteException;
    int RemoveProfile(ReaderProfile profile) throws RemoteException;
    /**
     * Source first, destination second; swapping them reverses the direction of the copy.
     */
    int CopyProfile(ReaderProfile srcProfile, ReaderProfile destProfile) throws RemoteException;
    /**
     * Formatting rules of the first form: Add and Update carry a whole DataFormattingRule, while
     * Remove needs only its ruleName.
     */
    int AddDataFormattingRule_Profile(ReaderProfile profile, DataFormattingRule settings) throws RemoteException;
    int RemoveDataFormattingRule_Profile(ReaderProfile profile, String ruleName) throws RemoteException;
    int UpdateDataFormattingRule_Profile(ReaderProfile profile, DataFormattingRule settings) throws RemoteException;
    /**
     * Lists the rules of one profile as DataFormattingRule objects.
     */
    List<DataFormattingRule> GetDataFormattingRuleList_Profile(ReaderProfile profile) throws RemoteException;
    /**
     * The V2 set repeats Add, Remove, Update and List with DataFormattingRuleV2 in place of
     * DataFormattingRule.
     */
    int AddDataFormattingRule_Profile_V2(ReaderProfile profile, DataFormattingRuleV2 settings) throws RemoteException;
    int RemoveDataFormattingRule_Profile_V2(ReaderProfile profile, String ruleName) throws RemoteException;
    int UpdateDataFormattingRule_Profile_V2(ReaderProfile profile, DataFormattingRuleV2 settings) throws RemoteException;
    List<DataFormattingRuleV2> GetDataFormattingRuleList_Profile_V2(ReaderProfile profile) throws RemoteException;
    /**
     * Takes a file name plus two flags, one for illumination and one for the aiming pattern, and
     * answers with a result code.
     */
    int TakePicture(String fileName, boolean bEnableIllumination, boolean bEnableAimingPattern) throws RemoteException;
    /**
     * Takes a file path and two flags, forceDownload and ignoreSignature, and answers with a
     * result code.
     */
    int FirmwareUpdate(String filePath, boolean forceDownload, boolean ignoreSignature) throws RemoteException;
    /**
     * Both this setter and GetSystemInformation take a verifyCode string; the setter returns
     * nothing.
     */
    void SetPresentationModeUerInterface(boolean enable, String verifyCode) throws RemoteException;
    /**
     * Reads the same setting back as a boolean, without a verifyCode.
     */
    boolean GetPresentationModeUerInterface() throws RemoteException;
    /**
     * Picks an item by itemIndex, requires a verifyCode, and answers with text rather than a
     * result code.
     */
    String GetSystemInformation(int itemIndex, String verifyCode) throws RemoteException;
}
