/*
 * Serializes GATT operations on one BLE connection. enableIndication, enableNotification and
 * writeCharacteristic only enqueue an Operation, and a per-channel thread takes the operations one
 * by one and runs a matching wait task. Each task registers itself on the device's root GATT
 * callback and issues its GATT request in doAction. It finishes when the matching GATT callback, a
 * disconnect or the timeout calls resultReady, then unregisters and reports to the caller's
 * OperationCallback. A separate GattStateCallback tracks the connection state that tasks check
 * before issuing requests, and close() detaches that callback, interrupts the thread and drops the
 * queue.
 */
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.aliyun.iot.ble.dependence.AbsWaitTask;
import com.aliyun.iot.ble.util.BtUuid;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ble.util.Util;

import java.util.concurrent.LinkedBlockingQueue;

public class BleChannel implements IChannel, Runnable {
	public static final int TRANSACTION_TIMEOUT = 30 * 1000;
	protected static final int MSG_ENABLE_NOTIFICATION = 502;
	protected static final int MSG_ENABLE_INDICATION = 501;
	protected static final int MSG_WRITE_CHARACTOR = 503;
	
	protected static final int MSG_FIRST_CODE = 500;
	protected static final int MSG_LAST_CODE = 504;

	private static final String TAG = "BleChannel";
	private static final boolean DEBUG_LOCAL = false;

	/**
	 * Incremented for each constructed channel only to number thread names, so the second
	 * channel's worker is named ble-channel#2.
	 */
	private static int S_COUNT = 0;
	private BleDevice mBleDevice;
	private final BluetoothGatt mGatt;

	/**
	 * Holds pending operations in submission order; close() sets it to null, which run() treats as
	 * a signal to stop.
	 */
	protected LinkedBlockingQueue<Operation> mQueue;
	private Thread mThread;
	
	private IBluetoothGattCallback mStateCallback;
	/**
	 * Last connection state written by GattStateCallback; volatile so that tasks checking it in
	 * doAction see the most recent value.
	 */
	private volatile int mState;
	
    public BleChannel(BleDevice device) {
    	S_COUNT ++;
    	mBleDevice = device;
    	mGatt = mBleDevice.getGatt();

    	// Assumes the device is already connected when the channel is built; later changes arrive
    	// only through mStateCallback.
    	mState = BluetoothGatt.STATE_CONNECTED;
    	mStateCallback = new GattStateCallback();
		mBleDevice.getRootCallback().addCallback(mStateCallback);
		
    	mQueue = new LinkedBlockingQueue<Operation>();
    	// The worker starts immediately, so operations queued right after construction are picked
    	// up without a separate start call.
    	mThread = new Thread(this, "ble-channel#" + S_COUNT);
    	mThread.start();
	}
    
    public BleDevice getDevice(){
    	return mBleDevice;
    }

	public BluetoothGatt getGatt() {
		return mGatt;
	}
    
    public RootGattCallback getRootCallback(){
    	return mBleDevice.getRootCallback();
    }
    
    public int getState(){
    	return mState;
    }

	@Override
	public boolean enableIndication(boolean enable,
			BluetoothGattCharacteristic characteristic,
			OperationCallback callback) {
		// para is {Boolean enable, characteristic}; EnableIndicationTask reads it back by index,
		// so this order must match.
		return mQueue.add(new Operation(MSG_ENABLE_INDICATION, new Object[]{enable, characteristic}, callback));
	}

	@Override
	public void close() {
		getRootCallback().removeCallback(mStateCallback);
		
		if(mThread != null){
			// Interrupting makes a blocked take() throw InterruptedException, which ends run();
			// nulling mQueue below also stops the loop at its next check.
			mThread.interrupt();
			mThread = null;
		}
		
		if(mQueue != null){
			mQueue.clear();
			mQueue = null;
		}
	}
	
	@Override
	public void run() {
		try {
			while (!Thread.interrupted()) {
				if (null == mQueue) break;
				// Blocks until an operation arrives; operations are handled strictly one after
				// another on this thread.
				Operation op = mQueue.take();
				if (null == op) break;

				// A subclass can claim an operation here; returning true skips the built-in
				// dispatch.
				if(onProcess(op)){
					continue;
				}

				switch (op.msg) {
				case MSG_ENABLE_INDICATION:
					new EnableIndicationTask(getTimeout(), op).execute();
					break;
				case MSG_ENABLE_NOTIFICATION:
					new EnableNotificationTask(getTimeout(), op).execute();
					break;
				case MSG_WRITE_CHARACTOR:
					new WriteTask(getTimeout(), op).execute();
					break;
				// Unknown codes are dropped without calling their callback.
				default:
					break;
				}
			}// end while()
		} catch (InterruptedException e) {
			Log.w(TAG, "thread interrupted.");
		}
	}

	
	/**
	 * Hook for subclasses; the base channel returns false, so every operation reaches the switch
	 * in run().
	 */
	protected boolean onProcess(Operation op){
		
		return false;
	}
	

	@Override
	public boolean enableNotification(boolean enable,
			BluetoothGattCharacteristic characteristic,
			OperationCallback callback) {
		return mQueue.add(new Operation(MSG_ENABLE_NOTIFICATION, new Object[]{enable, characteristic}, callback));
	}
	
	@Override
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data, OperationCallback callback) {
		// The order here differs from the enable operations: {characteristic, byte[] data}, which
		// matches WriteTask's casts.
		return mQueue.add(new Operation(MSG_WRITE_CHARACTOR, new Object[]{characteristic, data}, callback));
	}
	
	@Override
	public boolean addGattCallback(IBluetoothGattCallback callback) {
		getRootCallback().addCallback(callback);
			
		return true;
	}
	
	@Override
	public boolean removeGattCallback(IBluetoothGattCallback callback) {
		getRootCallback().removeCallback(callback);
		
		return true;
	}
	
	@Override
	public long getTimeout() {
		return 3 * 1000;
	}
	
	/**
	 * Carries a message code, its parameters and the caller's callback. The callback is cleared
	 * after the first report, so if a task calls onError in doAction and onPostAction then reports
	 * again, the caller hears only the first result.
	 */
	public class Operation {
		public final int msg;
		public final Object para;
		public OperationCallback callback;

        public Operation(int msg, Object para, OperationCallback cb) {
			this.msg = msg;
			this.para = para;
			this.callback = cb;
		}

		void onSuccess() {
			if (null != callback) {
				callback.onOpSuccess();
			}
			callback = null;
		}

		public void onError(int code, String error) {
			// Synchronized so the null check, the call and the clearing happen as one step.
			synchronized(this){
				if (null != callback) {
					callback.onOpError(code, error);
				}
				callback = null;
			}
		}
	}//end Operation
	
	/**
	 * Ties one Operation to the GATT callback stream for the duration of a single wait; subclasses
	 * override only the callbacks they complete on.
	 */
	public abstract class BaseTask extends AbsWaitTask implements IBluetoothGattCallback {

		protected final Operation mOperation;
		protected int mError;
		protected String mErrorStr;

		public BaseTask(long timeoutMS, Operation op) {
			super(timeoutMS);
			mOperation = op;
			// Integer.MAX_VALUE marks that no specific error has been recorded yet.
			mError = Integer.MAX_VALUE;
			mErrorStr = "";
		}

		@Override
		public void onPrepareAction() {
			super.onPrepareAction();
			// Registers this task on the root callback so its GATT overrides receive the device's
			// events while it waits.
			addGattCallback(this);
		}

		@Override
		public void onPostAction(boolean success) {
			super.onPostAction(success);
			// Unregisters so that later GATT events no longer reach this finished task.
			removeGattCallback(this);
			if (!success) {
				// A timeout overrides any earlier recorded error with code 2.
				if (mTimeIsOut) {
					// 超时
					mError = 2;
					mErrorStr = "timeout out[" + mTimeout + "]";
				}
				mOperation.onError(mError, mErrorStr);
			} else {
				mOperation.onSuccess();
			}
		}
		
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Any state other than connected, such as disconnecting, records error 3 but keeps the
			// task waiting; only a full disconnect ends the task as failed.
			if (newState != BluetoothGatt.STATE_CONNECTED) {
				mError = 3;
				mErrorStr = "new state:" + Util.toBtProfileStateString(newState);
			}

			if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				resultReady(false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			
		}


		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			
		}

	}// end BaseTask

	class EnableIndicationTask extends BaseTask {
		private final boolean enable;
		private final BluetoothGattCharacteristic character;

		EnableIndicationTask(long timeoutMS, Operation op) {
			super(timeoutMS, op);
			// The casts rely on the {Boolean, characteristic} layout built in enableIndication.
			enable = (Boolean) (((Object[])op.para)[0]);
			character = (BluetoothGattCharacteristic) (((Object[])op.para)[1]);
		}

		@Override
		protected void doAction() {
			// Fails at once without touching the GATT when the last known state is disconnected;
			// code 3 is used for this and for all GATT-level failures.
			if (mState == BluetoothGatt.STATE_DISCONNECTED) {
				String error = "channel is disconected.";
				mOperation.onError(3, error);
				resultReady(false);
				return;
			}
			
			if (null == character) {
				String error = "characteristic is null.";
				mOperation.onError(3, error);
				Log.w(TAG, error);
				resultReady(false);
				return;
			}
			
			// Indications are switched on the remote side by writing the characteristic's
			// configuration descriptor, so a characteristic without that descriptor cannot be
			// enabled.
			BluetoothGattDescriptor descriptor = character.getDescriptor(BtUuid.DESCRIPTOR_CHARA_CONFIG);
			if (null == descriptor) {
				String error = "descriptor is null, uuid:" + BtUuid.toShortUuid(BtUuid.DESCRIPTOR_CHARA_CONFIG);
				mOperation.onError(3, error);
				Log.w(TAG, error);
				resultReady(false);
				return;
			}
			
			if(enable){
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			} else {
				// Disabling uses the shared disable value, which clears both notifications and
				// indications.
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
		
			// Local delivery is toggled first and then the descriptor write is issued; the task
			// stays pending until onDescriptorWrite, a disconnect or the timeout.
			GattHelper.setCharacteristicNotification(mGatt, this.character, enable);
			GattHelper.writeDescriptor(mGatt, descriptor);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			
			// Any descriptor write reported while this task is registered completes it; the
			// descriptor argument is not compared.
			boolean success = BluetoothGatt.GATT_SUCCESS == status;
			if(!success){
				mOperation.onError(3, Util.toGattOperateStatusString(status));
			}
			
			resultReady(success);
		}
	}//end EnableIndicationTask

	class EnableNotificationTask extends BaseTask {
		private final boolean enable;
		private final BluetoothGattCharacteristic character;

        EnableNotificationTask(long timeoutMS, Operation op) {
			super(timeoutMS, op);
			enable = (Boolean) (((Object[])op.para)[0]);
			character = (BluetoothGattCharacteristic) (((Object[])op.para)[1]);
		}

		@Override
		protected void doAction() {
			if (mState == BluetoothGatt.STATE_DISCONNECTED) {
				String error = "channel is disconected.";
				mOperation.onError(3, error);
				resultReady(false);
				return;
			}
			
			if (null == character) {
				String error = "characteristic is null.";
				mOperation.onError(3, error);
				Log.w(TAG, error);
				resultReady(false);
				return;
			}
			
			// Same flow as EnableIndicationTask, except that enabling writes the notification
			// value.
			BluetoothGattDescriptor descriptor = character.getDescriptor(BtUuid.DESCRIPTOR_CHARA_CONFIG);
			if (null == descriptor) {
				String error = "descriptor is null, uuid:" + BtUuid.toShortUuid(BtUuid.DESCRIPTOR_CHARA_CONFIG);
				mOperation.onError(3, error);
				Log.w(TAG, error);
				resultReady(false);
				return;
			}
			
			if(enable){
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			
			GattHelper.setCharacteristicNotification(mGatt, this.character, enable);
			GattHelper.writeDescriptor(mGatt, descriptor);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			
			boolean success = BluetoothGatt.GATT_SUCCESS == status;
			if(!success){
				mOperation.onError(3, Util.toGattOperateStatusString(status));
			}
			resultReady(success);
		}
	}//end EnableNotificationTask 
	
	class WriteTask extends BaseTask{
		private final BluetoothGattCharacteristic character;
    	private final byte[] data;
    	
		WriteTask(long timeoutMS, Operation op) {
			super(timeoutMS, op);
			// The indices follow writeCharacteristic's {characteristic, data} order.
			character = (BluetoothGattCharacteristic) (((Object[])op.para)[0]);
			data = (byte[]) (((Object[])op.para)[1]);
		}

		@Override
		protected void doAction() {
			if (mState == BluetoothGatt.STATE_DISCONNECTED) {
				String error = "channel is disconnected.";
				mOperation.onError(3, error);
				resultReady(false);
				return;
			}
			// The payload is stored on the characteristic object itself before the write request
			// is issued.
			character.setValue(data);
			GattHelper.writeCharacteristic(mGatt, character);
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			boolean success = status == BluetoothGatt.GATT_SUCCESS;

			// Success needs GATT_SUCCESS; any other status is turned into readable text and
			// reported with code 3.
			if (success) {
				resultReady(true);
			} else {
				mOperation.onError(3, Util.toGattOperateStatusString(status));
				resultReady(false);
			}
		}
	}
	
	class GattStateCallback extends NoopBluetoothGattCallback{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			// Stores the raw Android state, for example STATE_DISCONNECTED (0), which the tasks'
			// doAction methods compare against.
			mState = newState;
		}
	}
	
}
