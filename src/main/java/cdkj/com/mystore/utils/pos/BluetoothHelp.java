/*
 * Three flags drive one search at a time: searching, pendingSearch and the reported address set.
 * The public methods and the broadcast receiver all read and write them. The expected order is
 * setIBluetoothStatus, then init, then searchDevices or stopSearchDevices as often as needed, and
 * release at the end. finishSearch is the only place that sends searchComplete, and its guard on
 * searching means each search ends exactly once, whichever path ends it.
 */
package cdkj.com.mystore.utils.pos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 蓝牙助手
 * Finds Bluetooth devices on the default adapter: a search first reports the bonded devices, then
 * runs a discovery and reports each device it finds, each device once per search, and ends with
 * one searchComplete. Everything is reported on the main thread.
 */
public class BluetoothHelp {

    /**
     * Every call site checks that a listener is set, so events that arrive before
     * setIBluetoothStatus are dropped, not queued.
     */
    public interface IBluetoothStatus {

        /** The adapter is on (true) or off / missing (false). */
        void bluetoothState(boolean state);

        /** A bond with the device was made (true) or given up (false). */
        void bondComplete(BluetoothDevice device, boolean isSuccess);

        /**
         * A device was found. Returning true says the device was taken: the search stops there and
         * ends with searchComplete.
         */
        boolean singleComplete(BluetoothDevice device);

        /** The search has ended, whether or not anything was found or taken. */
        void searchComplete();
    }

    private IBluetoothStatus iBluetoothStatus;
    private BluetoothAdapter adapter;
    private Activity activity;
    /**
     * Guards against registering the receiver twice and against unregistering one that is not
     * registered, which would throw.
     */
    private boolean registered;
    /**
     * Set by the first init, so later inits only refresh state and do not start another search.
     */
    private boolean initialised;

    /** True from the start of a search until its searchComplete. */
    private boolean searching;
    /** A search asked for while the adapter was off; it starts when the adapter comes on. */
    private boolean pendingSearch;
    /** Addresses already reported in the current search. */
    private final Set<String> reported = new HashSet<>();

    /**
     * Handles the four actions added in register. It shares the search flags with the public
     * methods.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices found while no search is running are ignored, such as those from a
                // discovery started elsewhere.
                if (searching && report(device)) {
                    stopSearchDevices();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Reached both when discovery runs out and after cancelDiscovery. If the search
                // was already finished, finishSearch does nothing.
                finishSearch();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the fallback when the extra is missing; it matches neither branch, so
                // such a broadcast does nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    if (iBluetoothStatus != null) {
                        iBluetoothStatus.bluetoothState(true);
                    }
                    if (pendingSearch) {
                        // Cleared before the call so that searchDevices can set it again if the
                        // adapter is still not on.
                        pendingSearch = false;
                        searchDevices();
                    }
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    if (iBluetoothStatus != null) {
                        iBluetoothStatus.bluetoothState(false);
                    }
                    // The adapter going off ends any running search at once.
                    finishSearch();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                        BluetoothDevice.BOND_NONE);
                if (iBluetoothStatus != null && device != null) {
                    if (bond == BluetoothDevice.BOND_BONDED) {
                        iBluetoothStatus.bondComplete(device, true);
                    } else if (bond == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                        iBluetoothStatus.bondComplete(device, false);
                    }
                }
            }
        }
    };

    public BluetoothHelp() {
    }

    public void setIBluetoothStatus(IBluetoothStatus iBluetoothStatus) {
        this.iBluetoothStatus = iBluetoothStatus;
    }

    /**
     * Takes the default adapter, listens for its broadcasts on the activity (they stop with it),
     * and reports whether it is on. The first call also starts a search; later calls only do the
     * rest again, searches then come from searchDevices.
     */
    public void init(Activity activity) {
        // The receiver must come off the old activity first, because register skips while
        // registered is still true.
        if (this.activity != activity) {
            unregister();
            this.activity = activity;
        }
        // Fetched again on every call, so a null adapter from an earlier call gets another chance.
        adapter = BluetoothAdapter.getDefaultAdapter();
        register();
        if (iBluetoothStatus != null) {
            iBluetoothStatus.bluetoothState(isOn());
        }
        if (!initialised) {
            initialised = true;
            searchDevices();
        }
    }

    /**
     * Reports the bonded devices and then starts a discovery, unless a search is already running.
     * With the adapter off, asks the user to turn it on and searches once it is on. Without an
     * adapter the search ends at once.
     */
    public void searchDevices() {
        // Repeated calls are ignored while a search runs, including calls made from inside
        // singleComplete during the bonded loop below.
        if (searching) {
            return;
        }
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter == null) {
            // Set so that finishSearch passes its guard and the listener still gets its one
            // searchComplete.
            searching = true;
            finishSearch();
            return;
        }
        if (!isOn()) {
            // The search is put off: the receiver's STATE_ON branch starts it. With no activity,
            // requestEnable does nothing and the search waits for Bluetooth to be turned on
            // elsewhere.
            pendingSearch = true;
            requestEnable();
            return;
        }
        searching = true;
        // Reported addresses reset with each search, so a device shown in the last search is shown
        // again.
        reported.clear();
        for (BluetoothDevice device : bondedDevices()) {
            if (report(device)) {
                stopSearchDevices();
                return;
            }
            // singleComplete may have called stopSearchDevices or release itself, and those have
            // already cleared searching and sent searchComplete.
            if (!searching) {
                // The listener stopped the search itself.
                return;
            }
        }
        boolean started;
        try {
            // A discovery that is already running reports to this search too; its end ends it.
            started = adapter.isDiscovering() || adapter.startDiscovery();
        } catch (SecurityException e) {
            started = false;
        }
        // When discovery cannot start, the search ends with only the bonded devices reported.
        if (!started) {
            finishSearch();
        }
    }

    /** Stops a running search (and the discovery); the search ends with searchComplete. */
    public void stopSearchDevices() {
        // Also drops a search that was waiting for the adapter to come on.
        pendingSearch = false;
        if (adapter != null) {
            try {
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException ignored) {
                // Nothing is being discovered for us then.
            }
        }
        // Sends searchComplete only if a search was running, so stopping twice reports once.
        finishSearch();
    }

    /** Stops any search and stops listening for broadcasts. */
    public void release() {
        // Stops first, while the listener and receiver are still in place, so the listener gets
        // searchComplete. Clearing activity afterwards makes register a no-op until the next init.
        stopSearchDevices();
        unregister();
        activity = null;
    }

    /** Reports the device unless it was already reported in this search; true if it was taken. */
    private boolean report(BluetoothDevice device) {
        if (device == null || iBluetoothStatus == null) {
            return false;
        }
        String address = device.getAddress();
        // Set.add returns false for an address already seen, so a bonded device that discovery
        // finds again is reported once. Devices without an address are never de-duplicated.
        if (address != null && !reported.add(address)) {
            return false;
        }
        return iBluetoothStatus.singleComplete(device);
    }

    private void finishSearch() {
        // The single gate that keeps searchComplete to one per search.
        if (!searching) {
            return;
        }
        searching = false;
        if (iBluetoothStatus != null) {
            iBluetoothStatus.searchComplete();
        }
    }

    private boolean isOn() {
        try {
            // A SecurityException, as thrown when the Bluetooth permission is missing, is read as
            // the adapter being off.
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    private Set<BluetoothDevice> bondedDevices() {
        try {
            // Only reached after isOn returned true, so adapter is not null here.
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            return bonded == null ? Collections.<BluetoothDevice>emptySet() : bonded;
        } catch (SecurityException e) {
            return Collections.emptySet();
        }
    }

    private void requestEnable() {
        if (activity == null) {
            return;
        }
        try {
            // The result of the system dialog is not read back; the STATE_CHANGED broadcast says
            // when the adapter comes on.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (RuntimeException ignored) {
            // No screen to turn Bluetooth on; the search waits for the adapter all the same.
        }
    }

    private void register() {
        // There is nothing to register on without an activity, so init has to run first.
        if (registered || activity == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver lives on this activity's context until release or a change of activity
        // removes it.
        activity.registerReceiver(receiver, filter);
        registered = true;
    }

    private void unregister() {
        if (!registered || activity == null) {
            return;
        }
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Already dropped together with the activity.
        }
        registered = false;
    }
}
