/*
 * Single-bit I2C transfer option flags, distinct so they combine by OR.
 */
package com.cynevel.capconfig;

interface bOption {
    // Option values
    byte START_BIT = (byte)0x1;
    byte STOP_BIT = (byte)0x2;
    byte NACK_LAST_BYTE = (byte)0x4;
    byte NO_DEVICE_ADDRESS = (byte)0x8;
}
