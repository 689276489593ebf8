package com.cynevel.capconfig;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

// Class to handle interfacing to the DS4550. Implements a simple API for downstream code
// Transparently accesses the DS4550
public class CapInterface {

    private enum DS4550Bitselection{
        bits0_7,
        bit8
    }

    // Constructor takes some objects from the calling activities for convenience:
    // FT311I2CInterface, to handle routing requests through the FT311 chipset to the appropriate
    // I2C chipset. Then on the CAP board the DS4550 (which will be managed in this class) has
    // GPIO pins for us to mess around with
    // The calling activity context is needed in order to display toast messages to the user
    public CapInterface( FT311I2CInterface usbInterface, Context context)
    {
        // Both references are kept as given. Only getSettingsFromCap checks the interface for
        // null, so the other methods need a non-null interface.
        this.mUsbInterface = usbInterface;
        this.mGlobalContext = context;

        writeBuffer = new byte[60];
        readBuffer = new byte[60];

        actualNumBytes = new byte[1];
    }


//  =================================================================================================
//  Various accessors to the data
//  =================================================================================================

    Integer getCameraId() {
        return mCameraId;
    }

    void setCameraId( Integer cameraId ) {
        mCameraId = cameraId;
    }

    Integer getVideoChannel() {
        return mVideoChannel;
    }

    void setVideoChannel( Integer videoChannel ) {
        // Values of 7 or more are stored as CHANNEL_NO_POWER, so 9 becomes 7. Values below 7,
        // including negatives, are stored unchanged.
        if (videoChannel >= CHANNEL_NO_POWER) {
            mVideoChannel = CHANNEL_NO_POWER;
        } else {
            mVideoChannel = videoChannel;
        }
    }

//  =================================================================================================
//  Low level I/O functions for the DS4550
//  =================================================================================================

    /*
    * Function: DS4550GetIO
    * Description: Read the IO status reg on the DS4550 chipset
    * and return the byte read in as an Integer
    * Input Parameters: Either the 0-7 byte or the 8th bit byte
    * which is held in a separate reg
    * */
    private Integer DS4550GetIo(DS4550Bitselection bitSelect, Byte deviceAddr)
    {
        // A result of 0 can also mean failure, so callers test the status field right after the
        // call to tell a real zero from an error.
        if (!mUsbInterface.accessory_attached) {
            return 0;
        }

        // Selects:
        // Either i) the 8 lines which constitute byte 0-7 of the I/O
        // Or ii) the one status reg which contains the uppermost I/O line (bit 8)
        numBytes = 1;

        // Select DS4550 I2C Chip Address
        deviceAddress = deviceAddr;

        if( bitSelect == DS4550Bitselection.bits0_7) // Select bytes 0-7 ?
        {
            address = IO_STATUS_D0_D7;
        }
        else  // or select bit 8 (the uppermost line)
        {
            address = IO_STATUS_D8;
        }

        byteCount = 0;

        // Just write the address, don't write or read data etc
        this.writeBuffer[ byteCount++] = this.address;

        // Writing only the register address selects that register. The read that follows then
        // returns its byte.
        status = mUsbInterface.WriteData( deviceAddress, bOption.START_BIT, byteCount, writeBuffer, actualNumBytes);

        // Together with the pause after the read, each call blocks the calling thread for at least
        // 200 ms.
        SystemClock.sleep( 100);

        //Read the Data
        status = mUsbInterface.ReadData( deviceAddress,
                (byte) (bOption.START_BIT | bOption.STOP_BIT | bOption.NACK_LAST_BYTE),
                numBytes, readBuffer, actualNumBytes);

        SystemClock.sleep( 100);

        if (status == 0) {
            // Masks the signed byte to 0..255, so a read of (byte) 0xED gives 237 rather than -19.
            return ( this.readBuffer[0] & 0xff);
        }
        return 0;
    }

    /*
    * Function: DS4550SetIO
    * Description: Write to the IO control reg on the DS4550 chipset
    * The DS4550 has 8 I/O lines on 1 register (byte), 0 to 7
    * and a status bit (line 8), stored in a separate 'single
    * bit' reg. The 8 lines can be controlled / read individually.
    * Input Parameters: The byte from which 8 bits (bit0-bit7) are
    * to be written the DS4550. This byte selection can
    * be 0-7 or 8, which indicates bit 8 of the I/O lines.
    * */
    private boolean DS4550SetIo(DS4550Bitselection bitSelect, byte deviceAddr, byte writeVal)
    {
        if (!mUsbInterface.accessory_attached) {
            return false;
        }

        numBytes = 1;

        // Select DS4550 I2C Chip Address
        this.deviceAddress = deviceAddr;

        if( bitSelect == DS4550Bitselection.bits0_7) // Select bytes 0-7 ?
        {
            address = IO_CONTROL_D0_D7;
        }
        else  // or select bit 8 (the uppermost line)
        {
            address =  IO_CONTROL_D8;
        }

        byteCount = 0;
        // The buffer holds the register address, then the value: two bytes in all.
        writeBuffer[ byteCount++] = this.address;

        writeBuffer[ byteCount++] = writeVal;

        // Now we have the register address and the value to write in the buffer

        // Only write, nothing is read back
        status = mUsbInterface.WriteData( this.deviceAddress, (byte) (bOption.START_BIT | bOption.STOP_BIT),
                byteCount, writeBuffer, actualNumBytes);

        SystemClock.sleep( 100);

        return status == 0;
    }

    private boolean DS4550EnablePullups(DS4550Bitselection bitSelect, Byte deviceAddr, boolean enabled)
    {
        if (!mUsbInterface.accessory_attached) {
            return false;
        }

        numBytes = 1;

        // Select DS4550 I2C Chip Address
        deviceAddress = deviceAddr;

        if( bitSelect == DS4550Bitselection.bits0_7) // Select bytes 0-7 ?
        {
            address = (byte) 0xF0;
        }
        else  // or select bit 8 (the uppermost line)
        {
            address = (byte) 0xF1;
        }

        byteCount = 0;
        writeBuffer[ byteCount++] = this.address;

        // 0xFF covers all eight lines of the selected register.
        if( enabled)  // Enable pullups on all lines ?
        {
            writeBuffer[byteCount++] = (byte) 0xFF;
        }
        else   // Disable pullups
        {
            writeBuffer[byteCount++] = 0;
        }

        // Now we have the register address and the value to write in the buffer

        // Only write, nothing is read back
        status = mUsbInterface.WriteData( this.deviceAddress, bOption.START_BIT, byteCount, writeBuffer, actualNumBytes);

        SystemClock.sleep( 100);

        return status == 0;
    }

    //  =================================================================================================
    //  Higher level I/O functions for the CAP
    //  =================================================================================================


    public boolean getSettingsFromCap()
    {
        Boolean returnValue = false;

        if (mUsbInterface == null)
        {
            Toast.makeText(mGlobalContext, mGlobalContext.getString(R.string.STR_mUsbInterfaceNotAttached), Toast.LENGTH_SHORT).show();
            return false;
        }

        if( !mUsbInterface.accessory_attached) {
            Toast.makeText(mGlobalContext, mGlobalContext.getString(R.string.STR_capNotconnected), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Get current Camera ID
        Integer cameraIdBCD = DS4550GetIo(DS4550Bitselection.bits0_7, CAMID_X10_X1);
        // status holds the result of the last ReadData, so it must be tested before another
        // transfer overwrites it.
        if( status == 0 )
        {
            returnValue = true;
            // Convert to HEX
            Integer lsd = cameraIdBCD & 0xF;
            Integer tens = (cameraIdBCD & 0xF0) >>> 4;

            // Get Video Channel
            Integer capStatus = DS4550GetIo(DS4550Bitselection.bits0_7, CAMID_X100_VIDEO);
            if( status == 0)
            {
                returnValue = true;
                // The lines hold the complement. A read of 0xBE inverts to ...0x41, giving channel
                // (0x40 >>> 5) = 2 and hundreds 0x41 & 3 = 1.
                capStatus = ~capStatus;
                // Set video channel
                int i = capStatus & VIDEOCHAN_MASK;
                i = i >>> VIDEOCHAN_SHIFTBITS;
                setVideoChannel( i);

                // Get the 100s bits from the Cap settings to determine the camera id
                int msd = (capStatus & CAMID_MASK);

                // Prepare to invert the 10s bits from the Cap settings to determine the camera id
                tens = ((~tens) & 0xf);
                // Prepare for the inversion of the 1s bits from the Cap settings to determine the camera id
                lsd = ~lsd & 0xf;

                // Recalculate camera id
                setCameraId(msd * 100 + tens * 10 + lsd);
            }
            else
            {
                returnValue = false;
            }
        }
        else
        {
            returnValue = false;
        }

        // A failed first read skips the second. On success status is 0 and no toast appears.
        if( status != 0)
        {
            Toast.makeText(mGlobalContext, String.format(mGlobalContext.getString(R.string.STR_commsProblem), status), Toast.LENGTH_SHORT).show();
        }

        return returnValue;
    }

    public boolean writeSettingsToCap(Integer cameraId, Integer videoChannel)
    {
        // Make sure GPIO pullups are enabled so that the DS4550 chip works
        DS4550EnablePullups(DS4550Bitselection.bits0_7, CAMID_X10_X1, true);
        DS4550EnablePullups(DS4550Bitselection.bits0_7, CAMID_X100_VIDEO, true);

        // Example: 245 gives hundreds 2, tens 4 and ones 5. Tens and ones invert to 0xB and 0xA,
        // written as 0xBA.
        Integer hundreds = cameraId / 100; // millenniums are irrelevant
        Integer tensAndOnes = cameraId - hundreds * 100;
        Integer tens = (tensAndOnes / 10);
        Integer ones = tensAndOnes - tens * 10;
        hundreds = ~hundreds & CAMID_MASK;
        tens = ~tens & 0x0F;
        ones = ~ones & 0x0F;
        Byte cameraIdByte = (byte) ((tens << 4)+ones);
        if (DS4550SetIo(DS4550Bitselection.bits0_7, CAMID_X10_X1, cameraIdByte))
        {
            // The id is stored as soon as the first chip accepts it, even if the channel write
            // below then fails.
            setCameraId( cameraId);

            // For channel 2, ~2 << 5 is 0xFFFFFFA0. Its bits 5 to 7 are 101, the complement of 2,
            // and the & 0xff below drops the higher bits.
            Integer videoChanBits = (~videoChannel) << VIDEOCHAN_SHIFTBITS;
            // Clear bits 0,1 and 5,6,7
            // This read-modify-write keeps bits 2 to 4 as read, and replaces the hundreds bits under
            // CAMID_MASK and the channel bits.
            Integer previousRegVal = DS4550GetIo(DS4550Bitselection.bits0_7, CAMID_X100_VIDEO);
            if( status == 0) {
                previousRegVal = previousRegVal & ~(VIDEOCHAN_MASK | CAMID_MASK);
                Byte videoChanByte = (byte) ((previousRegVal | videoChanBits | hundreds) & 0xff);
                if (DS4550SetIo(DS4550Bitselection.bits0_7, CAMID_X100_VIDEO, videoChanByte)) {
                    setVideoChannel( videoChannel);
                    return true;
                }
            }
        }
        return false;
    }


//  =================================================================================================
//  Data
//  =================================================================================================

    public Integer mCameraId;
    public Integer mVideoChannel;
    private FT311I2CInterface mUsbInterface;
    /**
     * These fields are scratch state shared by all I/O methods, so calls on one instance must not
     * overlap.
     */
    byte status;
    public Context mGlobalContext;
    byte[] writeBuffer, readBuffer;
    byte numBytes;
    byte address;
    byte byteCount;
    byte deviceAddress;
    byte actualNumBytes[];

    //  ------------------------------------------------------------------------------------------
    //
    //  Constants
    //
    //  ------------------------------------------------------------------------------------------

    public static final Integer MAX_CHANNELS = 6; // max channels we can support
    /**
     * This is the largest 3-bit channel value. setVideoChannel clamps anything at or above it to
     * this.
     */
    public static final Integer CHANNEL_NO_POWER = 7;

    //  DS4550 Reg defines: i) GPIO control registers
    //                    ii) GPIO read (input) status
    private static byte IO_CONTROL_D0_D7 = (byte) 0xF2; // 242
    private static byte IO_CONTROL_D8 = (byte) 0xF3; // 243
    private static byte IO_STATUS_D0_D7 = (byte) 0xF8; // 248
    private static byte IO_STATUS_D8 = (byte) 0xF9; // 249

    // I2C addresses of the two DS4550 chips
    private static byte CAMID_X100_VIDEO = (byte) 0x50;
    private static byte CAMID_X10_X1 = (byte) 0x51;

    // Camera ID statics and defines. N.B. the actual Camera ID is the ~ complement
    // of what's read from the lines on the I/O controller chip

    private static Integer CAMID_MASK = 3;
    /**
     * The video channel takes bits 5-7 of the same register, so it ranges from 0 to 7.
     */
    private static Integer VIDEOCHAN_MASK = 0xE0;
    private static Integer VIDEOCHAN_SHIFTBITS = 5;


}
