/*
 * OpenPort drops any connection it already holds, checks the address, stops discovery, then
 * connects an RFCOMM socket and takes its streams, which PortObjects reads and writes. Only a
 * complete connect marks the port open; any failure closes the half-made socket and returns 0.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * A Bluetooth printer on the host's adapter, reached over an RFCOMM socket with the Serial Port
 * Profile. The port name is the device's address, e.g. "00:11:22:33:44:55".
 */
public class BluetoothPort extends PortObjects {

    /**
     * The standard Serial Port Profile service UUID that the socket looks up on the device.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket mSocket = null;

    /**
     * The devices bonded with the host's adapter, each as "name,address". The list is empty when
     * the host has no Bluetooth adapter, Bluetooth is off, or the app may not read the list.
     */
    public static ArrayList<String> GetBoundDevices() {
        ArrayList<String> devices = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return devices;
        }
        try {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    String name = device.getName();
                    // A device with no readable name gives ",address" with an empty name part.
                    devices.add((name == null ? "" : name) + "," + device.getAddress());
                }
            }
        } catch (SecurityException e) {
            // no permission to read the bonded devices: the list stays empty
        }
        return devices;
    }

    @Override
    public boolean IsConnected() {
        return mPortOpened;
    }

    @Override
    public int OpenPort(String portName) {
        // Reopening closes the earlier socket first, so one BluetoothPort never holds two.
        if (mPortOpened) {
            ClosePort();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case form, so "00:11:22:aa:bb:cc" returns 0
        // here without any connect.
        if (adapter == null || portName == null || !BluetoothAdapter.checkBluetoothAddress(portName)) {
            return 0;
        }
        try {
            // A discovery still running slows the connection down.
            adapter.cancelDiscovery();
        } catch (SecurityException e) {
            // carry on: the connect below says whether the device can be reached
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(portName);
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mInput = mSocket.getInputStream();
            mOutput = mSocket.getOutputStream();
            // Set last, after both streams exist, so a throw above leaves the port closed.
            mPortOpened = true;
            return 1;
        } catch (IOException e) {
            // Closes a socket that was made but failed to connect, and clears the streams.
            ClosePort();
            return 0;
        } catch (SecurityException e) {
            ClosePort();
            return 0;
        }
    }

    /**
     * Closes the socket; closing a port that is not open does nothing. Always returns 1.
     */
    @Override
    public int ClosePort() {
        // closeConnection also clears mPortOpened and both streams.
        closeConnection(mSocket);
        mSocket = null;
        return 1;
    }
}
