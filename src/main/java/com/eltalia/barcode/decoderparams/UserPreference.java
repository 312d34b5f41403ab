/*
 * Holds the scanner's user preference settings as public fields, gives them defaults in the
 * no-argument constructor, and can mark every one as unsupported with SetIneffective. The object
 * crosses process boundaries as a Parcelable. writeToParcel writes the fields in a fixed sequence,
 * ints with writeInt and enum values with writeSerializable, and readFromParcel reads them back in
 * that same sequence; it is reached through the Parcel constructor and CREATOR. Compare tests
 * field-by-field equality against another instance. Any added field must go into the constructor,
 * SetIneffective, both parcel methods at the same position, and Compare.
 */
package com.eltalia.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltalia.barcode.decoder.AimerMode;
import com.eltalia.barcode.decoder.Enable_State;
import com.eltalia.barcode.decoder.IlluminationPowerLevel;
import com.eltalia.barcode.decoder.InterCharacterGapSize;
import com.eltalia.barcode.decoder.InverseType;
import com.eltalia.barcode.decoder.RedundancyLevel;
import com.eltalia.barcode.decoder.ScanAngleType;
import com.eltalia.barcode.decoder.SecurityLevel;
import com.eltalia.barcode.decoder.TransmitCodeIDType;
import com.eltalia.barcode.decoder.TriggerType;

public class UserPreference implements Parcelable
{
	public int addonSecurityLevel;
	public Enable_State displayMode;
	public int laserOnTime;
	public InverseType negativeBarcodes;
	public Enable_State pickListMode;
	public RedundancyLevel redundancyLevel;
	public ScanAngleType scanAngle;
	public SecurityLevel securityLevel;
	public int timeoutBetweenSameSymbol;
	public TransmitCodeIDType transmitCodeIdChar;
	public TriggerType triggerMode;
	
	public Enable_State decodingIllumination;
	public Enable_State decodingAimingPattern;
	public InterCharacterGapSize interCharGapSize;
	public int timeoutPresentationMode;
	public IlluminationPowerLevel decodingIlluminationPowerLevel;
	
	public AimerMode aimerMode;
	public Enable_State centerDecoding;
	public int centerDecodingTolerance;
	public Enable_State triggerPresentationMode;
	public int timeoutAimMode;
	
	public int sensitivityLevel;
	
	/**
	 * Fills in the defaults for a fresh object. sensitivityLevel starts at -1, the same value
	 * SetIneffective gives it, while every other int default here is 0 or greater.
	 */
	public UserPreference()
	{
		addonSecurityLevel = 10;
		displayMode = Enable_State.FALSE;
		laserOnTime = 3000;
		negativeBarcodes = InverseType.RegularOnly;
		pickListMode = Enable_State.FALSE;
		redundancyLevel = RedundancyLevel.One;
		scanAngle = ScanAngleType.Wide;
		securityLevel = SecurityLevel.Zero;
		timeoutBetweenSameSymbol = 1000;
		transmitCodeIdChar = TransmitCodeIDType.None;
		triggerMode = TriggerType.LevelMode;
		
		decodingIllumination = Enable_State.TRUE;
		decodingAimingPattern = Enable_State.TRUE;
		interCharGapSize = InterCharacterGapSize.Normal;
		timeoutPresentationMode = 900000;
		decodingIlluminationPowerLevel = IlluminationPowerLevel.Ten;
		
		aimerMode = AimerMode.TypicalAimer;
		centerDecoding = Enable_State.FALSE;
		centerDecodingTolerance = 0;
		triggerPresentationMode = Enable_State.FALSE;
		timeoutAimMode = 3000;
		
		sensitivityLevel = -1;
	}

	/**
	 * Overwrites every field with a marker: NotSupport for each enum field and -1 for each int
	 * field. After this call no field holds its constructor default except sensitivityLevel, which
	 * is -1 in both.
	 */
	public void SetIneffective()
	{
		addonSecurityLevel = -1;
		displayMode = Enable_State.NotSupport;
		laserOnTime = -1;
		negativeBarcodes = InverseType.NotSupport;
		pickListMode = Enable_State.NotSupport;
		redundancyLevel = RedundancyLevel.NotSupport;
		scanAngle = ScanAngleType.NotSupport;
		securityLevel = SecurityLevel.NotSupport;
		timeoutBetweenSameSymbol = -1;
		transmitCodeIdChar = TransmitCodeIDType.NotSupport;
		triggerMode = TriggerType.NotSupport;
		
		decodingIllumination = Enable_State.NotSupport;
		decodingAimingPattern = Enable_State.NotSupport;
		interCharGapSize = InterCharacterGapSize.NotSupport;
		timeoutPresentationMode = -1;
		decodingIlluminationPowerLevel = IlluminationPowerLevel.NotSupport;
		
		aimerMode = AimerMode.NotSupport;
		centerDecoding = Enable_State.NotSupport;
		centerDecodingTolerance = -1;
		triggerPresentationMode = Enable_State.NotSupport;
		timeoutAimMode = -1;
		
		sensitivityLevel = -1;
	}

    /**
     * Returns 0 because the parcel written below holds only ints and serialized values, with no
     * file descriptors.
     */
    @Override  
    public int describeContents() {  
        return 0;  
    }  
  
    /**
     * The write order here is the wire format. readFromParcel reads the same types in the same
     * order, so moving, adding or dropping one line without the matching change there makes every
     * later read pick up the wrong value.
     */
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
    	dest.writeInt(this.addonSecurityLevel);
    	dest.writeSerializable(this.displayMode);
    	dest.writeInt(this.laserOnTime);
    	dest.writeSerializable(this.negativeBarcodes);
    	dest.writeSerializable(this.pickListMode);
    	dest.writeSerializable(this.redundancyLevel);
    	dest.writeSerializable(this.scanAngle);
    	dest.writeSerializable(this.securityLevel);
    	dest.writeInt(this.timeoutBetweenSameSymbol);
    	dest.writeSerializable(this.transmitCodeIdChar);
    	dest.writeSerializable(this.triggerMode);
    	dest.writeSerializable(this.decodingIllumination);
    	dest.writeSerializable(this.decodingAimingPattern);
    	dest.writeSerializable(this.interCharGapSize);
    	dest.writeInt(this.timeoutPresentationMode);
    	dest.writeSerializable(this.decodingIlluminationPowerLevel);
    	dest.writeSerializable(this.aimerMode);
    	dest.writeSerializable(this.centerDecoding);
    	dest.writeInt(this.centerDecodingTolerance);
    	dest.writeSerializable(this.triggerPresentationMode);
    	dest.writeInt(this.timeoutAimMode);
    	dest.writeInt(this.sensitivityLevel);
    }  
  
    /**
     * Builds the object only from the parcel. No defaults are set first, so every field takes the
     * value readFromParcel assigns.
     */
    public UserPreference(Parcel in){  
    	 readFromParcel(in);  
    }  
  
    /**
     * Each cast must match the enum type that writeToParcel wrote at that position; a different
     * type at that slot fails with ClassCastException at runtime.
     */
    public void readFromParcel(Parcel in) {  
    	this.addonSecurityLevel = in.readInt();
    	this.displayMode = (Enable_State)in.readSerializable();
    	this.laserOnTime = in.readInt();
    	this.negativeBarcodes = (InverseType)in.readSerializable();
    	this.pickListMode = (Enable_State)in.readSerializable();
    	this.redundancyLevel = (RedundancyLevel)in.readSerializable();
    	this.scanAngle = (ScanAngleType)in.readSerializable();
    	this.securityLevel = (SecurityLevel)in.readSerializable();
    	this.timeoutBetweenSameSymbol = in.readInt();
    	this.transmitCodeIdChar = (TransmitCodeIDType)in.readSerializable();
    	this.triggerMode = (TriggerType)in.readSerializable();
    	
    	this.decodingIllumination = (Enable_State)in.readSerializable();
    	this.decodingAimingPattern = (Enable_State)in.readSerializable();
    	this.interCharGapSize = (InterCharacterGapSize)in.readSerializable();
    	this.timeoutPresentationMode = in.readInt();
    	this.decodingIlluminationPowerLevel = (IlluminationPowerLevel)in.readSerializable();
    	
    	this.aimerMode = (AimerMode)in.readSerializable();
		this.centerDecoding = (Enable_State)in.readSerializable();
		this.centerDecodingTolerance = in.readInt();
		this.triggerPresentationMode = (Enable_State)in.readSerializable();
		this.timeoutAimMode = in.readInt();
		
		this.sensitivityLevel = in.readInt();
    }

    /**
     * The static factory the Android framework looks up to rebuild instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<UserPreference> CREATOR = new Creator<UserPreference>() {

        @Override  
        public UserPreference createFromParcel(Parcel source) {  
            return new UserPreference(source);  
        }  
  
        @Override  
        public UserPreference[] newArray(int size) {  
            return new UserPreference[size];  
        }  
    };  
    
    /**
     * Returns true only when every field of settings equals the same field here. Enum constants
     * are compared by reference and ints by value, and a null settings throws NullPointerException
     * on the first access. Example: a default object compared with one after SetIneffective
     * differs already at addonSecurityLevel (10 against -1), so the result is false.
     */
    public boolean Compare(UserPreference settings)
    {
    	boolean bRetVal = false;
    	
    	if (settings.addonSecurityLevel == this.addonSecurityLevel
    		&& settings.displayMode == this.displayMode
    		&& settings.laserOnTime == this.laserOnTime
    		&& settings.negativeBarcodes == this.negativeBarcodes
    		&& settings.pickListMode == this.pickListMode
    		&& settings.redundancyLevel == this.redundancyLevel
    		&& settings.scanAngle == this.scanAngle
    		&& settings.securityLevel == this.securityLevel
    		&& settings.timeoutBetweenSameSymbol == this.timeoutBetweenSameSymbol
    		&& settings.transmitCodeIdChar == this.transmitCodeIdChar
    		&& settings.triggerMode == this.triggerMode
    		&& settings.decodingIllumination == this.decodingIllumination
    		&& settings.decodingAimingPattern == this.decodingAimingPattern
    		&& settings.interCharGapSize == this.interCharGapSize
    		&& settings.timeoutPresentationMode == this.timeoutPresentationMode
    		&& settings.decodingIlluminationPowerLevel == this.decodingIlluminationPowerLevel
    		&& settings.aimerMode == this.aimerMode
    		&& settings.centerDecoding == this.centerDecoding
    		&& settings.centerDecodingTolerance == this.centerDecodingTolerance
    		&& settings.triggerPresentationMode == this.triggerPresentationMode
    		&& settings.timeoutAimMode == this.timeoutAimMode
    		&& settings.sensitivityLevel == this.sensitivityLevel
    		)
    	{
    		bRetVal = true;
    	}
    	
    	return bRetVal;
    }
}
