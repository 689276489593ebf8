/*
 * Runs the one screen that reads and writes a device's camera id and video channel over an I2C
 * accessory link. onCreate sets up the pickers and wraps the FT311I2CInterface in a CapInterface.
 * The pickers show the id and channel that CapInterface holds. onResume reopens the accessory.
 * When it is attached, onResume resets it, sets its frequency and schedules a read 200 ms later,
 * and onPause disables the controls again. The get and write buttons call CapInterface and wrap
 * each call in disableButtons and enableButtons.
 */
package com.cynevel.capconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * Built in onCreate on top of mI2cInterface. Every read, write and picker refresh goes through
     * it.
     */
    private CapInterface mCapInterface;

    /**
     * Opened in openI2cInterface on each resume and released in onDestroy.
     */
    public FT311I2CInterface mI2cInterface;

    // I<->O between main and interface

    public Button mGetCapSettingsButton;
    public Button mWriteCapSettingsButton;
    public TextView mCameraIdNumberText;
    public TextView mVideoChannelNumberText;
    public NumberPicker mCameraIdNumberPicker;
    public NumberPicker mVideoChannelNumberPicker;
    public TextView mAttachWarningText;

    //*******************************************************************************************
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_main );
        Toolbar toolbar = findViewById ( R.id.toolbar );
        setSupportActionBar ( toolbar );
        mAttachWarningText = findViewById ( R.id.textView_attachWarning );
        mGetCapSettingsButton = findViewById ( R.id.button_getsettings );
        mWriteCapSettingsButton = findViewById ( R.id.button_writeSettings );
        mCameraIdNumberText = findViewById ( R.id.textView_cameraId );
        mVideoChannelNumberText = findViewById ( R.id.textView_videoChannel );
        mCameraIdNumberPicker = findViewById ( R.id.numberPicker_cameraId );
        mVideoChannelNumberPicker = findViewById ( R.id.numberPicker_videoChannel );

        // The camera id picker offers 1..255, and the write button sends its value unchanged.
        mCameraIdNumberPicker.setMinValue ( 1 );
        mCameraIdNumberPicker.setMaxValue ( 255 );

        // setup display channel values ourself
        String[] displayChannels = new String[CapInterface.MAX_CHANNELS + 1];
        // Entries 0..MAX_CHANNELS-1 read one above the picker value, so value 0 shows Ch-1.
        for ( int x = 0; x < CapInterface.MAX_CHANNELS; x++ )
            displayChannels[x] = "Ch-" + Integer.toString ( x + 1 );
        // The extra last slot, at picker value MAX_CHANNELS, holds the no-power label.
        displayChannels[CapInterface.MAX_CHANNELS] = getString (R.string.STR_noPower);

        // The range 0..MAX_CHANNELS gives MAX_CHANNELS + 1 values, which matches the length of
        // displayChannels. With wrapping off, scrolling stops at Ch-1 and at the no-power entry.
        mVideoChannelNumberPicker.setMaxValue ( CapInterface.MAX_CHANNELS );
        mVideoChannelNumberPicker.setMinValue ( 0 );
        mVideoChannelNumberPicker.setWrapSelectorWheel ( false );
        mVideoChannelNumberPicker.setDisplayedValues ( displayChannels );

        // setup interface for when accessory attaches
        mI2cInterface = new FT311I2CInterface ( this );
        if ( mI2cInterface != null ) {
            mCapInterface = new CapInterface ( mI2cInterface, this );
            // These starting values fill the pickers until the get button or the delayed read in
            // openI2cInterface replaces them.
            mCapInterface.setCameraId ( 1 );
            mCapInterface.setVideoChannel ( CapInterface.CHANNEL_NO_POWER );
        }

        // if a button is pressed to set/write
        // main must handle enable/disable
        // of buttons
        mGetCapSettingsButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                if ( mI2cInterface != null ) {
                    // The controls stay disabled while the read runs on the UI thread.
                    disableButtons ();
                    if ( mCapInterface.getSettingsFromCap () ) {
                        // The channel is stored 0-based, and adding 1 makes the toast match the
                        // picker label. For example, a stored 2 is shown as 3, the same as Ch-3.
                        int chan = mCapInterface.getVideoChannel () + 1;
                        Toast.makeText ( getApplicationContext (), String.format ( getString (R.string.STR_idChanRead),
                                mCapInterface.getCameraId (),
                                chan ), Toast
                                .LENGTH_SHORT ).show ();
                        Vibrator v = (Vibrator) getSystemService ( VIBRATOR_SERVICE );
                        v.vibrate ( 400 );
                    }
                    // This runs whether or not the read succeeded, so the controls come back and
                    // the pickers show whatever CapInterface now holds.
                    enableButtons ();
                    mCameraIdNumberPicker.setValue ( mCapInterface.getCameraId () );
                    mVideoChannelNumberPicker.setValue ( mCapInterface.getVideoChannel () );
                }
            }
        } );

        mWriteCapSettingsButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View view ) {
                if ( mCapInterface != null ) {
                    disableButtons ();
                    // Camera id 1..255 and channels 0..MAX_CHANNELS - 1 go straight through; the
                    // no-power entry, picker value MAX_CHANNELS, is written as CHANNEL_NO_POWER.
                    int channel = mVideoChannelNumberPicker.getValue ();
                    // A failed write gives no toast or vibration. The buttons are re-enabled
                    // either way, and the pickers keep the user's choices.
                    if ( mCapInterface.writeSettingsToCap ( mCameraIdNumberPicker.getValue (),
                            channel == CapInterface.MAX_CHANNELS ? CapInterface.CHANNEL_NO_POWER : channel ) ) {
                        Toast.makeText ( getApplicationContext (),
                                getString (R.string.STR_savedNewSettings),
                                Toast.LENGTH_SHORT ).show ();
                        Vibrator v = (Vibrator) getSystemService ( VIBRATOR_SERVICE );
                        v.vibrate ( 1000 );
                    }
                    enableButtons ();
                }
            }
        } );

        if ( mCapInterface != null ) {
            mCameraIdNumberPicker.setValue ( mCapInterface.getCameraId () );
            mVideoChannelNumberPicker.setValue ( mCapInterface.getVideoChannel () );
        }

    }  // onCreate

    //*******************************************************************************************
    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        getMenuInflater ().inflate ( R.menu.main, menu );
        return true;
    }   // onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        // Handle item selection
        switch ( item.getItemId () ) {
            // Help opens HelpActivity and about shows a dialog. Any other item goes to the
            // superclass.
            case R.id.action_help:
                showHelp ();
                return true;
            case R.id.action_about:
                showAbout ();
                return true;
            default:
                return super.onOptionsItemSelected ( item );
        }
    }   // onOptionsItemSelected

    //-------------------------------------------------------------------------------------------
    @Override
    protected void onResume () {
        super.onResume ();

        openI2cInterface ();   // open the interface

    }   // onResume

    //*******************************************************************************************

    private void openI2cInterface () {

        // There is nothing to open if the interface was never built.
        if ( mI2cInterface == null )
            return;
        // The accessory state is refreshed before accessory_attached is checked.
        mI2cInterface.ResumeAccessory ();

        // When no accessory is attached, nothing is enabled here. After a pause the controls
        // therefore stay disabled with the attach warning showing.
        if ( mI2cInterface.accessory_attached ) {
            // The reset and the frequency are set before the delayed read makes any transfer.
            mI2cInterface.Reset ();
            mI2cInterface.SetFrequency ( (byte) 92 );
            enableButtons ();

            // The Handler is created on the UI thread, so the read runs there 200 ms after this
            // setup.
            Handler handler = new Handler ();
            handler.postDelayed ( new Runnable () {
                public void run () {
                    // This is the same handling as the get button: toast and vibrate only on
                    // success, and refresh the pickers either way.
                    if ( mCapInterface.getSettingsFromCap () ) {
                        Vibrator v = (Vibrator) getSystemService ( VIBRATOR_SERVICE );
                        v.vibrate ( 400 );
                        int chan = mCapInterface.getVideoChannel () + 1;
                        Toast.makeText ( getApplicationContext (), String.format ( getString
                                        (R.string.STR_idChanRead),
                                mCapInterface.getCameraId (),
                                chan ), Toast
                                .LENGTH_SHORT ).show ();
                    }
                    mCameraIdNumberPicker.setValue ( mCapInterface.getCameraId () );
                    mVideoChannelNumberPicker.setValue ( mCapInterface.getVideoChannel () );
                }
            }, 200 );
        }
    }   // openI2cInterface

    //*******************************************************************************************
    // disable the controls while in background
    @Override
    protected void onPause () {
        super.onPause ();
        // The controls come back only when openI2cInterface finds the accessory attached on the
        // next resume.
        disableButtons ();
    }   // onPause

    //*******************************************************************************************
    @Override
    protected void onDestroy () {

        // The accessory is released before the superclass tears the activity down.
        mI2cInterface.DestroyAccessory ();

        super.onDestroy ();
    }

    //*******************************************************************************************
    void showHelp () {
        Intent i = new Intent ( this, HelpActivity.class );
        startActivity ( i );
    }   // show help

    //*******************************************************************************************
    void showAbout () {
        // If the package lookup fails, the title ends in a bare V.
        String formattedTitle = getString ( R.string.STR_appName ) + " V";
        try {
            PackageInfo pinfo = getPackageManager ().getPackageInfo ( getPackageName (), 0 );
            formattedTitle += pinfo.versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace ();
        }

        AlertDialog alertDialog = new AlertDialog.Builder ( this ).create ();
        alertDialog.setTitle ( formattedTitle );
        String message = getString ( R.string.STR_aboutMsg );
        // The about text is HTML and is shown as styled text.
        alertDialog.setMessage ( Html.fromHtml ( message ) );

        alertDialog.setIcon ( R.drawable.akvasmart_yell_fish );
        // The neutral button only closes the dialog, and its listener does nothing.
        alertDialog.setButton ( AlertDialog.BUTTON_NEUTRAL, getString ( R.string.STR_ok ),
                new DialogInterface.OnClickListener () {
                    public void onClick ( DialogInterface dialog, int which ) {
                        // nothing
                    }
                } );
        alertDialog.show ();
    }   // show About

    //*******************************************************************************************
    void enableButtons () {
        // Hides the attach warning and enables both buttons and both labels. The number pickers
        // are not touched here or in disableButtons.
        mAttachWarningText.setVisibility ( View.GONE );
        mGetCapSettingsButton.setEnabled ( true );
        mWriteCapSettingsButton.setEnabled ( true );
        mCameraIdNumberText.setEnabled ( true );
        mVideoChannelNumberText.setEnabled ( true );
    }   // enableButtons

    void disableButtons () {
        // Reverses enableButtons. While the controls are disabled, the attach warning is shown.
        mAttachWarningText.setVisibility ( View.VISIBLE );
        mGetCapSettingsButton.setEnabled ( false );
        mWriteCapSettingsButton.setEnabled ( false );
        mCameraIdNumberText.setEnabled ( false );
        mVideoChannelNumberText.setEnabled ( false );
    }   // disableButtons


}  // MainActivity
