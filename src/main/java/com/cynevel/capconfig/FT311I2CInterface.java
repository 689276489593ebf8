/*
 * Wraps the FT311D accessory link as an I2C master. ResumeAccessory opens the first attached
 * accessory, or asks for permission to use it, and the one descriptor it gets backs the input and
 * output streams that every later call shares. Reset and SetFrequency only send a four-byte
 * packet. WriteData and ReadData go through transfer, which sends the packet and then blocks
 * reading the answer. Each answer is read straight after its packet, so answers match their
 * packets only while transfers on one instance run one at a time. DestroyAccessory closes the
 * descriptor and clears the streams, after which Write and Read return LINK_FAILED.
 */
package com.cynevel.capconfig;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The I2C master of the FT311D, reached as a USB accessory.
 *
 * Packets to the board: command, address, option, count, then for a write the count data bytes.
 * Commands: 1 reset, 2 set frequency (the frequency in the address byte), 3 write, 4 read.
 * The option byte is bOption's flags as the caller gives them.
 * Write and read are answered with: status (0 done), count of bytes moved, then for a read those
 * bytes. Reset and set frequency have no answer.
 */
public class FT311I2CInterface {

    /**
     * Action of the broadcast that UsbManager sends once the user answers the permission request
     * started in ResumeAccessory.
     */
    private static final String ACTION_USB_PERMISSION = "com.cynevel.capconfig.USB_PERMISSION";
    private static final byte CMD_RESET = 1, CMD_FREQUENCY = 2, CMD_WRITE = 3, CMD_READ = 4;
    // Status for a link that is closed or broken: the board never answers with it.
    private static final byte LINK_FAILED = (byte) 0xFF;

    /**
     * Becomes true only when openAccessory gives a descriptor, and false again in
     * DestroyAccessory; callers and tests read it to tell whether the link is open.
     */
    public boolean accessory_attached = false;

    private final Context mContext;
    private final UsbManager mUsbManager;
    /**
     * Non-null exactly while the link is open; ResumeAccessory checks it so it never opens a
     * second set of streams.
     */
    private ParcelFileDescriptor mFileDescriptor;
    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;

    public FT311I2CInterface( Context context ) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService( Context.USB_SERVICE );
    }

    // Opens the attached accessory, or asks for leave to use it: once it is given, the activity
    // resumes and calls this again.
    public void ResumeAccessory() {
        if ( mFileDescriptor != null )
            return;
        UsbAccessory[] accessories = mUsbManager.getAccessoryList();
        if ( accessories == null || accessories.length == 0 )
            return;
        // Only the first listed accessory is used.
        UsbAccessory accessory = accessories[0];
        if ( !mUsbManager.hasPermission( accessory ) ) {
            // The explicit package limits the permission broadcast to this app, and Android 12 and
            // later require a PendingIntent to state whether it is mutable.
            Intent intent = new Intent( ACTION_USB_PERMISSION ).setPackage( mContext.getPackageName() );
            mUsbManager.requestPermission( accessory,
                    PendingIntent.getBroadcast( mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE ) );
            // The link is not opened here, so accessory_attached stays false until a later call
            // finds the permission granted.
            return;
        }
        mFileDescriptor = mUsbManager.openAccessory( accessory );
        // openAccessory can return null; the flag and fields then stay unset, so the next resume
        // tries again.
        if ( mFileDescriptor != null ) {
            FileDescriptor fd = mFileDescriptor.getFileDescriptor();
            // Both streams wrap the same descriptor, so closing mFileDescriptor ends both.
            mInputStream = new FileInputStream( fd );
            mOutputStream = new FileOutputStream( fd );
            accessory_attached = true;
        }
    }

    public void Reset() {
        send( new byte[] { CMD_RESET, 0, 0, 0 } );
    }

    public void SetFrequency( byte frequency ) {
        send( new byte[] { CMD_FREQUENCY, frequency, 0, 0 } );
    }

    public byte WriteData( byte address, byte option, byte numBytes, byte[] buffer, byte[] actualNumBytes ) {
        // Example: numBytes 2 gives the six-byte packet {3, address, option, 2, buffer[0],
        // buffer[1]}; buffer must hold at least numBytes bytes or arraycopy throws.
        byte[] packet = new byte[4 + numBytes];
        packet[0] = CMD_WRITE;
        packet[1] = address;
        packet[2] = option;
        packet[3] = numBytes;
        System.arraycopy( buffer, 0, packet, 4, numBytes );
        // A null read buffer tells transfer to read only the status and count of the answer.
        return transfer( packet, null, actualNumBytes );
    }

    public byte ReadData( byte address, byte option, byte numBytes, byte[] buffer, byte[] actualNumBytes ) {
        // Answer bytes land in buffer from index 0, and actualNumBytes[0] gets the count that the
        // board reports.
        return transfer( new byte[] { CMD_READ, address, option, numBytes }, buffer, actualNumBytes );
    }

    public void DestroyAccessory() {
        accessory_attached = false;
        try {
            if ( mFileDescriptor != null )
                mFileDescriptor.close();
        } catch ( IOException e ) {
            // A failed close is only printed; the fields below are still cleared, so the instance
            // counts as closed either way.
            e.printStackTrace();
        }
        // With the streams nulled, send returns false, so later transfers report LINK_FAILED
        // instead of touching a closed descriptor.
        mFileDescriptor = null;
        mInputStream = null;
        mOutputStream = null;
    }

    private boolean send( byte[] packet ) {
        // On a closed link nothing is written; Reset and SetFrequency ignore this result.
        if ( mOutputStream == null )
            return false;
        try {
            mOutputStream.write( packet );
            return true;
        } catch ( IOException e ) {
            return false;
        }
    }

    // Sends one packet and waits for its answer; the bytes of a read go into readBuffer.
    private byte transfer( byte[] packet, byte[] readBuffer, byte[] actualNumBytes ) {
        // Cleared first so that every failure return reports zero bytes moved.
        actualNumBytes[0] = 0;
        if ( !send( packet ) )
            return LINK_FAILED;
        try {
            // Blocks until the board answers. An end of stream here is not checked, but the count
            // read next is then -1 as well.
            int status = mInputStream.read();
            int count = mInputStream.read();
            if ( count < 0 )
                return LINK_FAILED;
            // For a write, readBuffer is null, so no data bytes are read even when count is above
            // zero.
            for ( int i = 0; readBuffer != null && i < count; i++ ) {
                int b = mInputStream.read();
                if ( b < 0 )
                    return LINK_FAILED;
                readBuffer[i] = (byte) b;
            }
            // Example: a read of 2 answered with {0, 2, x, y} puts x and y in readBuffer, sets
            // actualNumBytes[0] to 2 and returns 0.
            actualNumBytes[0] = (byte) count;
            return (byte) status;
        } catch ( IOException e ) {
            return LINK_FAILED;
        }
    }
}
