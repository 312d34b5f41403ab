package com.zebra.rfid.api3;

/*! @brief Contains the results from an access operation
 * 
 * Used to report additional results from Access Operations to host application
 *
 */
public class AccessOperationResult
{
    /**
     * Both fields start null, so callers must null-check them before use.
     */
    public ImpinjQtResult ImpinjQTData = null;
    public NxpChangeConfigResult NXPChangeConfigResult =null;
    
    AccessOperationResult(){
    	
    }
}

/* End AccessOperationResult.java */
