package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class FingerprintWithTLK1NC {

    DeviceConfiguration config = DeviceConfiguration.builderFingerprintConfiguration();
    private static FingerprintWithTLK1NC single = null;

    public enum BufferEnum{
        B0(0),
        B1(1),
        B2(2);

        private final int value;
        BufferEnum(int value) { this.value = value;}
        public int getValue(){ return value;}
    }

    protected FingerprintWithTLK1NC() throws ConfigurationException {}

    public static synchronized FingerprintWithTLK1NC getInstance() throws ConfigurationException {
        if (single == null)
        {
            synchronized (FingerprintWithTLK1NC.class) {
                if (single == null) {
                    single = new FingerprintWithTLK1NC();
                }
            }
        }
        return single;
    }

    public boolean fingerCLEARTemplate() {
        return getDeviceAPI().DAJfingerCLEARTemplate() == 0;
    }

    public boolean fingerCLEARTemplateBuffer() {
        return getDeviceAPI().DAJfingerCLEARTemplateBuffer() == 0;
    }

    public boolean fingerDELTemplateBufferID(BufferEnum bufferID) {
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();
        return getDeviceAPI().DAJfingerDELTemplate('\0', bufferIDs) ==0;
    }

    public boolean fingerDELTemplatePageID(int templateId) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);
        return getDeviceAPI().DAJfingerDELTemplate('\u0001', templateIds) ==0;
    }

    public boolean fingerDOWNTemplateToBuffer(BufferEnum bufferID, byte[] charBuffers) {
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();

        if(charBuffers==null || charBuffers.length!=1024) throw new IllegalArgumentException("templateData error");
        char[] charBuffer = StringUtility.bytesTochars(charBuffers, charBuffers.length);
        return getDeviceAPI().DAJfingerDOWNTemplate('\0', bufferIDs, charBuffer) ==0;
    }

    public boolean fingerDOWNTemplateToFlashPage(int templateId, byte[] charBuffers) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        if(charBuffers==null || charBuffers.length!=1024) throw new IllegalArgumentException("templateData error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);
        char[] charBuffer = StringUtility.bytesTochars(charBuffers, charBuffers.length);

        return getDeviceAPI().DAJfingerDOWNTemplate('\u0001', templateIds, charBuffer) ==0;
    }

    synchronized public int fingerGETImage() {
        return getDeviceAPI().DAJfingerGETImage();
    }

    public boolean fingerGETTemplateCount() {
        return getDeviceAPI().DAJfingerGETTemplateCount() ==0;
    }

    public boolean fingerPKTemplate(int templateId, BufferEnum bufferID) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();
        return getDeviceAPI().DAJfingerPKTemplate('\u0001', templateIds, '\0', bufferIDs) ==0;
    }

    public boolean fingerPKTemplate2(BufferEnum bufferID, int templateId) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();
        return getDeviceAPI().DAJfingerPKTemplate('\0', bufferIDs, '\u0001', templateIds) ==0;
    }

    public boolean fingerPKTemplateBuffer(BufferEnum bufferID1, BufferEnum bufferID2) {
        char[] bufferIDs1 = new char[2];
        bufferIDs1[0] = (char)bufferID1.getValue();
        char[] bufferIDs2 = new char[2];
        bufferIDs2[0] = (char)bufferID2.getValue();
        return getDeviceAPI().DAJfingerPKTemplate('\0', bufferIDs1, '\0', bufferIDs2) ==0;

    }

    public boolean fingerPKTemplatePage(int templateId1, int templateId2) {
        if(templateId1<0 || templateId1>127) throw new IllegalArgumentException("PageID error");
        if(templateId2<0 || templateId2>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds1 = new char[2];
        int i=0;
        templateIds1[i++] = (char) (templateId1 & 0xff);
        templateIds1[i++] = (char) ((templateId1 >> 8) & 0xff);

        char[] templateIds2 = new char[2];
        i=0;
        templateIds2[i++] = (char) (templateId2 & 0xff);
        templateIds2[i++] = (char) ((templateId2 >> 8) & 0xff);

        return getDeviceAPI().DAJfingerPKTemplate('\u0001', templateIds1, '\u0001', templateIds2) ==0;
    }

    public int fingerSearchTemplate(BufferEnum bufferID, int templateId, int count) {
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();

        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);

        char[] counts = new char[2];
        i=0;
        counts[i++] = (char) (count & 0xff);
        counts[i++] = (char) ((count >> 8) & 0xff);

        char[] rtercharBuffers = getDeviceAPI().DAJfingerSearchTemplate(bufferIDs, templateIds, counts);

        if(rtercharBuffers[0]!=0){
            return -1;
        }else{
            int pageID=-1;
            char confirmation = rtercharBuffers[1];
            int[] rtnCharBuffers = new int[2];
            rtercharBuffers = Arrays.copyOfRange(rtercharBuffers, 2, 4);

            rtnCharBuffers[0] = rtercharBuffers[0];
            rtnCharBuffers[1] = rtercharBuffers[1];
            pageID=(rtnCharBuffers[1]<<8) |rtnCharBuffers[0] ;
            return pageID;
        }

    }

    synchronized public boolean fingerStoreCharToBuffer(BufferEnum bufferID) {
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();
        return getDeviceAPI().DAJfingerStoreChar('\0', bufferIDs) ==0;
    }

    synchronized public boolean fingerStoreCharToFlashPage(int templateId) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char) (templateId & 0xff);
        templateIds[i++] = (char) ((templateId >> 8) & 0xff);
        return getDeviceAPI().DAJfingerStoreChar('\u0001', templateIds) ==0;
    }

    public byte[] fingerUPTemplateToBuffer(BufferEnum bufferID) {
        char[] bufferIDs = new char[2];
        bufferIDs[0] = (char)bufferID.getValue();

        char[] rtercharBuffers = getDeviceAPI().DAJfingerUPTemplate('\0', bufferIDs);

        byte[] rtnCharBuffers = null;
        if(rtercharBuffers[0]!=0){
        }else{
            rtercharBuffers = Arrays.copyOfRange(rtercharBuffers, 2, 1026);
            rtnCharBuffers = StringUtility.charsTobytes(rtercharBuffers, rtercharBuffers.length);
        }
        return rtnCharBuffers;
    }

    public byte[] fingerUPTemplateToFlashPage(int templateId) {
        if(templateId<0 || templateId>127) throw new IllegalArgumentException("PageID error");
        char[] templateIds = new char[2];
        int i=0;
        templateIds[i++] = (char)(templateId & 0xff);
        templateIds[i++] = (char)((templateId >> 8) & 0xff);
        char[] rtercharBuffers = getDeviceAPI().DAJfingerUPTemplate('\u0001', templateIds);

        byte[] rtnCharBuffers = null;
        if(rtercharBuffers[0]!=0){
        }else{
            rtercharBuffers = Arrays.copyOfRange(rtercharBuffers, 2, 1026);
            rtnCharBuffers = StringUtility.charsTobytes(rtercharBuffers, rtercharBuffers.length);
        }
        return rtnCharBuffers;
    }

    synchronized public boolean free() {
        return getDeviceAPI().DAJFingerFree(config.getDeviceName()) ==0;
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    synchronized public boolean init() {
        return getDeviceAPI().DAJFingerInit(config.getDeviceName(), config.getUart(), config.getBaudrate()) ==0;
    }
}
