/*
 * Forwards barcode-reader operations to one shared ReaderManagerAPI object, so every caller works
 * through the single ReaderManager that InitInstance returns. Symbology settings arrive as a
 * SymbologyInterface. Each is switched on GetSymbologyType, cast to its concrete settings class
 * and passed to the matching API method, with or without a ReaderProfile; types with no case
 * return ClResult.Err_NotSupport. The instance, the Context and the API handle are static, so all
 * callers share them until Release unbinds, deinitializes and clears the instance. InitInstance
 * must run first, because the API handle is null until the constructor sets it and the forwarding
 * methods dereference it.
 */
package com.eltalia.barcode;

import android.content.Context;
import android.util.Log;

import com.eltalia.barcode.decoder.BcReaderType;
import com.eltalia.barcode.decoder.ClResult;
import com.eltalia.barcode.decoder.Decoders;
import com.eltalia.barcode.decoder.SymbologyType;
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
import com.eltalia.barcode.decoderparams.SymbologyInterface;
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
import com.eltalia.barcodebase.ReaderCallback;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * Callers are expected to reach an instance through InitInstance. The constructor is protected, so
 * only this package and subclasses can build one directly, and any such construction also rebinds
 * the service.
 */
public class ReaderManager {

    /**
     * The shared instance. InitInstance creates it lazily and Release sets it back to null, so the
     * next InitInstance after a Release builds a fresh object and runs the constructor's bind
     * again.
     */
    private static ReaderManager _instance = null;
    /**
     * The Context given to ReaderManagerAPI.GetInstance. It is overwritten on every InitInstance
     * call, but only the constructor reads it. A Context passed while an instance already exists
     * is therefore stored and has no effect on the current API handle. Release does not clear it.
     */
    private static Context mContext           = null;
    /**
     * The API handle that every forwarding method calls. Only the constructor assigns it, and
     * nothing here resets it. After Release it still refers to the old object until a later
     * constructor call replaces it with whatever GetInstance returns.
     */
    private static ReaderManagerAPI mReaderManagerAPI  = null;
    /**
     * Lock taken only by the two software-trigger methods and the two callback methods; all other
     * forwarding calls run without it. It is an instance field, so each ReaderManager built after
     * a Release gets a new lock object.
     */
    Object mMyReaderManagerSemaphore  = new Object();

    /**
     * Gets the API handle for the stored mContext and then binds the service.
     * isReaderServiceRunning always returns true, so the bind runs exactly when GetInstance
     * returns a non-null handle. mContext must already be set, and InitInstance assigns it before
     * it reaches this constructor.
     */
    protected ReaderManager() {
        mReaderManagerAPI = ReaderManagerAPI.GetInstance(mContext);

        if(isReaderServiceRunning() && mReaderManagerAPI != null) {
            Log.d("ReaderManager", "bindBReaderService....");
            mReaderManagerAPI.bindBReaderService();
        }
    }

    /**
     * Stores the context, then either builds the shared instance or reuses the existing one.
     * Repeated calls from different components all receive the same object, and the log lines
     * record its identity.
     */
    public static ReaderManager InitInstance(Context context) {
        // The assignment comes before the null check, so a first-time constructor sees this
        // context. On later calls it only replaces the stored value.
        mContext = context;
        if (_instance == null) {
            _instance = new ReaderManager();
        }else{
           // Reuse path: the constructor is not rerun and no new bind is attempted. When the API's
           // bindServiceFlag is true, Intent_ReaderService_Connected is called, which the log line
           // describes as a connected broadcast. If the constructor earlier got a null handle from
           // GetInstance, mReaderManagerAPI is null here and this field read throws
           // NullPointerException.
           if(mReaderManagerAPI.bindServiceFlag==true){
               mReaderManagerAPI.Intent_ReaderService_Connected();
               Log.i("ReaderManager", "[InitInstance] Broadcast Intent_READERSERVICE_CONNECTED");
            }
        }
        // The hash code and the toString output identify the shared object, so separate callers
        // can compare log lines and confirm they received the same instance.
        Log.i("ReaderManager", "_instance(ReaderManager) hashcode is " + _instance.hashCode());
        Log.i("ReaderManager", "_instance(ReaderManager) is " + _instance);
        return _instance;
    }

    /**
     * The reader type as the service reports it.
     */
    public BcReaderType GetReaderType() {
        return mReaderManagerAPI.GetReaderTypeFromService();
    }

    /**
     * Sets the API's software-trigger flag to true while holding the lock.
     * SoftwareTriggerAndGetDataFromKeyboardEmulation writes the same flag as false under the same
     * lock. The two methods therefore differ only in the boolean, and neither write can overlap a
     * callback registration or a callback status read.
     */
    public void SoftScanTrigger() {
        synchronized (mMyReaderManagerSemaphore) {
            mReaderManagerAPI.SetSoftwareTriggerBool(true);
        }
    }

    /**
     * Tears down in a fixed order: unbind the service, deinit the API, then drop the shared
     * instance. The static API handle and context stay as they are, so a later InitInstance builds
     * a new manager that fetches its handle again.
     */
    public void Release() {

        // Same guard as the constructor. Because isReaderServiceRunning is fixed at true, the
        // unbind and deinit run whenever an API handle exists, including on a second Release that
        // finds _instance already null.
        if(isReaderServiceRunning() && mReaderManagerAPI != null) {
            mReaderManagerAPI.unbindBReaderService();

            // Only InvalidParameterException, SecurityException and IOException from deinit are
            // caught, and each is just printed. Any other runtime exception propagates out of
            // Release before _instance is cleared.
            try {
                mReaderManagerAPI.deinit();
            } catch (InvalidParameterException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // finalize is called directly on the instance. Its signature declares Throwable, which is
        // why the catch is that broad. The reference is then nulled, so the next InitInstance
        // constructs anew.
        if (_instance != null) {
            try {
                _instance.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            _instance = null;
        }
    }

    /**
     * Asks the service for its version string. GetBarcodeAPIVersion, by contrast, returns a
     * constant held in this class.
     */
    public String Get_BarcodeServiceVer() {
        return mReaderManagerAPI.GetBarcodeServiceVer();
    }


    /* Apply new settings to decoders. */
    public ClResult Set_Symbology(SymbologyInterface settings) {

        // settings must be non-null. This log call dereferences it before any dispatch, so null
        // throws NullPointerException instead of returning an error code.
        Log.i("ReaderManager", "Set_Symbology type is " + settings.GetSymbologyType());

        // Every branch assigns this, including default, so the method never returns the initial
        // null.
        ClResult result = null;

        // Each case casts settings to the class that matches its reported type, so
        // GetSymbologyType must agree with the object's runtime class. An object that reports
        // Code39 but is not a Code39 throws ClassCastException. A null type makes the switch
        // itself throw NullPointerException. Example: an Ean13 object reporting Ean13 goes through
        // Set_Ean13 to SetEan13, and that call's ClResult is returned unchanged.
        switch (settings.GetSymbologyType()) {
            case Aztec:
                result = Set_Aztec((Aztec) settings);
                break;
            case AustralianPostal:
                result = Set_AustralianPostal((AustralianPostal) settings);
                break;
            case Chinese2Of5:
                result = Set_Chinese2Of5((Chinese2Of5) settings);
                break;
            case Code11:
                result = Set_Code11((Code11) settings);
                break;
            case Code128:
                result = Set_Code128((Code128) settings);
                break;
            case Code39:
                result = Set_Code39((Code39) settings);
                break;
            case TriopticCode39:
                result = Set_TriopticCode39((TriopticCode39) settings);
                break;
            case Code93:
                result = Set_Code93((Code93) settings);
                break;
            case Codabar:
                result = Set_Codabar((Codabar) settings);
                break;
            case Composite:
                result = Set_Composite((Composite) settings);
                break;
            case DataMatrix:
                result = Set_DataMatrix((DataMatrix) settings);
                break;
            case DutchPostal:
                result = Set_DutchPostal((DutchPostal) settings);
                break;
            case Ean13:
                result = Set_Ean13((Ean13) settings);
                break;
            case Ean8:
                result = Set_Ean8((Ean8) settings);
                break;
            case GS1128:
                result = Set_GS1128((GS1128) settings);
                break;
            case GS1DataBarExpanded:
                result = Set_GS1DataBarExpanded((GS1DataBarExpanded) settings);
                break;
            case GS1DataBarLimited:
                result = Set_GS1DataBarLimited((GS1DataBarLimited) settings);
                break;
            case GS1DataBar14:
                result = Set_GS1DataBar14((GS1DataBar14) settings);
                break;
            case Hanxin:
                result = Set_Hanxin((Hanxin) settings);
                break;
            case Industrial2Of5:
                result = Set_Industrial2Of5((Industrial2Of5) settings);
                break;
            case ISBT128:
                result = Set_ISBT128((ISBT128) settings);
                break;
            case Interleaved2Of5:
                result = Set_Interleaved2Of5((Interleaved2Of5) settings);
                break;
            case Korean3Of5:
                result = Set_Korean3Of5((Korean3Of5) settings);
                break;
            case Laetus:
                result = Set_Laetus((Laetus) settings);
                break;
            case MaxiCode:
                result = Set_MaxiCode((MaxiCode) settings);
                break;
            case Matrix2Of5:
                result = Set_Matrix2Of5((Matrix2Of5) settings);
                break;
            case Msi:
                result = Set_Msi((Msi) settings);
                break;
            case MicroQR:
                result = Set_MicroQR((MicroQR) settings);
                break;
            case MicroPDF417:
                result = Set_MicroPDF417((MicroPDF417) settings);
                break;
            case FrenchPharmacode:
                result = Set_FrenchPharmacode((FrenchPharmacode) settings);
                break;
            case PDF417:
                result = Set_PDF417((PDF417) settings);
                break;
            case Plessey:
                result = Set_Plessey((Plessey) settings);
                break;
            case QRCode:
                result = Set_QRCode((QRCode) settings);
                break;
            case Telepen:
                result = Set_Telepen((Telepen) settings);
                break;
            case Cip39:
                result = Set_Cip39((Cip39) settings);
                break;
            case UKPostal:
                result = Set_UKPostal((UKPostal) settings);
                break;
            case USPSPostal:
                result = Set_USPSPostal((USPSPostal) settings);
                break;
            case USPostal:
                result = Set_USPostal((USPostal) settings);
                break;
            case UccCoupon:
                result = Set_UccCoupon((UccCoupon) settings);
                break;
            case UPUFICSPostal:
                result = Set_UPUFICSPostal((UPUFICSPostal) settings);
                break;
            case UpcA:
                result = Set_UpcA((UpcA) settings);
                break;
            case UpcE:
                result = Set_UpcE((UpcE) settings);
                break;
            case UpcE1:
                result = Set_UpcE1((UpcE1) settings);
                break;
            case JapanPostal:
                result = Set_JapanPostal((JapanPostal) settings);
                break;
            case MRZ:
                result = Set_MRZ((MRZ)settings);
                break;
            case DotCode:
                result = Set_DotCode((DotCode) settings);
                break;
            // Any SymbologyType constant not listed above returns Err_NotSupport without any call
            // to the API. To support a new type, add a case here and in the other three
            // dispatchers.
            default:
                result = ClResult.Err_NotSupport;
                break;
        }
        return result;
    }


    /**
     * Read-side mirror of Set_Symbology, with the same null, cast and Err_NotSupport rules. The
     * return value is only a ClResult, so the object passed in is the only channel through which
     * this call can hand settings back to the caller.
     */
    public ClResult Get_Symbology(SymbologyInterface settings) {

        Log.i("ReaderManager", "Get_Symbology type is " + settings.GetSymbologyType());

        ClResult result = null;

        // The case order differs from Set_Symbology (Code93 comes before Code128 here). Each
        // constant still maps to its own Get_ helper, so the order does not change behaviour.
        switch (settings.GetSymbologyType()) {
            case Aztec:
                result = Get_Aztec((Aztec) settings);
                break;
            case AustralianPostal:
                result = Get_AustralianPostal((AustralianPostal) settings);
                break;
            case Chinese2Of5:
                result = Get_Chinese2Of5((Chinese2Of5) settings);
                break;
            case Code11:
                result = Get_Code11((Code11) settings);
                break;
            case Code93:
                result = Get_Code93((Code93) settings);
                break;
            case Code128:
                result = Get_Code128((Code128) settings);
                break;
            case Code39:
                result = Get_Code39((Code39) settings);
                break;
            case TriopticCode39:
                result = Get_TriopticCode39((TriopticCode39) settings);
                break;
            case Codabar:
                result = Get_Codabar((Codabar) settings);
                break;
            case Composite:
                result = Get_Composite((Composite) settings);
                break;
            case DataMatrix:
                result = Get_DataMatrix((DataMatrix) settings);
                break;
            case DutchPostal:
                result = Get_DutchPostal((DutchPostal) settings);
                break;
            case Ean13:
                result = Get_Ean13((Ean13) settings);
                break;
            case Ean8:
                result = Get_Ean8((Ean8) settings);
                break;
            case GS1128:
                result = Get_GS1128((GS1128) settings);
                break;
            case GS1DataBarExpanded:
                result = Get_GS1DataBarExpanded((GS1DataBarExpanded) settings);
                break;
            case GS1DataBarLimited:
                result = Get_GS1DataBarLimited((GS1DataBarLimited) settings);
                break;
            case GS1DataBar14:
                result = Get_GS1DataBar14((GS1DataBar14) settings);
                break;
            case Hanxin:
                result = Get_Hanxin((Hanxin) settings);
                break;
            case Industrial2Of5:
                result = Get_Industrial2Of5((Industrial2Of5) settings);
                break;
            case ISBT128:
                result = Get_ISBT128((ISBT128) settings);
                break;
            case Interleaved2Of5:
                result = Get_Interleaved2Of5((Interleaved2Of5) settings);
                break;
            case Korean3Of5:
                result = Get_Korean3Of5((Korean3Of5) settings);
                break;
            case Laetus:
                result = Get_Laetus((Laetus) settings);
                break;
            case MaxiCode:
                result = Get_MaxiCode((MaxiCode) settings);
                break;
            case Matrix2Of5:
                result = Get_Matrix2Of5((Matrix2Of5) settings);
                break;
            case Msi:
                result = Get_Msi((Msi) settings);
                break;
            case MicroQR:
                result = Get_MicroQR((MicroQR) settings);
                break;
            case MicroPDF417:
                result = Get_MicroPDF417((MicroPDF417) settings);
                break;
            case FrenchPharmacode:
                result = Get_FrenchPharmacode((FrenchPharmacode) settings);
                break;
            case PDF417:
                result = Get_PDF417((PDF417) settings);
                break;
            case Plessey:
                result = Get_Plessey((Plessey) settings);
                break;
            case QRCode:
                result = Get_QRCode((QRCode) settings);
                break;
            case Telepen:
                result = Get_Telepen((Telepen) settings);
                break;
            case Cip39:
                result = Get_Cip39((Cip39) settings);
                break;
            case UKPostal:
                result = Get_UKPostal((UKPostal) settings);
                break;
            case USPSPostal:
                result = Get_USPSPostal((USPSPostal) settings);
                break;
            case USPostal:
                result = Get_USPostal((USPostal) settings);
                break;
            case UccCoupon:
                result = Get_UccCoupon((UccCoupon) settings);
                break;
            case UPUFICSPostal:
                result = Get_UPUFICSPostal((UPUFICSPostal) settings);
                break;
            case UpcA:
                result = Get_UpcA((UpcA) settings);
                break;
            case UpcE:
                result = Get_UpcE((UpcE) settings);
                break;
            case UpcE1:
                result = Get_UpcE1((UpcE1) settings);
                break;
            case JapanPostal:
                result = Get_JapanPostal((JapanPostal) settings);
                break;
            case MRZ:
                result = Get_MRZ((MRZ) settings);
                break;
            case DotCode:
                result = Get_DotCode((DotCode) settings);
                break;
            // Unlisted types come back as Err_NotSupport and the passed object is never handed to
            // the API.
            default:
                result = ClResult.Err_NotSupport;
                break;
        }
        return result;
    }


    /**
     * The single-type helpers take the concrete class, so they are only reached after the
     * dispatcher's cast has succeeded. Each passes its argument through unchanged and returns the
     * API's ClResult as is.
     */
    private ClResult Set_Code39(Code39 settings) {
        return mReaderManagerAPI.SetCode39(settings);
    }

    private ClResult Get_Code39(Code39 settings) {
        return mReaderManagerAPI.GetCode39(settings);
    }

    /**
     * TriopticCode39 has its own case, helper and API method, so changing its settings never
     * routes through the Code39 helpers, and the reverse holds too.
     */
    private ClResult Set_TriopticCode39(TriopticCode39 settings) {
        return mReaderManagerAPI.SetTriopticCode39(settings);
    }

    private ClResult Get_TriopticCode39(TriopticCode39 settings) {
        return mReaderManagerAPI.GetTriopticCode39(settings);
    }

    private ClResult Set_Korean3Of5(Korean3Of5 settings) {
        return mReaderManagerAPI.SetKorean3Of5(settings);
    }

    private ClResult Get_Korean3Of5(Korean3Of5 settings) {
        return mReaderManagerAPI.GetKorean3Of5(settings);
    }

    private ClResult Set_Code93(Code93 settings) {
        return mReaderManagerAPI.SetCode93(settings);
    }

    private ClResult Get_Code93(Code93 settings) {
        return mReaderManagerAPI.GetCode93(settings);
    }

    private ClResult Set_Code11(Code11 settings) {
        return mReaderManagerAPI.SetCode11(settings);
    }

    private ClResult Get_Code11(Code11 settings) {
        return mReaderManagerAPI.GetCode11(settings);
    }

    private ClResult Set_Codabar(Codabar settings) {
        return mReaderManagerAPI.SetCodabar(settings);
    }

    private ClResult Get_Codabar(Codabar settings) {
        return mReaderManagerAPI.GetCodabar(settings);
    }

    /**
     * Code128, GS1128 and ISBT128 each have a separate settings class and API method here.
     * Configuring one does not pass through the others' helpers.
     */
    private ClResult Set_Code128(Code128 settings) {
        return mReaderManagerAPI.SetCode128(settings);
    }

    private ClResult Get_Code128(Code128 settings) {
        return mReaderManagerAPI.GetCode128(settings);
    }

    private ClResult Set_GS1128(GS1128 settings) {
        return mReaderManagerAPI.SetGS1128(settings);
    }

    private ClResult Get_GS1128(GS1128 settings) {
        return mReaderManagerAPI.GetGS1128(settings);
    }

    private ClResult Set_ISBT128(ISBT128 settings) {
        return mReaderManagerAPI.SetISBT128(settings);
    }

    private ClResult Get_ISBT128(ISBT128 settings) {
        return mReaderManagerAPI.GetISBT128(settings);
    }

    private ClResult Set_Chinese2Of5(Chinese2Of5 settings) {
        return mReaderManagerAPI.SetChinese2Of5(settings);
    }

    private ClResult Get_Chinese2Of5(Chinese2Of5 settings) {
        return mReaderManagerAPI.GetChinese2Of5(settings);
    }

    private ClResult Set_Industrial2Of5(Industrial2Of5 settings) {
        return mReaderManagerAPI.SetIndustrial2Of5(settings);
    }

    private ClResult Get_Industrial2Of5(Industrial2Of5 settings) {
        return mReaderManagerAPI.GetIndustrial2Of5(settings);
    }

    private ClResult Set_Interleaved2Of5(Interleaved2Of5 settings) {
        return mReaderManagerAPI.SetInterleaved2Of5(settings);
    }

    private ClResult Get_Interleaved2Of5(Interleaved2Of5 settings) {
        return mReaderManagerAPI.GetInterleaved2Of5(settings);
    }

    /**
     * The three GS1 DataBar variants are forwarded independently, one helper pair each. A caller
     * wanting all three changed must make three Set_Symbology calls and check each result.
     */
    private ClResult Set_GS1DataBar14(GS1DataBar14 settings){
        return mReaderManagerAPI.SetGS1DataBar14(settings);
    }

    private ClResult Get_GS1DataBar14(GS1DataBar14 settings) {
        return mReaderManagerAPI.GetGS1DataBar14(settings);
    }

    private ClResult Set_GS1DataBarExpanded(GS1DataBarExpanded settings) {
        return mReaderManagerAPI.SetGS1DataBarExpanded(settings);
    }

    private ClResult Get_GS1DataBarExpanded(GS1DataBarExpanded settings) {
        return mReaderManagerAPI.GetGS1DataBarExpanded(settings);
    }

    private ClResult Set_GS1DataBarLimited(GS1DataBarLimited settings) {
        return mReaderManagerAPI.SetGS1DataBarLimited(settings);
    }

    private ClResult Get_GS1DataBarLimited(GS1DataBarLimited settings) {
        return mReaderManagerAPI.GetGS1DataBarLimited(settings);
    }

    private ClResult Set_Msi(Msi settings) {
        return mReaderManagerAPI.SetMsi(settings);
    }

    private ClResult Get_Msi(Msi settings) {
        return mReaderManagerAPI.GetMsi(settings);
    }

    /**
     * Ean8, Ean13, UpcA, UpcE and UpcE1 are distinct cases. The dispatcher picks the helper from
     * the object's reported type, not from any shared base class.
     */
    private ClResult Set_Ean8(Ean8 settings) {
        return mReaderManagerAPI.SetEan8(settings);
    }

    private ClResult Get_Ean8(Ean8 settings) {
        return mReaderManagerAPI.GetEan8(settings);
    }

    private ClResult Set_Ean13(Ean13 settings) {
        return mReaderManagerAPI.SetEan13(settings);
    }

    private ClResult Get_Ean13(Ean13 settings) {
        return mReaderManagerAPI.GetEan13(settings);
    }

    private ClResult Set_UpcA(UpcA settings) {
        return mReaderManagerAPI.SetUpcA(settings);
    }

    private ClResult Get_UpcA(UpcA settings) {
        return mReaderManagerAPI.GetUpcA(settings);
    }

    private ClResult Set_UpcE(UpcE settings) {
        return mReaderManagerAPI.SetUpcE(settings);
    }

    private ClResult Get_UpcE(UpcE settings) {
        return mReaderManagerAPI.GetUpcE(settings);
    }

    private ClResult Set_UpcE1(UpcE1 settings) {
        return mReaderManagerAPI.SetUpcE1(settings);
    }

    private ClResult Get_UpcE1(UpcE1 settings) {
        return mReaderManagerAPI.GetUpcE1(settings);
    }

    private ClResult Set_Matrix2Of5(Matrix2Of5 settings) {
        return mReaderManagerAPI.SetMatrix2Of5(settings);
    }

    private ClResult Get_Matrix2Of5(Matrix2Of5 settings) {
        return mReaderManagerAPI.GetMatrix2Of5(settings);
    }

    /**
     * From here each Get helper is declared before its Set partner. Dispatch goes by method name,
     * so declaration order has no effect.
     */
    private ClResult Get_Composite(Composite settings) {
        return mReaderManagerAPI.GetComposite(settings);
    }

    private ClResult Set_Composite(Composite settings) {
        return mReaderManagerAPI.SetComposite(settings);
    }

    /**
     * Each postal symbology has its own settings class and forwarding pair. The dispatcher's case
     * for each one must stay in step with these helpers, or that type falls through to
     * Err_NotSupport.
     */
    private ClResult Get_USPostal(USPostal settings) {
        return mReaderManagerAPI.GetUSPostal(settings);
    }

    private ClResult Set_USPostal(USPostal settings) {
        return mReaderManagerAPI.SetUSPostal(settings);
    }

    private ClResult Get_UKPostal(UKPostal settings) {
        return mReaderManagerAPI.GetUKPostal(settings);
    }

    private ClResult Set_UKPostal(UKPostal settings) {
        return mReaderManagerAPI.SetUKPostal(settings);
    }

    private ClResult Get_JapanPostal(JapanPostal settings) {
        return mReaderManagerAPI.GetJapanPostal(settings);
    }

    private ClResult Set_JapanPostal(JapanPostal settings) {
        return mReaderManagerAPI.SetJapanPostal(settings);
    }

    private ClResult Get_AustralianPostal(AustralianPostal settings) {
        return mReaderManagerAPI.GetAustralianPostal(settings);
    }

    private ClResult Set_AustralianPostal(AustralianPostal settings) {
        return mReaderManagerAPI.SetAustralianPostal(settings);
    }

    private ClResult Get_DutchPostal(DutchPostal settings) {
        return mReaderManagerAPI.GetDutchPostal(settings);
    }

    private ClResult Set_DutchPostal(DutchPostal settings) {
        return mReaderManagerAPI.SetDutchPostal(settings);
    }

    private ClResult Get_USPSPostal(USPSPostal settings) {
        return mReaderManagerAPI.GetUSPSPostal(settings);
    }

    private ClResult Set_USPSPostal(USPSPostal settings) {
        return mReaderManagerAPI.SetUSPSPostal(settings);
    }

    private ClResult Get_UPUFICSPostal(UPUFICSPostal settings) {
        return mReaderManagerAPI.GetUPUFICSPostal(settings);
    }

    private ClResult Set_UPUFICSPostal(UPUFICSPostal settings) {
        return mReaderManagerAPI.SetUPUFICSPostal(settings);
    }

    /**
     * PDF417 and MicroPDF417 are configured through separate helpers and API calls. Settings
     * applied to one are not forwarded to the other by this class.
     */
    private ClResult Get_PDF417(PDF417 settings) {
        return mReaderManagerAPI.GetPDF417(settings);
    }

    private ClResult Set_PDF417(PDF417 settings) {
        return mReaderManagerAPI.SetPDF417(settings);
    }

    private ClResult Get_MicroPDF417(MicroPDF417 settings) {
        return mReaderManagerAPI.GetMicroPDF417(settings);
    }

    private ClResult Set_MicroPDF417(MicroPDF417 settings) {
        return mReaderManagerAPI.SetMicroPDF417(settings);
    }

    private ClResult Get_DataMatrix(DataMatrix settings) {
        return mReaderManagerAPI.GetDataMatrix(settings);
    }

    private ClResult Set_DataMatrix(DataMatrix settings) {
        return mReaderManagerAPI.SetDataMatrix(settings);
    }

    private ClResult Get_MaxiCode(MaxiCode settings) {
        return mReaderManagerAPI.GetMaxiCode(settings);
    }

    private ClResult Set_MaxiCode(MaxiCode settings) {
        return mReaderManagerAPI.SetMaxiCode(settings);
    }

    /**
     * QRCode and MicroQR follow the same split: separate cases and separate API methods, with no
     * shared state in this class.
     */
    private ClResult Get_QRCode(QRCode settings) {
        return mReaderManagerAPI.GetQRCode(settings);
    }

    private ClResult Set_QRCode(QRCode settings) {
        return mReaderManagerAPI.SetQRCode(settings);
    }

    private ClResult Get_MicroQR(MicroQR settings) {
        return mReaderManagerAPI.GetMicroQR(settings);
    }

    private ClResult Set_MicroQR(MicroQR settings) {
        return mReaderManagerAPI.SetMicroQR(settings);
    }

    private ClResult Get_Aztec(Aztec settings) {
        return mReaderManagerAPI.GetAztec(settings);
    }

    private ClResult Set_Aztec(Aztec settings) {
        return mReaderManagerAPI.SetAztec(settings);
    }

    private ClResult Get_UccCoupon(UccCoupon settings) {
        return mReaderManagerAPI.GetUccCoupon(settings);
    }

    private ClResult Set_UccCoupon(UccCoupon settings) {
        return mReaderManagerAPI.SetUccCoupon(settings);
    }

    private ClResult Get_Plessey(Plessey settings) {
        return mReaderManagerAPI.GetPlessey(settings);
    }

    private ClResult Set_Plessey(Plessey settings) {
        return mReaderManagerAPI.SetPlessey(settings);
    }

    private ClResult Get_Telepen(Telepen settings) {
        return mReaderManagerAPI.GetTelepen(settings);
    }

    private ClResult Set_Telepen(Telepen settings) {
        return mReaderManagerAPI.SetTelepen(settings);
    }

    private ClResult Get_FrenchPharmacode(FrenchPharmacode settings) {
        return mReaderManagerAPI.GetFrenchPharmacode(settings);
    }

    private ClResult Set_FrenchPharmacode(FrenchPharmacode settings) {
        return mReaderManagerAPI.SetFrenchPharmacode(settings);
    }

    private ClResult Get_Cip39(Cip39 settings) {
        return mReaderManagerAPI.GetCip39(settings);
    }

    private ClResult Set_Cip39(Cip39 settings) {
        return mReaderManagerAPI.SetCip39(settings);
    }

    private ClResult Get_Laetus(Laetus settings) {
        return mReaderManagerAPI.GetLaetus(settings);
    }

    private ClResult Set_Laetus(Laetus settings) {
        return mReaderManagerAPI.SetLaetus(settings);
    }

    private ClResult Get_Hanxin(Hanxin settings) {
        return mReaderManagerAPI.GetHanxin(settings);
    }

    private ClResult Set_Hanxin(Hanxin settings) {
        return mReaderManagerAPI.SetHanxin(settings);
    }

    /**
     * The MRZ cast is written without a space in the dispatchers, but it is the same cast and
     * forwarding as every other type.
     */
    private ClResult Get_MRZ(MRZ settings) {
        return mReaderManagerAPI.GetMRZ(settings);
    }

    private ClResult Set_MRZ(MRZ settings) {
        return mReaderManagerAPI.SetMRZ(settings);
    }

    /**
     * The last profile-less helpers. Adding a symbology takes a Set and a Get helper here, a case
     * in both profile-less dispatchers, and the same set in the profile-aware section. Anything
     * missing from that chain returns Err_NotSupport.
     */
    private ClResult Get_DotCode(DotCode settings) {
        return mReaderManagerAPI.GetDotCode(settings);
    }

    private ClResult Set_DotCode(DotCode settings) {
        return mReaderManagerAPI.SetDotCode(settings);
    }

    /* Control decoders. */
    public ClResult Set_Decoders_Status(Decoders settings) {
        // No type dispatch here: the Decoders object goes straight to the API's
        // SetSymbologySwitch, and that call's result is returned.
        return mReaderManagerAPI.SetSymbologySwitch(settings);
    }

    /**
     * Reads through GetSymbologySwitch into the caller's Decoders object. As with Get_Symbology,
     * only a ClResult comes back.
     */
    public ClResult Get_Decoders_Status(Decoders settings) {
        return mReaderManagerAPI.GetSymbologySwitch(settings);
    }

    /**
     * The preference, notification and output-configuration pairs below each forward one object to
     * one API method, without checking its contents or its null state here.
     */
    public ClResult Set_UserPreferences(UserPreference settings) {
        return mReaderManagerAPI.SetUserPreferences(settings);
    }

    public ClResult Get_UserPreferences(UserPreference settings) {
        return mReaderManagerAPI.GetUserPreferences(settings);
    }

    public ClResult Set_NotificationParams(NotificationParams settings) {
        return mReaderManagerAPI.SetNotificationParams(settings);
    }

    public ClResult Get_NotificationParams(NotificationParams settings) {
        return mReaderManagerAPI.GetNotificationParams(settings);
    }

    /**
     * The API-side names differ: reader output configuration maps to SetDataOutputSettings and
     * GetDataOutputSettings.
     */
    public ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration settings) {
        return mReaderManagerAPI.SetDataOutputSettings(settings);
    }

    public ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration settings) {
        return mReaderManagerAPI.GetDataOutputSettings(settings);
    }

    /**
     * Returns true unconditionally. The guards in the constructor and Release therefore depend
     * only on the API handle being non-null.
     */
    private boolean isReaderServiceRunning() {
        return true;
    }

  /* Reader functions START */

    public ClResult ResetReaderToDefault() {
        // Calls Reset_Reader_To_Default with no profile. The overload later in this class takes a
        // ReaderProfile and forwards it to the same-named API method.
        return mReaderManagerAPI.Reset_Reader_To_Default();
    }

    /**
     * Passes the requested state through and returns the API's ClResult. The profile overload
     * below does the same for a named profile.
     */
    public ClResult SetActive(boolean bActive) {
        return mReaderManagerAPI.SetActive(bActive);
    }

    /**
     * Returns the API's boolean directly rather than a ClResult, so this method reports no
     * separate status.
     */
    public boolean GetActive() {
        return mReaderManagerAPI.GetActive();
    }

    /**
     * Forwarded to the API. It is distinct from Get_BarcodeServiceVer, which asks for the service
     * version rather than the scanner version.
     */
    public String GetScannerVersion() {
        return mReaderManagerAPI.GetScannerVersion();
    }

    /**
     * Same lock and same API call as SoftScanTrigger, but it writes false to the software-trigger
     * flag.
     */
    public void SoftwareTriggerAndGetDataFromKeyboardEmulation()
    {
        synchronized(mMyReaderManagerSemaphore)
        {
            mReaderManagerAPI.SetSoftwareTriggerBool(false);
        }
    }

    /**
     * Registration happens under the lock, so it cannot interleave with a trigger write or a
     * status read. The log line prints the callback's string form, or null when null is passed.
     */
    public void SetReaderCallback(ReaderCallback readerCallback) {
        synchronized(mMyReaderManagerSemaphore)
        {
            mReaderManagerAPI.SetReaderCallback(readerCallback);
            Log.i("ReaderManager", "SetReaderCallback() readerCallback = " + readerCallback);
        }

    }

    /**
     * Reads the registration state and logs it inside the same lock, then returns that value as
     * GetReaderCallbackState reported it.
     */
    public boolean GetReaderCallbackStatus() {
        synchronized(mMyReaderManagerSemaphore)
        {
            boolean callbackRegistered = mReaderManagerAPI.GetReaderCallbackState();
            Log.i("ReaderManager", "GetReaderCallbackStatus() + bRetVal = " + callbackRegistered);
            return callbackRegistered;
        }

    }

    /**
     * Forwards to the API and returns its error text unchanged.
     */
    public String GetLastError() {
        return mReaderManagerAPI.GetLastError();
    }

    /**
     * Returns a constant without touching mReaderManagerAPI. It is the one public method here
     * whose result does not depend on the API handle.
     */
    public String GetBarcodeAPIVersion() {
        return "1.1.40";
    }

/* Profile functions START */
  public ClResult Set_Symbology(SymbologyInterface settings, ReaderProfile readerProfile) {

      // settings must be non-null for the same reason as in the profile-less overload: this log
      // call dereferences it first.
      Log.i("ReaderManager", "Set_Symbology type is " + settings.GetSymbologyType());

      // Assigned in every branch, so the method returns a non-null ClResult.
      ClResult result = null;
      // Same case list and cast rules as the profile-less Set_Symbology. The only difference is
      // that readerProfile is passed unchanged to each helper, and this class does not check it
      // for null.
      switch (settings.GetSymbologyType()) {
          case Aztec:
              result = Set_Aztec((Aztec) settings, readerProfile);
              break;
          case AustralianPostal:
              result = Set_AustralianPostal((AustralianPostal) settings, readerProfile);
              break;
          case Chinese2Of5:
              result = Set_Chinese2Of5((Chinese2Of5) settings, readerProfile);
              break;
          case Code11:
              result = Set_Code11((Code11) settings, readerProfile);
              break;
          case Code128:
              result = Set_Code128((Code128) settings, readerProfile);
              break;
          case Code39:
              result = Set_Code39((Code39) settings, readerProfile);
              break;
          case TriopticCode39:
              result = Set_TriopticCode39((TriopticCode39) settings, readerProfile);
              break;
          case Code93:
              result = Set_Code93((Code93) settings, readerProfile);
              break;
          case Codabar:
              result = Set_Codabar((Codabar) settings, readerProfile);
              break;
          case Composite:
              result = Set_Composite((Composite) settings, readerProfile);
              break;
          case DataMatrix:
              result = Set_DataMatrix((DataMatrix) settings, readerProfile);
              break;
          case DutchPostal:
              result = Set_DutchPostal((DutchPostal) settings, readerProfile);
              break;
          case Ean13:
              result = Set_Ean13((Ean13) settings, readerProfile);
              break;
          case Ean8:
              result = Set_Ean8((Ean8) settings, readerProfile);
              break;
          case GS1128:
              result = Set_GS1128((GS1128) settings, readerProfile);
              break;
          case GS1DataBarExpanded:
              result = Set_GS1DataBarExpanded((GS1DataBarExpanded) settings, readerProfile);
              break;
          case GS1DataBarLimited:
              result = Set_GS1DataBarLimited((GS1DataBarLimited) settings, readerProfile);
              break;
          case GS1DataBar14:
              result = Set_GS1DataBar14((GS1DataBar14) settings, readerProfile);
              break;
          case Hanxin:
              result = Set_Hanxin((Hanxin) settings, readerProfile);
              break;
          case Industrial2Of5:
              result = Set_Industrial2Of5((Industrial2Of5) settings, readerProfile);
              break;
          case ISBT128:
              result = Set_ISBT128((ISBT128) settings, readerProfile);
              break;
          case Interleaved2Of5:
              result = Set_Interleaved2Of5((Interleaved2Of5) settings, readerProfile);
              break;
          case Korean3Of5:
              result = Set_Korean3Of5((Korean3Of5) settings, readerProfile);
              break;
          case Laetus:
              result = Set_Laetus((Laetus) settings, readerProfile);
              break;
          case MaxiCode:
              result = Set_MaxiCode((MaxiCode) settings, readerProfile);
              break;
          case Matrix2Of5:
              result = Set_Matrix2Of5((Matrix2Of5) settings, readerProfile);
              break;
          case Msi:
              result = Set_Msi((Msi) settings, readerProfile);
              break;
          case MicroQR:
              result = Set_MicroQR((MicroQR) settings, readerProfile);
              break;
          case MicroPDF417:
              result = Set_MicroPDF417((MicroPDF417) settings, readerProfile);
              break;
          case FrenchPharmacode:
              result = Set_FrenchPharmacode((FrenchPharmacode) settings, readerProfile);
              break;
          case PDF417:
              result = Set_PDF417((PDF417) settings, readerProfile);
              break;
          case Plessey:
              result = Set_Plessey((Plessey) settings, readerProfile);
              break;
          case QRCode:
              result = Set_QRCode((QRCode) settings, readerProfile);
              break;
          case Telepen:
              result = Set_Telepen((Telepen) settings, readerProfile);
              break;
          case Cip39:
              result = Set_Cip39((Cip39) settings, readerProfile);
              break;
          case UKPostal:
              result = Set_UKPostal((UKPostal) settings, readerProfile);
              break;
          case USPSPostal:
              result = Set_USPSPostal((USPSPostal) settings, readerProfile);
              break;
          case USPostal:
              result = Set_USPostal((USPostal) settings, readerProfile);
              break;
          case UccCoupon:
              result = Set_UccCoupon((UccCoupon) settings, readerProfile);
              break;
          case UPUFICSPostal:
              result = Set_UPUFICSPostal((UPUFICSPostal) settings, readerProfile);
              break;
          case UpcA:
              result = Set_UpcA((UpcA) settings, readerProfile);
              break;
          case UpcE:
              result = Set_UpcE((UpcE) settings, readerProfile);
              break;
          case UpcE1:
              result = Set_UpcE1((UpcE1) settings, readerProfile);
              break;
          case JapanPostal:
              result = Set_JapanPostal((JapanPostal) settings, readerProfile);
              break;
          case MRZ:
              result = Set_MRZ((MRZ)settings, readerProfile);
              break;
          case DotCode:
              result = Set_DotCode((DotCode) settings, readerProfile);
              break;
          // Unlisted types return Err_NotSupport, and readerProfile is never used.
          default:
              result = ClResult.Err_NotSupport;
              break;
      }
      return result;
  }


    /**
     * Profile-aware read with the same dispatch as Get_Symbology. Each helper receives the profile
     * alongside the settings object, which again is the only channel for returned values.
     */
    public ClResult Get_Symbology(SymbologyInterface settings, ReaderProfile readerProfile)
    {
        Log.i("ReaderManager", "Get_Symbology type is " + settings.GetSymbologyType());

        ClResult result = null;

        // Case order matches the profile-less Get_Symbology, with Code93 before Code128; order
        // does not affect which helper runs.
        switch (settings.GetSymbologyType()) {
            case Aztec:
                result = Get_Aztec((Aztec) settings, readerProfile);
                break;
            case AustralianPostal:
                result = Get_AustralianPostal((AustralianPostal) settings, readerProfile);
                break;
            case Chinese2Of5:
                result = Get_Chinese2Of5((Chinese2Of5) settings, readerProfile);
                break;
            case Code11:
                result = Get_Code11((Code11) settings, readerProfile);
                break;
            case Code93:
                result = Get_Code93((Code93) settings, readerProfile);
                break;
            case Code128:
                result = Get_Code128((Code128) settings, readerProfile);
                break;
            case Code39:
                result = Get_Code39((Code39) settings, readerProfile);
                break;
            case TriopticCode39:
                result = Get_TriopticCode39((TriopticCode39) settings, readerProfile);
                break;
            case Codabar:
                result = Get_Codabar((Codabar) settings, readerProfile);
                break;
            case Composite:
                result = Get_Composite((Composite) settings, readerProfile);
                break;
            case DataMatrix:
                result = Get_DataMatrix((DataMatrix) settings, readerProfile);
                break;
            case DutchPostal:
                result = Get_DutchPostal((DutchPostal) settings, readerProfile);
                break;
            case Ean13:
                result = Get_Ean13((Ean13) settings, readerProfile);
                break;
            case Ean8:
                result = Get_Ean8((Ean8) settings, readerProfile);
                break;
            case GS1128:
                result = Get_GS1128((GS1128) settings, readerProfile);
                break;
            case GS1DataBarExpanded:
                result = Get_GS1DataBarExpanded((GS1DataBarExpanded) settings, readerProfile);
                break;
            case GS1DataBarLimited:
                result = Get_GS1DataBarLimited((GS1DataBarLimited) settings, readerProfile);
                break;
            case GS1DataBar14:
                result = Get_GS1DataBar14((GS1DataBar14) settings, readerProfile);
                break;
            case Hanxin:
                result = Get_Hanxin((Hanxin) settings, readerProfile);
                break;
            case Industrial2Of5:
                result = Get_Industrial2Of5((Industrial2Of5) settings, readerProfile);
                break;
            case ISBT128:
                result = Get_ISBT128((ISBT128) settings, readerProfile);
                break;
            case Interleaved2Of5:
                result = Get_Interleaved2Of5((Interleaved2Of5) settings, readerProfile);
                break;
            case Korean3Of5:
                result = Get_Korean3Of5((Korean3Of5) settings, readerProfile);
                break;
            case Laetus:
                result = Get_Laetus((Laetus) settings, readerProfile);
                break;
            case MaxiCode:
                result = Get_MaxiCode((MaxiCode) settings, readerProfile);
                break;
            case Matrix2Of5:
                result = Get_Matrix2Of5((Matrix2Of5) settings, readerProfile);
                break;
            case Msi:
                result = Get_Msi((Msi) settings, readerProfile);
                break;
            case MicroQR:
                result = Get_MicroQR((MicroQR) settings, readerProfile);
                break;
            case MicroPDF417:
                result = Get_MicroPDF417((MicroPDF417) settings, readerProfile);
                break;
            case FrenchPharmacode:
                result = Get_FrenchPharmacode((FrenchPharmacode) settings, readerProfile);
                break;
            case PDF417:
                result = Get_PDF417((PDF417) settings, readerProfile);
                break;
            case Plessey:
                result = Get_Plessey((Plessey) settings, readerProfile);
                break;
            case QRCode:
                result = Get_QRCode((QRCode) settings, readerProfile);
                break;
            case Telepen:
                result = Get_Telepen((Telepen) settings, readerProfile);
                break;
            case Cip39:
                result = Get_Cip39((Cip39) settings, readerProfile);
                break;
            case UKPostal:
                result = Get_UKPostal((UKPostal) settings, readerProfile);
                break;
            case USPSPostal:
                result = Get_USPSPostal((USPSPostal) settings, readerProfile);
                break;
            case USPostal:
                result = Get_USPostal((USPostal) settings, readerProfile);
                break;
            case UccCoupon:
                result = Get_UccCoupon((UccCoupon) settings, readerProfile);
                break;
            case UPUFICSPostal:
                result = Get_UPUFICSPostal((UPUFICSPostal) settings, readerProfile);
                break;
            case UpcA:
                result = Get_UpcA((UpcA) settings, readerProfile);
                break;
            case UpcE:
                result = Get_UpcE((UpcE) settings, readerProfile);
                break;
            case UpcE1:
                result = Get_UpcE1((UpcE1) settings, readerProfile);
                break;
            case JapanPostal:
                result = Get_JapanPostal((JapanPostal) settings, readerProfile);
                break;
            case MRZ:
                result = Get_MRZ((MRZ) settings, readerProfile);
                break;
            case DotCode:
                result = Get_DotCode((DotCode) settings, readerProfile);
                break;
            // Unlisted types are rejected before any API call, just as in the other dispatchers.
            default:
                result = ClResult.Err_NotSupport;
                break;
        }
        return result;
    }

    /**
     * Profile-aware helpers. Each one passes both arguments to the two-argument API overload of
     * the same name, whereas the earlier helpers call the one-argument form.
     */
    private ClResult Set_Code39(Code39 settings, ReaderProfile readerProfile) {
      return mReaderManagerAPI.SetCode39(settings, readerProfile);
    }

    private ClResult Get_Code39(Code39 settings, ReaderProfile readerProfile) {
      return mReaderManagerAPI.GetCode39(settings, readerProfile);
    }

    private ClResult Set_TriopticCode39(TriopticCode39 settings, ReaderProfile readerProfile) {
      return mReaderManagerAPI.SetTriopticCode39(settings, readerProfile);
    }

    private ClResult Get_TriopticCode39(TriopticCode39 settings, ReaderProfile readerProfile) {
      return mReaderManagerAPI.GetTriopticCode39(settings, readerProfile);
    }

    private ClResult Set_Korean3Of5(Korean3Of5 settings, ReaderProfile readerProfile) {
      return mReaderManagerAPI.SetKorean3Of5(settings, readerProfile);
    }

    private ClResult Get_Korean3Of5(Korean3Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetKorean3Of5(settings, readerProfile);
    }

    private ClResult Set_Code93(Code93 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetCode93(settings, readerProfile);
    }

    private ClResult Get_Code93(Code93 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetCode93(settings, readerProfile);
    }

    private ClResult Set_Code11(Code11 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetCode11(settings, readerProfile);
    }

    private ClResult Get_Code11(Code11 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetCode11(settings, readerProfile);
    }

    private ClResult Set_Codabar(Codabar settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetCodabar(settings, readerProfile);
    }

    private ClResult Get_Codabar(Codabar settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetCodabar(settings, readerProfile);
    }

    private ClResult Set_Code128(Code128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetCode128(settings, readerProfile);
    }

    private ClResult Get_Code128(Code128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetCode128(settings, readerProfile);
    }

    private ClResult Set_GS1128(GS1128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetGS1128(settings, readerProfile);
    }

    private ClResult Get_GS1128(GS1128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetGS1128(settings, readerProfile);
    }

    private ClResult Set_ISBT128(ISBT128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetISBT128(settings, readerProfile);
    }

    private ClResult Get_ISBT128(ISBT128 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetISBT128(settings, readerProfile);
    }

    private ClResult Set_Chinese2Of5(Chinese2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetChinese2Of5(settings, readerProfile);
    }

    private ClResult Get_Chinese2Of5(Chinese2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetChinese2Of5(settings, readerProfile);
    }

    private ClResult Set_Industrial2Of5(Industrial2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetIndustrial2Of5(settings, readerProfile);
    }

    private ClResult Get_Industrial2Of5(Industrial2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetIndustrial2Of5(settings, readerProfile);
    }

    private ClResult Set_Interleaved2Of5(Interleaved2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetInterleaved2Of5(settings, readerProfile);
    }

    private ClResult Get_Interleaved2Of5(Interleaved2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetInterleaved2Of5(settings, readerProfile);
    }

    /**
     * The GS1 DataBar helpers repeat the profile-less split: one pair per variant, each forwarding
     * the profile unchanged.
     */
    private ClResult Set_GS1DataBar14(GS1DataBar14 settings, ReaderProfile readerProfile){
        return mReaderManagerAPI.SetGS1DataBar14(settings, readerProfile);
    }

    private ClResult Get_GS1DataBar14(GS1DataBar14 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetGS1DataBar14(settings, readerProfile);
    }

    private ClResult Set_GS1DataBarExpanded(GS1DataBarExpanded settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetGS1DataBarExpanded(settings, readerProfile);
    }

    private ClResult Get_GS1DataBarExpanded(GS1DataBarExpanded settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetGS1DataBarExpanded(settings, readerProfile);
    }

    private ClResult Set_GS1DataBarLimited(GS1DataBarLimited settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetGS1DataBarLimited(settings, readerProfile);
    }

    private ClResult Get_GS1DataBarLimited(GS1DataBarLimited settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetGS1DataBarLimited(settings, readerProfile);
    }

    private ClResult Set_Msi(Msi settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMsi(settings, readerProfile);
    }

    private ClResult Get_Msi(Msi settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMsi(settings, readerProfile);
    }

    private ClResult Set_Ean8(Ean8 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetEan8(settings, readerProfile);
    }

    private ClResult Get_Ean8(Ean8 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetEan8(settings, readerProfile);
    }

    private ClResult Set_Ean13(Ean13 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetEan13(settings, readerProfile);
    }

    private ClResult Get_Ean13(Ean13 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetEan13(settings, readerProfile);
    }

    private ClResult Set_UpcA(UpcA settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUpcA(settings, readerProfile);
    }

    private ClResult Get_UpcA(UpcA settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUpcA(settings, readerProfile);
    }

    private ClResult Set_UpcE(UpcE settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUpcE(settings, readerProfile);
    }

    private ClResult Get_UpcE(UpcE settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUpcE(settings, readerProfile);
    }

    private ClResult Set_UpcE1(UpcE1 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUpcE1(settings, readerProfile);
    }

    private ClResult Get_UpcE1(UpcE1 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUpcE1(settings, readerProfile);
    }

    private ClResult Set_Matrix2Of5(Matrix2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMatrix2Of5(settings, readerProfile);
    }

    private ClResult Get_Matrix2Of5(Matrix2Of5 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMatrix2Of5(settings, readerProfile);
    }

    /**
     * Get before Set again from here. Declaration order is irrelevant because the dispatcher calls
     * each helper by name.
     */
    private ClResult Get_Composite(Composite settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetComposite(settings, readerProfile);
    }

    private ClResult Set_Composite(Composite settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetComposite(settings, readerProfile);
    }

    private ClResult Get_USPostal(USPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUSPostal(settings, readerProfile);
    }

    private ClResult Set_USPostal(USPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUSPostal(settings, readerProfile);
    }

    private ClResult Get_UKPostal(UKPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUKPostal(settings, readerProfile);
    }

    private ClResult Set_UKPostal(UKPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUKPostal(settings, readerProfile);
    }

    private ClResult Get_JapanPostal(JapanPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetJapanPostal(settings, readerProfile);
    }

    private ClResult Set_JapanPostal(JapanPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetJapanPostal(settings, readerProfile);
    }

    private ClResult Get_AustralianPostal(AustralianPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetAustralianPostal(settings, readerProfile);
    }

    private ClResult Set_AustralianPostal(AustralianPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetAustralianPostal(settings, readerProfile);
    }

    private ClResult Get_DutchPostal(DutchPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDutchPostal(settings, readerProfile);
    }

    private ClResult Set_DutchPostal(DutchPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetDutchPostal(settings, readerProfile);
    }

    private ClResult Get_USPSPostal(USPSPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUSPSPostal(settings, readerProfile);
    }

    private ClResult Set_USPSPostal(USPSPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUSPSPostal(settings, readerProfile);
    }

    private ClResult Get_UPUFICSPostal(UPUFICSPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUPUFICSPostal(settings, readerProfile);
    }

    private ClResult Set_UPUFICSPostal(UPUFICSPostal settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUPUFICSPostal(settings, readerProfile);
    }

    /**
     * PDF417 and MicroPDF417 remain separate in the profile path as well, each with its own API
     * call.
     */
    private ClResult Get_PDF417(PDF417 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetPDF417(settings, readerProfile);
    }

    private ClResult Set_PDF417(PDF417 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetPDF417(settings, readerProfile);
    }

    private ClResult Get_MicroPDF417(MicroPDF417 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMicroPDF417(settings, readerProfile);
    }

    private ClResult Set_MicroPDF417(MicroPDF417 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMicroPDF417(settings, readerProfile);
    }

    private ClResult Get_DataMatrix(DataMatrix settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDataMatrix(settings, readerProfile);
    }

    private ClResult Set_DataMatrix(DataMatrix settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetDataMatrix(settings, readerProfile);
    }

    private ClResult Get_MaxiCode(MaxiCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMaxiCode(settings, readerProfile);
    }

    private ClResult Set_MaxiCode(MaxiCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMaxiCode(settings, readerProfile);
    }

    private ClResult Get_QRCode(QRCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetQRCode(settings, readerProfile);
    }

    private ClResult Set_QRCode(QRCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetQRCode(settings, readerProfile);
    }

    private ClResult Get_MicroQR(MicroQR settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMicroQR(settings, readerProfile);
    }

    private ClResult Set_MicroQR(MicroQR settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMicroQR(settings, readerProfile);
    }

    private ClResult Get_Aztec(Aztec settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetAztec(settings, readerProfile);
    }

    private ClResult Set_Aztec(Aztec settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetAztec(settings, readerProfile);
    }

    private ClResult Get_UccCoupon(UccCoupon settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUccCoupon(settings, readerProfile);
    }

    private ClResult Set_UccCoupon(UccCoupon settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUccCoupon(settings, readerProfile);
    }

    private ClResult Get_Plessey(Plessey settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetPlessey(settings, readerProfile);
    }

    private ClResult Set_Plessey(Plessey settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetPlessey(settings, readerProfile);
    }

    private ClResult Get_Telepen(Telepen settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetTelepen(settings, readerProfile);
    }

    private ClResult Set_Telepen(Telepen settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetTelepen(settings, readerProfile);
    }

    private ClResult Get_FrenchPharmacode(FrenchPharmacode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetFrenchPharmacode(settings, readerProfile);
    }

    private ClResult Set_FrenchPharmacode(FrenchPharmacode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetFrenchPharmacode(settings, readerProfile);
    }

    private ClResult Get_Cip39(Cip39 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetCip39(settings, readerProfile);
    }

    private ClResult Set_Cip39(Cip39 settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetCip39(settings, readerProfile);
    }

    private ClResult Get_Laetus(Laetus settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetLaetus(settings, readerProfile);
    }

    private ClResult Set_Laetus(Laetus settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetLaetus(settings, readerProfile);
    }

    private ClResult Get_Hanxin(Hanxin settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetHanxin(settings, readerProfile);
    }

    private ClResult Set_Hanxin(Hanxin settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetHanxin(settings, readerProfile);
    }

    /**
     * MRZ and DotCode complete the profile-aware helper set. A new type also needs a matching pair
     * here for the profile dispatchers to reach it.
     */
    private ClResult Get_MRZ(MRZ settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetMRZ(settings, readerProfile);
    }

    private ClResult Set_MRZ(MRZ settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetMRZ(settings, readerProfile);
    }

    private ClResult Get_DotCode(DotCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDotCode(settings, readerProfile);
    }

    private ClResult Set_DotCode(DotCode settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetDotCode(settings, readerProfile);
    }

    /**
     * Profile form of Set_Decoders_Status, calling SetSymbologySwitch with the profile as the
     * second argument.
     */
    public ClResult Set_Decoders_Status(Decoders settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetSymbologySwitch(settings, readerProfile);
    }

    public ClResult Get_Decoders_Status(Decoders settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetSymbologySwitch(settings, readerProfile);
    }

    /**
     * The profile forms of the preference, notification and output-configuration calls keep the
     * settings object first and the profile last, as the symbology overloads do.
     */
    public ClResult Set_UserPreferences(UserPreference settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetUserPreferences(settings, readerProfile);
    }

    public ClResult Get_UserPreferences(UserPreference settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetUserPreferences(settings, readerProfile);
    }

    public ClResult Set_NotificationParams(NotificationParams settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetNotificationParams(settings, readerProfile);
    }

    public ClResult Get_NotificationParams(NotificationParams settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetNotificationParams(settings, readerProfile);
    }

    /**
     * Again maps to the API's DataOutputSettings methods, now with the profile forwarded.
     */
    public ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.SetDataOutputSettings(settings, readerProfile);
    }

    public ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration settings, ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDataOutputSettings(settings, readerProfile);
    }

/* Reader functions START */

    public ClResult SetActive(boolean bActive, ReaderProfile readerProfile) {
        // Sets the active state for the given profile through the API's two-argument SetActive.
        return mReaderManagerAPI.SetActive(bActive, readerProfile);
    }

    /**
     * Returns a bare boolean from the API for the given profile, with no ClResult.
     */
    public boolean GetActive(ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetActive(readerProfile);
    }

    /**
     * Profile form of ResetReaderToDefault, calling Reset_Reader_To_Default with the profile.
     */
    public ClResult ResetReaderToDefault(ReaderProfile readerProfile) {
        return mReaderManagerAPI.Reset_Reader_To_Default(readerProfile);
    }

    /* Profile functions */
    public ClResult CreateProfile(ReaderProfile readerProfile) {
        // The profile-management calls forward the ReaderProfile unchanged and return the API's
        // ClResult. This class keeps no list or cache of profiles of its own.
        return mReaderManagerAPI.CreateProfile(readerProfile);
    }

    public ClResult UpdateProfile(ReaderProfile readerProfile) {
        return mReaderManagerAPI.UpdateProfile(readerProfile);
    }

    public List<ReaderProfile> GetProfileList() {
        // Returns the list the API gives back, without filtering or wrapping it in this class.
        return mReaderManagerAPI.GetProfileList();
    }

    public ClResult RemoveProfile(ReaderProfile readerProfile) {
        return mReaderManagerAPI.RemoveProfile(readerProfile);
    }

    /**
     * Source and destination are passed in the same order they arrive, so swapping the arguments
     * copies the other way.
     */
    public ClResult CopyProfile(ReaderProfile srcReaderProfile, ReaderProfile destReaderProfile) {
        return mReaderManagerAPI.CopyProfile(srcReaderProfile, destReaderProfile);
    }

    /* Rule functions */
    public ClResult AddDataFormattingRule(ReaderProfile readerProfile, DataFormattingRule settings) {
        // In the formatting-rule methods the profile comes first, unlike the settings overloads
        // where it is last.
        return mReaderManagerAPI.AddDataFormattingRule(readerProfile, settings);
    }

    public ClResult RemoveDataFormattingRule(ReaderProfile readerProfile, String ruleName) {
        // Removal is by rule name, passed through as a string with no check in this class.
        return mReaderManagerAPI.RemoveDataFormattingRule(readerProfile, ruleName);
    }

    public ClResult UpdateDataFormattingRule(ReaderProfile readerProfile, DataFormattingRule settings) {
        return mReaderManagerAPI.UpdateDataFormattingRule(readerProfile, settings);
    }

    public List<DataFormattingRule> GetDataFormattingRuleList(ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDataFormattingRuleList(readerProfile);
    }

    public ClResult AddDataFormattingRuleV2(ReaderProfile readerProfile, DataFormattingRuleV2 settings) {
        // The V2 methods call separately named API methods. Nothing here converts between
        // DataFormattingRule and DataFormattingRuleV2.
        return mReaderManagerAPI.AddDataFormattingRuleV2(readerProfile, settings);
    }

    public ClResult RemoveDataFormattingRuleV2(ReaderProfile readerProfile, String ruleName) {
        // Removes a V2 rule by name through RemoveDataFormattingRuleV2, which is a different API
        // call from the first-generation removal above.
        return mReaderManagerAPI.RemoveDataFormattingRuleV2(readerProfile, ruleName);
    }

    public ClResult UpdateDataFormattingRuleV2(ReaderProfile readerProfile, DataFormattingRuleV2 settings) {
        return mReaderManagerAPI.UpdateDataFormattingRuleV2(readerProfile, settings);
    }

    public List<DataFormattingRuleV2> GetDataFormattingRuleListV2(ReaderProfile readerProfile) {
        return mReaderManagerAPI.GetDataFormattingRuleListV2(readerProfile);
    }

    public ClResult TakePicture(String FileName, boolean bEnableIllumination, boolean bEnableAimingPattern)
    {
        // File name and both flags are forwarded unchanged, and the API's ClResult is returned.
        return mReaderManagerAPI.TakePicture(FileName, bEnableIllumination, bEnableAimingPattern);
    }



    public ClResult FirmwareUpdate(String FilePath, boolean forceDownload, boolean IgnoreSignature)
    {
        // Path and both flags go to the API as given. This class performs no checks of its own
        // before the call.
        return mReaderManagerAPI.FirmwareUpdate(FilePath, forceDownload, IgnoreSignature);
    }

    public void SetPresentationModeUerInterface(boolean enable, String verifyCode)
    {
        // Returns nothing, so the resulting state can only be observed by calling
        // GetPresentationModeUerInterface afterwards.
        mReaderManagerAPI.SetPresentationModeUerInterface(enable, verifyCode);
    }

    public boolean GetPresentationModeUerInterface()
    {
       return mReaderManagerAPI.GetPresentationModeUerInterface();
    }

    public String GetSystemInformation(int iItemIndex, String verifyCode)
    {
        // The index and the code are forwarded as given, and what each index selects is decided by
        // the API, not by this class.
        return mReaderManagerAPI.GetSystemInformation(iItemIndex, verifyCode);
    }


}
