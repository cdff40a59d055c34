/*
 * Turns command events from the event bus into byte frames for a BLE band, queues them, and sends
 * them one at a time over the GATT connection held by the parent service. onCommandReceived builds
 * each frame as a fixed command prefix followed by argument bytes. It then appends the frame to
 * commandQueue or puts it at the front, and usually starts or restarts commandRunnable. The
 * runnable pops one command through sendNextCommand, which writes its payload or reads its
 * characteristic. It then reschedules itself after 500 ms, or 15 s for multi-packet commands,
 * until the queue is empty, while onResponseObtained advances the queue once a reply has been
 * parsed. isRunning, currentCommand and commandQueue are shared by all three paths, and a
 * DEVICE_INFO command in flight or at the head of the queue pauses the runnable, so those commands
 * move on only through direct sendNextCommand calls.
 */
package com.renvaria.sdk.ble.servers;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.ProcessNextItemEvent;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.events.ResponseType;
import com.renvaria.sdk.ble.events.StartRunnableEvent;
import com.renvaria.sdk.ble.helper.LogsHelper;
import com.renvaria.sdk.ble.helper.UserFitnessInfo;
import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.CommandObject;
import com.renvaria.sdk.ble.model.RequestPayload;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;
import com.renvaria.sdk.ble.utils.CommandClass;
import com.renvaria.sdk.ble.utils.CommandNames;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Works directly on fields inherited from BluetoothConnectionService (bluetoothGatt,
 * characteristic, commandQueue, mainHandler, deferredCommands, bleState and the packet-assembly
 * counters) rather than keeping copies of its own.
 */
public final class BluetoothCmdHandlerService extends BluetoothConnectionService {

	/**
	 * Whether the command handler runnable is currently active.
	 */
	private boolean isRunning = false;

	/**
	 * Single instance handed to every client that binds, so all clients share it.
	 */
	private final IBinder binder = new BtServiceBinder();

	/**
	 * Log tag, also exposed to the package through getTag.
	 */
	private static final String TAG = "BluetoothCmdHandlerService";

	/**
	 * Replaced with a fresh Handler on each DEVICE_INFO command and used only to post the 2-second
	 * delayed queue restart; a Handler built with no arguments uses the Looper of the thread that
	 * creates it.
	 */
	private Handler deviceInfoHandler;

	/**
	 * Defers entirely to the parent's start handling and returns its restart mode unchanged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Issues a GATT read for the given characteristic; with no GATT connection or no
	 * characteristic it does nothing, so the command has already left the queue without any
	 * traffic.
	 */
	private void readFromBand(BluetoothGattCharacteristic characteristic) {
        if(bluetoothGatt != null && characteristic != null) {
            LogsHelper.debug(TAG, "read from band service+++ "+characteristic.getUuid());
            bluetoothGatt.readCharacteristic(characteristic);
        }

    }

    /**
     * Method to write to band using BLE
     * @param valueToWrite
     */
	private void writeToBand(byte[] valueToWrite) {
        // Writes go through the shared characteristic field, not the command's own characteristic;
        // with no connection or characteristic the payload is dropped silently.
        if (bluetoothGatt != null && characteristic != null) {
            characteristic.setValue(valueToWrite);
            // The value is set on the characteristic first because writeCharacteristic sends
            // whatever value the characteristic holds at that moment.
            bluetoothGatt.writeCharacteristic(characteristic);
            LogsHelper.info(TAG +"Reqst sent is ++ ", Arrays.toString(valueToWrite));
        }
    }

	/**
	 * Pops the head of commandQueue into currentCommand and sends it. On an empty or null queue it
	 * sets currentCommand to null instead, which is the signal commandRunnable uses to stop.
	 */
	private void sendNextCommand() {

		if(commandQueue != null && commandQueue.size() > 0) {
            // Resets the multi-packet assembly state before each command so fragments of the
            // previous reply are not mixed into the next one; skipped when receivedPackets is
            // null.
            if(receivedPackets != null) {
                if(receivedPackets.size() > 0) {
                    receivedPackets.clear();
                }
                packetComplete = false;
                packetCount = 0;
            }
			currentCommand = commandQueue.remove();

			// A payload takes priority over a characteristic; a command with neither still becomes
			// currentCommand, but nothing is sent for it.
			if(currentCommand.getPayload() != null) {
                writeToBand(currentCommand.getPayload());
            } else if(currentCommand.getCharacteristic() != null) {
				readFromBand(currentCommand.getCharacteristic());
            }
		} else {
			currentCommand = null;
		}
	}

	/**
	 * Cancels any pending run and schedules one in 500 ms, leaving isRunning untouched; used after
	 * a command is put at the front of the queue so it goes out on the next tick.
	 */
	public void restartCommandHandler() {
		mainHandler.removeCallbacks(commandRunnable);
		mainHandler.postDelayed(commandRunnable, 500);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

    /**
     * Method will be called whenever a request is being sent to the band to perform any action.
     * @param command
     */
	@Subscribe
	public void onCommandReceived(CommandClass command) {
		// Each case either answers at once on the bus, changes connection state, or builds a frame
		// and queues it. Cases that only call add leave the frame waiting until something else
		// starts the runnable, such as another GET case, a StartRunnableEvent or a response. In
		// the cases that start the runnable, the else return exits exactly as break would.
		switch (command.getCommandName()) {
			case GET_BLUETOOTH_DEVICE:
				if(bluetoothDevice != null) {
					// Answered from memory without band traffic; nothing is posted when no device
					// is known.
					BleEventBusManager.getInstance().getBus().post(bluetoothDevice);
				}
				break;
			case GET_DEVICE_NAME:
				// Appended without starting the runnable, like the other plain GET and SET cases
				// below that only call add.
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getDeviceNameCommand,
						false, command.getCommandName()));
				break;
			case GET_HARDWARE_VERSION :
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getHardwareVersionCommand,
						false, command.getCommandName()));
				break;
			case GET_FIRMWARE_VERSION:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getFirmwareVersionCommand,
						false, command.getCommandName()));
				break;
			case GET_MAC_ADDRESS:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getMacAddressCommand,
						false, command.getCommandName()));
				break;
			case GET_SN:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getSnCommand,
						false, command.getCommandName()));
				break;
			case GET_DEVICE_MODE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getDeviceModeCommand,
						false, command.getCommandName()));
				break;
			case GET_DEVICE_TIME:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getDeviceTimeCommand,
						false, command.getCommandName()));
				break;
			case GET_DEVICE_COLOR:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getDeviceColorCommand,
						false, command.getCommandName()));
				break;
			case GET_BATTERY_LEVEL:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getBatteryLevelCommand,
						false, command.getCommandName()));
				// Starts the loop only when it is idle; if it is already running, the new command
				// waits its turn in the queue.
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_TIME_ZONE_TIME:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getTimeZoneTimeCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_WALK_STEPS:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getWalkStepsCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					// Walk steps alone start after a 500 ms delay instead of at once.
					mainHandler.postDelayed(commandRunnable, 500);
				} else {
					return;
				}

				break;
			case GET_DAILY_WALKING_TARGET:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getDailyWalkingTargetCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_RUN_VALUE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getRunValueCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_HIKE_VALUE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getHikeValueCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_BIKE_VALUE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getBikeValueCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_SWIM_VALUE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getSwimValueCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_SEVEN_DAYS_WALK_DATA:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getSevenDaysWalkDataCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_5MIN_WALK_DATA: 
				
				// Frame is the command prefix followed by day, month and year, each cast to one
				// byte that keeps only the low 8 bits, so an n-byte prefix gives n + 3 bytes.
				byte[]daywalkCommand=BleUUID.get5MinWalkDataCommand;
				byte[] dayDate = new byte[3];
				// The cast is unchecked: a payload of another type throws ClassCastException here,
				// and a null payload throws NullPointerException on getDay.
				RequestPayload payload5minsData = (RequestPayload) command.getPayload();
				dayDate[0] = (byte) payload5minsData.getDay();
				dayDate[1] = (byte) payload5minsData.getMonth();
				dayDate[2] = (byte) payload5minsData.getYear();
				
				byte[]stepsCommandFinal=new byte[daywalkCommand.length+dayDate.length];
				System.arraycopy(daywalkCommand, 0, stepsCommandFinal, 0, daywalkCommand.length);
                System.arraycopy(dayDate, 0, stepsCommandFinal, daywalkCommand.length, dayDate.length);
				
				// Marked multi-packet, so commandRunnable waits 15 s instead of 500 ms after
				// sending it; the request payload is kept on the command object.
				CommandObject commandObjectFor5minsData = new CommandObject(bluetoothGatt, stepsCommandFinal, true, command.getCommandName());
                commandObjectFor5minsData.setRequestPayload(payload5minsData);
                commandQueue.add(commandObjectFor5minsData);

				if(!isRunning) {
					isRunning = true;
					// Removing first ensures only one pending run even if an earlier post is still
					// queued.
					mainHandler.removeCallbacks(commandRunnable);
					mainHandler.postDelayed(commandRunnable, 500);
				} else {
					return;
				}
				break;

			case GET_HOURLY_WALK_DATA:
				
				byte[]hourlyData=BleUUID.getHourlyWalkDataCommand;
				
				// Only a RequestPayload produces a frame; any other payload, including null,
				// queues nothing and leaves the runnable alone.
				if(command.getPayload() instanceof RequestPayload) {
                    RequestPayload payloadDate = (RequestPayload) command.getPayload();
                    byte[] date = new byte[3];
                    date[0] = (byte) payloadDate.getDay();
                    date[1] = (byte) payloadDate.getMonth();
                    date[2] = (byte) payloadDate.getYear();

					byte[]hourlyWalkData=new byte[hourlyData.length+date.length];
                    System.arraycopy(hourlyData, 0, hourlyWalkData, 0, hourlyData.length);
                    System.arraycopy(date, 0, hourlyWalkData, hourlyData.length, date.length);
					
					CommandObject commandObject = new CommandObject(bluetoothGatt, hourlyWalkData, true, command.getCommandName());
                    commandObject.setRequestPayload((RequestPayload) command.getPayload());
					// isSuccess decides placement: true puts this request at the front so it is
					// sent next, false appends it behind the existing queue.
					if(command.isSuccess()) {
						commandQueue.addFirst(commandObject);
					} else {
                        commandQueue.add(commandObject);
					}
					LogsHelper.info(TAG,"is runnable running ??? ++ "+isRunning);

					if(!isRunning) {
						isRunning = true;
						mainHandler.postDelayed(commandRunnable, 500);
					} else {
						return;
					}
				}
				break;
			case GET_10MIN_SLEEP_DATA:
				
				byte[]heartDataCommand=BleUUID.get10MinSleepDataCommand;
				RequestPayload payload10minsData = (RequestPayload) command.getPayload();
				byte[] dateHeartData = new byte[3];
				dateHeartData[0] = (byte) payload10minsData.getDay();
				dateHeartData[1] = (byte) payload10minsData.getMonth();
				dateHeartData[2] = (byte) payload10minsData.getYear();
				byte[] heartData10MinsCommand=new byte[heartDataCommand.length+dateHeartData.length];
				System.arraycopy(heartDataCommand, 0, heartData10MinsCommand, 0, heartDataCommand.length);
                System.arraycopy(dateHeartData, 0, heartData10MinsCommand,heartDataCommand.length, dateHeartData.length);

				CommandObject commandObjectFor10minsData = new CommandObject(bluetoothGatt, heartData10MinsCommand, true, command.getCommandName());
                commandObjectFor10minsData.setRequestPayload((RequestPayload) command.getPayload());
                // Same front-or-back placement on isSuccess as the hourly request.
                if(command.isSuccess()) {
                    commandQueue.addFirst(commandObjectFor10minsData);
                } else {
                    commandQueue.add(commandObjectFor10minsData);
                }

				if(!isRunning) {
					isRunning = true;
					mainHandler.postDelayed(commandRunnable, 500);
				} else {
					return;
				}
				break;
			// Unlike the hourly and 10-minute requests, this one is always appended.
			case GET_1MIN_UV_DATA:
				byte[]ecgData=BleUUID.get1MinUvDataCommand;
				RequestPayload payload1minsData = (RequestPayload) command.getPayload();
				byte[] dateUVData = new byte[3];
				dateUVData[0] = (byte) payload1minsData.getDay();
				dateUVData[1] = (byte) payload1minsData.getMonth();
				dateUVData[2] = (byte) payload1minsData.getYear();
				byte[] uvData1MinsCommand=new byte[ecgData.length+dateUVData.length];
				System.arraycopy(ecgData, 0, uvData1MinsCommand, 0, ecgData.length);
				System.arraycopy(dateUVData, 0, uvData1MinsCommand, ecgData.length, dateUVData.length);

				CommandObject commandObjectFor1minsData = new CommandObject(bluetoothGatt, uvData1MinsCommand, true, command.getCommandName());
                commandObjectFor1minsData.setRequestPayload(payload1minsData);
                commandQueue.add(commandObjectFor1minsData);
				if(!isRunning) {
					isRunning = true;
					mainHandler.postDelayed(commandRunnable, 500);
				} else {
					return;
				}
				break;
			case GET_UV_SWITCH_STATUS:

				// Frame is the prefix plus one byte taken from secondaryValue.
				byte[]pressureData=BleUUID.getUvSwitchStatusCommand;
				byte[] pressure = new byte[1];
				pressure[0] = (byte) command.getSecondaryValue();

				byte[] pressureDatCommand=new byte[pressureData.length+pressure.length];
				System.arraycopy(pressureData, 0, pressureDatCommand, 0, pressureData.length);
				System.arraycopy(pressure, 0, pressureDatCommand, pressureData.length, pressure.length);
				commandQueue.add(new CommandObject(bluetoothGatt,pressureDatCommand ,false,command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case SEND_CALL_ALERT_INFO:

				// The length byte is 4 + up to 16 characters + 1: a 5-character message gives 10,
				// and anything over 16 characters gives 21. Every byte of the message is still
				// appended after the 3-byte header.
				byte[]callAlertData=BleUUID.sendCallAlertInfoCommand;
				String msg = command.getStringValue();
				int count =msg.length();

				if (count > 16) {
					count = 16;
				}
				int length = 4 + count + 1;

				try {
					// Java platforms must support US-ASCII, so the catch below is not reached in
					// practice; characters outside ASCII become '?' bytes.
					byte[] name = msg.getBytes("US-ASCII");
					byte[] payloadArray = new byte[3];

					payloadArray[0] = (byte) length;
					payloadArray[1] = 0;
					payloadArray[2] = (byte) command.getTertiaryValue();

					byte[] finalArray=new byte[payloadArray.length+name.length];
					System.arraycopy(payloadArray, 0, finalArray, 0, payloadArray.length);
					System.arraycopy(name, 0, finalArray, payloadArray.length, name.length);

					// Final order is the command prefix, then length, 0 and tertiaryValue, then
					// the message bytes.
					byte[] finalCallAlertArray=new byte[finalArray.length+callAlertData.length];
					System.arraycopy(callAlertData, 0, finalCallAlertArray, 0, callAlertData.length);
					System.arraycopy(finalArray, 0, finalCallAlertArray, callAlertData.length, finalArray.length);

					// Placed at the front with the runnable restarted, so the alert goes out ahead
					// of queued data requests.
					commandQueue.addFirst(new CommandObject(bluetoothGatt, finalCallAlertArray, false, command.getCommandName()));
					restartCommandHandler();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case SET_SEDENTARY_ALERT_INFO:
				
				byte[]reminderData=BleUUID.setSedentaryAlertInfoCommand;
				// A missing or wrongly typed payload posts a failure response and queues nothing.
				if (command.getPayload() == null || !(command.getPayload() instanceof SedentaryReminderInfo)) {
					
					BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.SET_SEDENTARY_REMINDER, ResponseStatus.RESPONSE_STATUS_FAILURE));
					return;
				}
				SedentaryReminderInfo sedentaryReminderInfo = (SedentaryReminderInfo) command.getPayload();
				
				// Ten data bytes: enabled flag (1 or 0), start hour, start minute, step threshold,
				// repeat cycle, end hour, end minute, reminder interval, snooze minutes, vibration
				// mode. Each keeps only its low 8 bits, so a step threshold of 300 (0x12C) is sent
				// as 44 (0x2C).
				byte[] reminderPayload = new byte[10];

				if (sedentaryReminderInfo.isEnabled())
					reminderPayload[0] = (byte) 1;
				else
					reminderPayload[0] = (byte) 0;

				reminderPayload[1] = (byte) sedentaryReminderInfo.getStartHour();
				reminderPayload[2] = (byte) sedentaryReminderInfo.getStartMinute();
				reminderPayload[3] = (byte) sedentaryReminderInfo.getStepThreshold();
				reminderPayload[4] = (byte) sedentaryReminderInfo
						.getRepeatCycle();
				reminderPayload[5] = (byte) sedentaryReminderInfo.getEndHour();
				reminderPayload[6] = (byte) sedentaryReminderInfo.getEndMinute();
				reminderPayload[7] = (byte) sedentaryReminderInfo
						.getReminderInterval();
				reminderPayload[8] = (byte) sedentaryReminderInfo.getSnoozeMinutes();
				reminderPayload[9] = (byte) sedentaryReminderInfo.getVibrationMode();

				byte[] finalData=new byte[reminderPayload.length+reminderData.length];
                System.arraycopy(reminderData, 0, finalData, 0, reminderData.length);
                System.arraycopy(reminderPayload, 0, finalData, reminderData.length, reminderPayload.length);
				commandQueue.addFirst(new CommandObject(bluetoothGatt, finalData, false, command.getCommandName()));
				restartCommandHandler();
				break;
			case GET_SEDENATRY_ALERT_INFO:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getSedentaryAlertInfoCommand,
						false, command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_ALERT_SWITCH:
				
				byte[]alertSwitchCommand=BleUUID.getAlertSwitchCommand;
				byte[] energy = new byte[1];
				// One argument byte from tertiaryValue follows the prefix.
				energy[0] = (byte) command.getTertiaryValue();

				byte[] switchCommand =new byte[alertSwitchCommand.length+energy.length];
				System.arraycopy(alertSwitchCommand, 0, switchCommand, 0, alertSwitchCommand.length);
				System.arraycopy(energy, 0, switchCommand, alertSwitchCommand.length, energy.length);

				commandQueue.add(new CommandObject(bluetoothGatt,switchCommand ,false,command.getCommandName()));
				if(!isRunning) {
					isRunning = true;
					mainHandler.post(commandRunnable);
				} else {
					return;
				}
				break;
			case GET_ZERO_SETTINGS:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.getZeroSettingsCommand,
						false, command.getCommandName()));
				break;

			///SET COMMANDSS
			case SET_DEVICE_NAME:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setDeviceNameCommand ,
						false, command.getCommandName()));
				break;

			case SET_MAC_ADDRESS:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setMacAddressCommand,
						false, command.getCommandName()));
				break;

			case SET_SN:
				commandQueue.add(new CommandObject(bluetoothGatt,  BleUUID.setSnCommand,
						false, command.getCommandName()));
				break;

			case SET_DEVICE_MODE:
				// Only a flags value of exactly 1 selects the mode-1 frame; every other value,
				// including 0 and negatives, selects mode 0.
				int flags = command.getFlags();

				if (flags == 1)
					commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setDeviceMode1Command ,
							false, command.getCommandName()));
				else
					commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setDeviceMode0Command ,
							false, command.getCommandName()));
				break;

			case SET_PAIRING_PHONE_TYPE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setPairingPhoneTypeCommand,
						false, command.getCommandName()));
				break;

			case SET_DEVICE_TIME:

				byte[]timeCommand=BleUUID.setDeviceTimeCommand;
				// The frame carries the phone's local time when this case runs, not when the
				// command is finally sent.
				Calendar calendar = Calendar.getInstance();
				String year = Integer.toString(calendar.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, hence + 1.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				int sec = calendar.get(Calendar.SECOND);

				int yy = 19;
				int yyy = 0x2f;
				// The four-digit year string is split into its first two digits (yy) and last two
				// digits (yyy), each sent as one byte.
				if (year.length() > 0) {
					yy = Integer.parseInt(year.substring(0, 2));
					yyy = Integer.parseInt(year.substring(2, 4));
				}

				// The offset is taken for the current instant, so it includes daylight saving time
				// when that is in effect.
				TimeZone tz = calendar.getTimeZone();
				Calendar gc = GregorianCalendar.getInstance(tz);
				long time = gc.getTimeInMillis();
				int offsetInMillis = tz.getOffset(time);

				// Hours and minutes of the offset, both made positive. +5:30 is 19800000 ms,
				// giving 05 and 30; -3:30 is -12600000 ms, giving -3 and -30 before abs because
				// Java division and remainder keep the sign, so 03 and 30.
				String format = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000),
						Math.abs((offsetInMillis / 60000) % 60));
				String[] z = format.split(":");

				// Set time (YYYYMMDDHHMMSSTZ)
				byte[] dat = new byte[10];
				dat[0] = (byte) yy;
				dat[1] = (byte) yyy;
				dat[2] = (byte) month;
				dat[3] = (byte) day;
				dat[4] = (byte) hour;
				dat[5] = (byte) min;
				dat[6] = (byte) sec;
				// The sign byte is ASCII '+' (0x2b) for zero or positive offsets and '-' (0x2d)
				// for negative ones, followed by the offset hours and minutes; Byte.parseByte
				// reads the zero-padded text, so 05 becomes 5.
				if(z.length > 0 && z.length == 2) {
					if(offsetInMillis >= 0) {
						dat[7] = 0x2b;
					} else {
						dat[7] = 0x2d;
					}
					dat[8] = Byte.parseByte(z[0]);
					dat[9] = Byte.parseByte(z[1]);
				}

				// Prefix followed by 10 data bytes: first two year digits, last two year digits,
				// month, day, hour, minute, second, sign, offset hours, offset minutes.
				byte[] timeCommandFinal=new byte[dat.length+BleUUID.setDeviceTimeCommand.length];
				System.arraycopy(timeCommand, 0, timeCommandFinal, 0, timeCommand.length);
				System.arraycopy(dat, 0, timeCommandFinal, timeCommand.length, dat.length);

				commandQueue.add(new CommandObject(bluetoothGatt, timeCommandFinal, false, command.getCommandName()));
				break;

			case SET_TIME_FORMAT:
				// The frame is chosen from the phone's 24-hour setting at the moment this command
				// is handled.
				if (DateFormat.is24HourFormat(this)) {
					commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setTimeFormat24HourCommand ,
							false, command.getCommandName()));
				} else {
					commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setTimeFormat12HourCommand,
							false, command.getCommandName()));
				}
				break;

			case SET_DEVICE_COLOR:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setDeviceColorCommand,
						false, command.getCommandName()));
				break;

			case SET_TIME_ZONE_TIME:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setTimeZoneTimeCommand,
						false, command.getCommandName()));
				break;

			case SET_PHONE_WHITELIST:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setPhoneWhitelistCommand,
						false, command.getCommandName()));
				break;

			case SET_USER_FITNESS_INFO:
				// A missing or wrongly typed payload posts a failure response and queues nothing.
				if(command.getPayload() == null || !(command.getPayload() instanceof UserFitnessInfo)) {
					BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.USER_FITNESS_INFO, ResponseStatus.RESPONSE_STATUS_FAILURE));
					return;
				}

				byte[]weatherCommand=BleUUID.setUserFitnessInfoCommand;
				UserFitnessInfo userFitnessInfo = (UserFitnessInfo) command.getPayload();

				// Height, weight and age each take one byte that keeps only the low 8 bits, so a
				// height of 180 is sent as the bit pattern 0xB4.
				byte[] dataArray = new byte[3];
				dataArray[0] = (byte) userFitnessInfo.getHeight();
				dataArray[1] = (byte) userFitnessInfo.getWeight();
				dataArray[2] = (byte) userFitnessInfo.getAge();

				byte[] weatherCommandFinal=new byte[dataArray.length+weatherCommand.length];
				System.arraycopy(weatherCommand, 0, weatherCommandFinal, 0, weatherCommand.length);
				System.arraycopy(dataArray, 0, weatherCommandFinal, weatherCommand.length, dataArray.length);

				commandQueue.addFirst(new CommandObject(bluetoothGatt, weatherCommandFinal ,
						false, CommandNames.SET_USER_FITNESS_INFO));
				restartCommandHandler();
				break;

			case SET_BAND_SETTINGS:
				
				byte[]cameraControlCommand=BleUUID.setBandSettingsCommand;

				// Four setting bytes: the first starts at 0x01 and the second at 0xF0, while the
				// last two are always 0xFF.
				byte first = 0x01;
				byte second = (byte) 0xF0;
				byte third = (byte) 0xFF;
				byte fourth = (byte) 0xFF;

				int[] array = command.getValues();
				// Flags apply only when exactly eight values arrive; any other length sends 0x01,
				// 0xF0, 0xFF, 0xFF. A 1 in values 0 to 6 sets bits 1 to 7 of the first byte and a
				// 1 in value 7 sets bit 0 of the second, while bits 1 to 3 of the second are
				// always set. So all eight set give 0xFF, 0xFF, and none give 0x01, 0xFE.
				if(array.length == 8) {
					
					if(array[0] == 1) {
						first += 2;
					}
					if(array[1] == 1) {
						first += 4;
					}
					if(array[2] == 1) {
						first += 8;
					}
					if(array[3] == 1) {
						first += 16;
					}
					if(array[4] == 1) {
						first += 32;
					}
					if(array[5] == 1) {
						first += 64;
					}
					if(array[6] == 1) {
						// (byte)128 is -128, and adding it wraps into the top bit: 0x7F +
						// (byte)128 gives 0xFF.
						first += (byte)128;
					}
					if(array[7] == 1) {
						second += 1;
					}
					second += 2;
					second += 4;
					second += 8;
				}
				byte[] arrayData = new byte[4];
				arrayData[0] = first;
				arrayData[1] = second;
				arrayData[2] = third;
				arrayData[3] = fourth;

				byte[] cameraControlCommandFinal=new byte[arrayData.length+cameraControlCommand.length];
				System.arraycopy(cameraControlCommand, 0, cameraControlCommandFinal, 0, cameraControlCommand.length);
				System.arraycopy(arrayData, 0, cameraControlCommandFinal, cameraControlCommand.length, arrayData.length);

				commandQueue.addFirst(new CommandObject(bluetoothGatt,cameraControlCommandFinal ,false,command.getCommandName()));
				restartCommandHandler();
				break;

			case SET_DAILY_WALK_TARGET:
				
				byte[]ackCommand=BleUUID.setDailyWalkTargetCommand;
				// A target of 0 becomes 10000. The value is sent as two bytes, low byte first, so
				// 10000 (0x2710) becomes 0x10, 0x27, and targets above 65535 lose their upper
				// bits.
				int target = command.getPrimaryValue();
				if(target == 0) {
					target = 10000;
				}
				byte[] stepTarget = new byte[2];
				int shiftby1 = 0;

				stepTarget[0] = (byte) (target >>> shiftby1) ;
				shiftby1 = 8;
				stepTarget[1] = (byte) ((target >>> shiftby1) ) ;
				byte[] ackCommandFinal=new byte[stepTarget.length+ackCommand.length];
				System.arraycopy(ackCommand, 0, ackCommandFinal, 0, ackCommand.length);
				System.arraycopy(stepTarget, 0, ackCommandFinal, ackCommand.length, stepTarget.length);

				commandQueue.addFirst(new CommandObject(bluetoothGatt,ackCommandFinal ,false,command.getCommandName()));
				restartCommandHandler();
				break;

			case SET_DAILY_RUN_TARGET:
				commandQueue.addFirst(new CommandObject(bluetoothGatt, BleUUID.setDailyRunTargetCommand,
						false, command.getCommandName()));
				restartCommandHandler();
				break;
			case SET_DAILY_HIKE_TARGET:
				commandQueue.addFirst(new CommandObject(bluetoothGatt, BleUUID.setDailyHikeTargetCommand,
						false, command.getCommandName()));
				restartCommandHandler();
				break;
			case SET_DAILY_BIKE_TARGET:
				commandQueue.addFirst(new CommandObject(bluetoothGatt, BleUUID.setDailyBikeTargetCommand,
						false, command.getCommandName()));
				restartCommandHandler();
				break;
			case SET_DAILY_SWIM_TARGET:
				commandQueue.addFirst(new CommandObject(bluetoothGatt,BleUUID.setDailySwimTargetCommand ,
						false, command.getCommandName()));
				restartCommandHandler();
				break;
			case SET_UV_COLLECTION_INTERVAL:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setUvCollectionIntervalCommand,
						false, command.getCommandName()));
				break;
			case SET_UV_WORKING_TIME:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setUvWorkingTimeCommand,
						false, command.getCommandName()));
				break;

			case SET_UV_SWITCH:

				commandQueue.add(new CommandObject(bluetoothGatt,BleUUID.setUvSwitchCommand ,
						false, command.getCommandName()));
				restartCommandHandler();
				break;

			case SET_CALENDAR_SYNC_ALERT:

				commandQueue.add(new CommandObject(bluetoothGatt,BleUUID.setCalendarSyncAlertCommand ,
						false, command.getCommandName()));
				restartCommandHandler();
				break;

			case SET_ALERT_SWITCH:
				
				byte[]setAllSwitchCommand=BleUUID.setAlertSwitchCommand;
				byte[] values = new byte[2];

				// Two argument bytes: status first, then tertiaryValue.
				values[0] = (byte) command.getStatus();
				values[1] = (byte) command.getTertiaryValue();

				byte[] setAllSwitchCommandFinal=new byte[setAllSwitchCommand.length+values.length];
				System.arraycopy(setAllSwitchCommand, 0, setAllSwitchCommandFinal, 0, setAllSwitchCommand.length);
				System.arraycopy(values, 0, setAllSwitchCommandFinal, setAllSwitchCommand.length, values.length);

				commandQueue.addFirst(new CommandObject(bluetoothGatt, setAllSwitchCommandFinal, false, command.getCommandName()));
				restartCommandHandler();
				break;
			case SEND_SMS_ALERT_INFO:
				// The length byte is 20 for messages over 16 characters and the character count
				// plus 5 otherwise, so 10 characters give 15. The header then holds that length,
				// 0, and the message index from getCount.
				String smsMessage = command.getStringValue();
				int msgIndex =command.getCount();

				int msgLen = 0;

				if (smsMessage.length() > 16) {
					msgLen = 20;
				} else {
					msgLen = smsMessage.length();
					msgLen += 5;
				}

				byte[]unitCommand=BleUUID.sendSmsAlertInfoCommand;
				byte[] smsPayload = new byte[3];

				smsPayload[0] = (byte) msgLen;
				smsPayload[1] = 0;
				smsPayload[2] = (byte) msgIndex;

				byte[] smsPayloadFinal=new byte[smsPayload.length+unitCommand.length];
				System.arraycopy(unitCommand, 0, smsPayloadFinal, 0, unitCommand.length);
				System.arraycopy(smsPayload, 0, smsPayloadFinal, unitCommand.length, smsPayload.length);

				// All message bytes are appended, encoded in the platform default charset, not
				// only the first 16 characters.
				byte[] bytes = smsMessage.getBytes();
				byte[] arry=new byte[smsPayloadFinal.length+bytes.length];
				System.arraycopy(smsPayloadFinal, 0, arry, 0, smsPayloadFinal.length);
				System.arraycopy(bytes, 0, arry, smsPayloadFinal.length, bytes.length);


				commandQueue.addFirst(new CommandObject(bluetoothGatt,arry,false,command.getCommandName()));
				restartCommandHandler();
				break;
			case SET_ZERO_SETTINGS:
				commandQueue.add(new CommandObject(bluetoothGatt,BleUUID.setZeroSettingsCommand ,
						false, command.getCommandName()));
				break;
			case SET_HANDS_MOVE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setHandsMoveCommand ,
						false, command.getCommandName()));
				break;
			case SET_VIBRATOR_CONTROL:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setVibratorControlCommand,
						false, command.getCommandName()));
				break;
			case SET_SINGLE_LED_MODE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setSingleLedModeCommand ,
						false, command.getCommandName()));
				break;
			case SET_MULTIPLE_LED_MODE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setMultipleLedModeCommand ,
						false, command.getCommandName()));
				break;
			case SET_TURN_OFF_BLE:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setTurnOffBleCommand ,
						false, command.getCommandName()));
				break;
			case SET_RESET_SYSTEM:
				commandQueue.add(new CommandObject(bluetoothGatt,BleUUID.setResetSystemCommand ,
						false, command.getCommandName()));
				break;
			case SET_POWER_OFF:
				commandQueue.add(new CommandObject(bluetoothGatt, BleUUID.setPowerOffCommand,
						false, command.getCommandName()));
				break;
			case SET_ALARM_INFO:
				// Unchecked cast: a payload that is not an ArrayList throws ClassCastException,
				// while a null list returns without queuing or touching the runnable.
				ArrayList<AlarmInfo> alarmInfoArrayList = (ArrayList<AlarmInfo>) command.getPayload();
				ArrayList<CommandObject> commandList = new ArrayList<>();
				if(alarmInfoArrayList == null)
					return;
				for (int i = 0; i < alarmInfoArrayList.size(); i++) {
					AlarmInfo alarmInfo = alarmInfoArrayList.get(i);

					// Up to eight day flags are copied into temp, and slot 7 is then overwritten
					// with the enabled flag.
					boolean[] alarmArray = alarmInfo.getRepeatInfo().getDays();
					int[] temp = new int[]{0,0,0,0,0,0,0,0};
					for(int j=0;j<alarmArray.length;j++) {
						temp[j] = alarmArray[j] ? 1 : 0;
					}
					temp[7] = alarmInfo.isEnabled() ? 1:0;

					// Bit j is set for day flag j and bit 7 for enabled: days 0 and 2 on with the
					// alarm enabled give 1 + 4 + 128 = 133, sent as 0x85.
					int repeats = 0;

					if(temp.length == 8) {
						if(temp[0] == 1) {
							repeats += 1;
						}
						if(temp[1] == 1) {
							repeats += 2;
						}
						if(temp[2] == 1) {
							repeats += 4;
						}
						if(temp[3] == 1) {
							repeats += 8;
						}
						if(temp[4] == 1) {
							repeats += 16;
						}
						if(temp[5] == 1) {
							repeats += 32;
						}
						if(temp[6] == 1) {
							repeats += 64;
						}
						if(temp[7] == 1) {
							repeats += 128;
						}
					}

					String label = alarmInfo.getLabel();
					int len = label.length();
					// Labels over 12 characters keep their first 11 characters in a 12-slot field
					// whose last byte stays zero; shorter labels use their own length.
					if(len > 12) {
						len = 12;
						label = label.substring(0, 11);
					}


					int alarmType = alarmInfo.getType();
					// The header is direction, alarm code, 8 plus the label length, and 0; the
					// four data bytes are hour, repeat mask, minute and type, in that order.
					byte[]alarmHeader=new byte[]{BleUUID.PHONE_TO_BAND, (byte) BleUUID.CODE_SET_ALARM, (byte)(8+len), (byte) 0x00};
					byte[] alarmData = new byte[]{(byte) alarmInfo.getHour(), (byte) repeats,(byte)alarmInfo.getMinute(), (byte)alarmType};

					byte[] alarmHeaderFinal=new byte[alarmHeader.length+alarmData.length];
					System.arraycopy(alarmHeader, 0, alarmHeaderFinal, 0, alarmHeader.length);
					System.arraycopy(alarmData, 0, alarmHeaderFinal, alarmHeader.length, alarmData.length);

					byte[] bytesAlarm = label.getBytes();
					// The copy is capped at len bytes, so a label whose encoded form is longer
					// than its character count cannot overflow the array.
					byte[] arrayFinal=new byte[alarmHeaderFinal.length+len];
					System.arraycopy(alarmHeaderFinal, 0, arrayFinal, 0, alarmHeaderFinal.length);
					System.arraycopy(bytesAlarm, 0, arrayFinal, alarmHeaderFinal.length, Math.min(bytesAlarm.length, len));

					// Each frame goes to the front, so the alarms are sent in reverse list order,
					// ahead of everything already queued.
					commandQueue.addFirst(new CommandObject(bluetoothGatt, arrayFinal ,
							false, command.getCommandName()));
				}
				// The loop is stopped and the first alarm is sent at once; each later alarm goes
				// out directly from onResponseObtained after the previous reply is parsed.
				mainHandler.removeCallbacks(commandRunnable);
				isRunning = false;
				sendNextCommand();
				break;

			case SET_HAND_PREFERENCE:
				
				byte[]handPreferenceCommand=BleUUID.setHandPreferenceCommand;
				byte[] handPreferenceArrray = new byte[1];

				// isPending gives 1, otherwise 0.
				handPreferenceArrray[0] = (byte) (command.isPending() ? 0x01 : 0x00);

				byte[] handPreferenceCommandFinal=new byte[handPreferenceArrray.length+handPreferenceCommand.length];
				System.arraycopy(handPreferenceCommand, 0, handPreferenceCommandFinal, 0, handPreferenceCommand.length);
				System.arraycopy(handPreferenceArrray, 0, handPreferenceCommandFinal, handPreferenceCommand.length, handPreferenceArrray.length);

				commandQueue.addFirst(new CommandObject(bluetoothGatt,handPreferenceCommandFinal ,false,command.getCommandName()));
				restartCommandHandler();
				break;
			case CONNECT:
				// A connection is attempted only when no attempt is in progress and the state is
				// not CONNECTED; the four steps run in this fixed order.
				if(!isConnecting && bleState != CloveBleState.BleState.CONNECTED) {
					prepareConnection();
					releaseResources();
					connectGatt();
					discoverServices();
				}
				break;

			case DISCONNECT:
				disconnect();
				break;

			case GET_CONNECTION_STATUS:
				// Reports the current state on the bus without contacting the band.
				BleEventBusManager.getInstance().getBus().post(new CloveBleState(bleState));
				break;

			case STOP_SERVICE:
				disconnect();
				releaseResources();
				stopSelf();
				break;
			case DEVICE_INFO:
				// Pending requests are cleared first. After 2 s the deferred commands are moved to
				// the tail of the queue and sending resumes directly, bypassing the runnable.
				clearPendingRequests();
				deviceInfoHandler = new Handler();
				deviceInfoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// removeAll drops queued commands equal to deferred ones before addAll
						// appends the deferred list, so the deferred commands end up at the tail;
						// the removal is skipped when either list is empty.
						if(commandQueue != null && commandQueue.size() > 0 &&
								deferredCommands != null && deferredCommands.size() > 0) {
							commandQueue.removeAll(deferredCommands);
						}
						commandQueue.addAll(deferredCommands);
						mainHandler.removeCallbacks(commandRunnable);
						// isRunning is cleared because sending now continues through direct
						// sendNextCommand calls rather than the runnable.
						isRunning = false;
						sendNextCommand();
					}
				},2000);
				break;
			case CLEAR_QUEUE:
				// Empties the queue but leaves currentCommand and any scheduled run as they are; a
				// later run that finds the queue empty stops the loop.
				if(commandQueue.size() > 0) {
					commandQueue.clear();
				}
				break;

		}
	}

    /**
     * Method will be called after response has been parsed to send the next command if any in the queue
     *
     * @param event response received from the band
     */
	@Subscribe
	public void onResponseObtained(ProcessNextItemEvent event) {
        LogsHelper.info(TAG, "process next item after response is called ");

        // Alarm frames bypass the runnable: the next queued command goes out immediately, and
        // isRunning is left unchanged.
        if (currentCommand != null && currentCommand.getCommandName() == CommandNames.SET_ALARM_INFO) {
            sendNextCommand();
            return;
        }

        // After a device-info or device-name reply the runnable is cancelled and the next command
        // is sent at once. currentCommand is cleared first unless the next queued command is
        // itself DEVICE_INFO.
        if (currentCommand != null && (currentCommand.getCommandName() == CommandNames.DEVICE_INFO || currentCommand
                .getCommandName() == CommandNames.GET_DEVICE_NAME)) {
            mainHandler.removeCallbacks(commandRunnable);
            if(commandQueue != null && commandQueue.size() > 0) {
                if(commandQueue.getFirst().getCommandName() != CommandNames.DEVICE_INFO) {
                    currentCommand = null;
                }
            }
            isRunning = false;
            sendNextCommand();
            return;
        }

        // After a walk-steps reply, deferred commands are removed from the queue and a run is
        // scheduled in 500 ms; isRunning keeps its value and no MULTIPCAKET_DATA event is posted.
        if (currentCommand != null && currentCommand.getCommandName() == CommandNames.GET_WALK_STEPS) {
            mainHandler.removeCallbacks(commandRunnable);
            if(commandQueue != null && commandQueue.size() > 0 && deferredCommands != null && deferredCommands.size() > 0) {
                commandQueue.removeAll(deferredCommands);
            }
            mainHandler.postDelayed(commandRunnable, 500);
            return;
        }

        // MULTIPCAKET_DATA success is posted when the queue is empty or holds no multi-packet
        // command.
        if (commandQueue != null && commandQueue.size() > 0) {
            boolean is5minsCommandPresent = false;
            for(CommandObject commandObject : commandQueue) {
                if(commandObject.isMultiPacket()) {
                    is5minsCommandPresent = true;
                }
            }
            if(!is5minsCommandPresent) {
                BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.MULTIPCAKET_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
            }
        } else {
            BleEventBusManager.getInstance().getBus().post(new ResponseEvent(ResponseType.MULTIPCAKET_DATA, ResponseStatus.RESPONSE_STATUS_SUCCESS));
        }
        // isRunning is cleared and a run is posted in 500 ms; that run sets it back to true if it
        // sends something.
        mainHandler.removeCallbacks(commandRunnable);
        isRunning = false;
        LogsHelper.info(TAG, "cmdHandler is cleared ++");
        mainHandler.postDelayed(commandRunnable, 500);

    }

    /**
     * Starts the loop only when it is not already running, replacing any pending run so that a
     * single chain is active.
     */
    @Subscribe
    public void onStartRunnableCommand(StartRunnableEvent data) {
        if(!isRunning) {
            isRunning = true;
            mainHandler.removeCallbacks(commandRunnable);
            mainHandler.post(commandRunnable);
        }
    }

	//Runnable to handle the communication across BLE
	Runnable commandRunnable = new Runnable() {
		@Override
		public void run() {
            LogsHelper.info(TAG, "cmdHandler called");
            // && binds tighter than ||, so the run returns when either the command in flight or
            // the head of a non-empty queue is DEVICE_INFO. It does not reschedule itself and
            // leaves isRunning as it was.
            if(currentCommand != null && currentCommand.getCommandName() == CommandNames.DEVICE_INFO ||
                    commandQueue != null && commandQueue.size() > 0 && commandQueue.getFirst().getCommandName()
                            == CommandNames.DEVICE_INFO) {
                return;
            }
			sendNextCommand();
			// A sent command keeps the loop alive. A multi-packet reply gets 15 s before the next
			// command unless onResponseObtained reschedules sooner, and other commands get 500 ms;
			// an empty queue ends the loop and clears isRunning.
			if(currentCommand != null) {
                isRunning = true;
                if(currentCommand.isMultiPacket()) {
                    LogsHelper.info(TAG, "cmdHandler called multipacket");
                    mainHandler.postDelayed(commandRunnable, 15000);
                } else {
                    LogsHelper.info(TAG, "cmdHandler called normal command");
                    mainHandler.postDelayed(commandRunnable, 500);
                }
			} else {
                LogsHelper.info(TAG, "cmdHandler stopped");
                isRunning = false;
			}
		}
	};

	/**
	 * Package-level access to the log tag.
	 */
	static String getTag() {
		return TAG;
	}

	/**
	 * Returned from onBind; it declares no methods, so clients can only hold the handle.
	 */
	public class BtServiceBinder extends Binder {

	}

}
