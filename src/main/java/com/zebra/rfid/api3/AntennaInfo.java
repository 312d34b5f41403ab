package com.zebra.rfid.api3;

/*! @brief The data structure to manage Antenna info 
 */
public class AntennaInfo
{
    /** \cond HIDDEN_SYMBOLS */
    private short[] antennaIds;
    /**
     * The qualifiers correspond index by index to antennaIds. Nothing here checks that the two
     * lengths match.
     */
    private OPERATION_QUALIFIER[] antennaOperationQualifiers;
    /** \endcond */

    /**
     * Construct the object
     */
    public AntennaInfo()
    {
        // Both arrays start null, so users of this object must handle null.
        antennaIds = null;
        antennaOperationQualifiers = null;
    }

    /**
     * Construct the object
     * @param antennaID array of Antenna port numbers
     */
    public AntennaInfo(short[] antennaID)
    {
        // The caller's array is stored, not copied, and the getters return the same array. Changes
        // on either side are visible to both.
        antennaIds = antennaID;
        antennaOperationQualifiers = null;
    }

    /**
     * Construct the object
     * @param antennaID array of Antenna port numbers
     * @param antennaOper Array of Operation qualifiers corresponding to the specified Antenna IDs
     */
    public AntennaInfo(short[] antennaID, OPERATION_QUALIFIER[] antennaOper)
    {
        antennaOperationQualifiers = antennaOper;
        antennaIds = antennaID;
    }

    /**
     * Get the list of antenna IDs
     * @return array of Antenna port numbers
     */
    public short[] getAntennaID()
    {
        return antennaIds;
    }

    /**
     * Sets the list of antenna IDs
     * @param antennaID Array of Antenna port numbers
     */
    public void setAntennaID(short[] antennaID)
    {
        antennaIds = antennaID;
    }

    /**
     * Get the list of Operation qualifiers corresponding to the specified Antenna IDs
     * @return Array of Operation qualifiers corresponding to the specified Antenna IDs
     */
    public OPERATION_QUALIFIER[] getAntennaOperationQualifier()
    {
        return antennaOperationQualifiers;
    }

    /**
     * Set the list of Operation qualifiers corresponding to the specified Antenna IDs
     * @param antennaOperationQualifier Array of Operation qualifiers corresponding to the specified Antenna IDs
     */
    public void setAntennaOperationQualifier(OPERATION_QUALIFIER[] antennaOperationQualifier)
    {
        antennaOperationQualifiers = antennaOperationQualifier;
    }
}
